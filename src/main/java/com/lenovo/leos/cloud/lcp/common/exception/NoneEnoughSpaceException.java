/*
 * A BusinessException subtype that has only the implicit no-argument constructor.
 */
package com.lenovo.leos.cloud.lcp.common.exception;

/**
 * 存储空间不足。
 */
public class NoneEnoughSpaceException extends BusinessException {

	private static final long serialVersionUID = 1L;
}
