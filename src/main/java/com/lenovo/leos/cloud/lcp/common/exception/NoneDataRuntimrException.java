/*
 * Extends RuntimeException, so methods can throw it without declaring it.
 */
package com.lenovo.leos.cloud.lcp.common.exception;

/**
 * 没有可处理的数据。
 */
public class NoneDataRuntimrException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
