/*
 * Passes the parent's 404 constant as the status, together with the given message.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

/**
 * http 状态码 404。
 */
public class HttpStatus404Exception extends HttpStatusXXXException {

	private static final long serialVersionUID = 1L;

	public HttpStatus404Exception(String msg) {
		super(msg, HTTP_STATUS_404);
	}
}
