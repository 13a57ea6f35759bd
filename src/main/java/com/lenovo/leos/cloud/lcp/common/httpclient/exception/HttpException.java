/*
 * Because it extends IOException, every subclass can pass through methods declared to throw
 * IOException and is caught by a catch of IOException.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient.exception;

import java.io.IOException;

/**
 * http 请求失败的基类；是 IOException，沿 throws IOException 的方法抛出。
 */
public class HttpException extends IOException {

	private static final long serialVersionUID = 1L;

	public HttpException() {
		super();
	}

	public HttpException(String msg) {
		super(msg);
	}
}
