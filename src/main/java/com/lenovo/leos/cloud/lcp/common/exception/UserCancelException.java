/*
 * A BusinessException created without a message, used to report that the user cancelled.
 */
package com.lenovo.leos.cloud.lcp.common.exception;

/**
 * 用户取消了任务。
 */
public class UserCancelException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public UserCancelException() {
		super();
	}
}
