/*
 * Checked exception for business-interface errors that carries an optional result code and root
 * cause; only the constructors wrapping another exception set either one.
 */
package com.lenovo.leos.cloud.lcp.common.exception;

import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCode;
import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCodeUtil;

/**
 * 与业务接口相关的错误
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	protected Integer resultCode;
	
	private Throwable rootCause;
	
	public BusinessException() {
		super();
	}

	public int getResultCode() {
		// A null code, as left by the no-arg and message-only constructors, falls back to
		// ResultCode.RESULT_ERROR.
		return this.resultCode != null ? this.resultCode : ResultCode.RESULT_ERROR;
	}

	/**
	 * 取得根异常，如不存在上层异常返回当前异常。
	 */
	public Throwable getRootCauseException(){
		return rootCause == null ? this : rootCause;
	}

	public BusinessException(Exception e) {
		super(e);
		this.resultCode = ResultCodeUtil.parseResultCode(e);
		this.rootCause = e;
	}

	public BusinessException(String message, Exception e) {
		super(message, e);
		this.resultCode = ResultCodeUtil.parseResultCode(e);
		this.rootCause = e;
	}

	public BusinessException(String message) {
		super(message);
	}
}
