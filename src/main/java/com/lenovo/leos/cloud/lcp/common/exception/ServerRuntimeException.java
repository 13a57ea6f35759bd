/*
 * BusinessException subtype that adds its own integer error code, kept apart from the inherited
 * result code; it stays 1 unless one of the two errorCode constructors supplies another value.
 */
package com.lenovo.leos.cloud.lcp.common.exception;

public class ServerRuntimeException extends BusinessException {

	private static final long serialVersionUID = 1L;
	
	private int errorCode = 1;
	
	public ServerRuntimeException() {
		super();
	}

	public int getErrorCode() {
		return errorCode;
	}

	public ServerRuntimeException(String message) {
		super(message);
	}

	public ServerRuntimeException(Exception e) {
		super(e);
	}

	public ServerRuntimeException(String message, Exception e) {
		super(message, e);
	}
	
	public ServerRuntimeException(int errorCode){
		super();
		this.errorCode = errorCode;
	}
	
	public ServerRuntimeException(Exception e, int errorCode){
		super(e);
		this.errorCode = errorCode;
	}
}
