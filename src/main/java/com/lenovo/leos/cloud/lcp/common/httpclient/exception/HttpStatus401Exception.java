/*
 * Passes the parent's 401 constant as the status, together with the given message.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

/**
 * http 状态码 401。
 */
public class HttpStatus401Exception extends HttpStatusXXXException {

	private static final long serialVersionUID = 1L;

	public HttpStatus401Exception(String msg) {
		super(msg, HTTP_STATUS_401);
	}
}
