/*
 * The caller supplies the exact status code for this 5xx case, for example 503.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

/**
 * http 状态码 50x。
 */
public class HttpStatus50XException extends HttpStatusXXXException {

	private static final long serialVersionUID = 1L;

	public HttpStatus50XException(String msg, int status) {
		super(msg, status);
	}
}
