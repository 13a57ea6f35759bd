/*
 * A BusinessException for failed authentication, built either from a message or from another
 * exception.
 */
package com.lenovo.leos.cloud.lcp.common.exception;

/**
 * 认证失败：未登录，或取不到/被拒绝的 lpsust。
 */
public class AuthenticationException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}

	public AuthenticationException(Exception e) {
		super(e);
	}
}
