/*
 * The caller supplies the exact status code for this 4xx case, for example 409.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

/**
 * http 状态码 40x。
 */
public class HttpStatus40XException extends HttpStatusXXXException {

	private static final long serialVersionUID = 1L;

	public HttpStatus40XException(String msg, int status) {
		super(msg, status);
	}
}
