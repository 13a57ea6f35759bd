/*
 * A BusinessException that carries a message describing a local database failure.
 */
package com.lenovo.leos.cloud.lcp.common.exception;

/**
 * 读写本地数据库失败。
 */
public class ClientDbException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public ClientDbException(String message) {
		super(message);
	}
}
