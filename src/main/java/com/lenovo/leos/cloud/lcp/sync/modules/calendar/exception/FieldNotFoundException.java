/*
 * Checked exception that carries only a message, with no cause.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.exception;

/**
 * 日历数据缺少必需的字段。
 */
public class FieldNotFoundException extends Exception {

  private static final long serialVersionUID = 1L;

  public FieldNotFoundException(String message) {
    super(message);
  }
}
