/*
 * Passes the parent's 403 constant as the status, together with the given message.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

/**
 * http 状态码 403。
 */
public class HttpStatus403Exception extends HttpStatusXXXException {

	private static final long serialVersionUID = 1L;

	public HttpStatus403Exception(String msg) {
		super(msg, HTTP_STATUS_403);
	}
}
