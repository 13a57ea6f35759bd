/*
 * A BusinessException subtype that has only the implicit no-argument constructor.
 */
package com.lenovo.leos.cloud.lcp.common.exception;

/**
 * 压缩或解压失败。
 */
public class CompressException extends BusinessException {

	private static final long serialVersionUID = 1L;
}
