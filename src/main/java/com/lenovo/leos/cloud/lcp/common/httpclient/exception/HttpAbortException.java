/*
 * An HttpException that carries a message for a request that was cancelled or aborted.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

/**
 * http 请求被取消或中止。
 */
public class HttpAbortException extends HttpException {

	private static final long serialVersionUID = 1L;

	public HttpAbortException(String msg) {
		super(msg);
	}
}
