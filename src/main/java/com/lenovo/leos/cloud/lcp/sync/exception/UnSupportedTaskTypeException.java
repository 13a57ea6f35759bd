/*
 * Checked exception with no message, declared by LCPSyncAPICloudImpl.sync.
 */
package com.lenovo.leos.cloud.lcp.sync.exception;

/**
 * 不支持的任务类型。
 */
public class UnSupportedTaskTypeException extends Exception {

  private static final long serialVersionUID = 1L;
}
