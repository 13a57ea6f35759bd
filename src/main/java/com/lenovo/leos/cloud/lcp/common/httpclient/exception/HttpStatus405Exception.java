/*
 * Passes the parent's 405 constant as the status, together with the given message.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

/**
 * http 状态码 405。
 */
public class HttpStatus405Exception extends HttpStatusXXXException {

	private static final long serialVersionUID = 1L;

	public HttpStatus405Exception(String msg) {
		super(msg, HTTP_STATUS_405);
	}
}
