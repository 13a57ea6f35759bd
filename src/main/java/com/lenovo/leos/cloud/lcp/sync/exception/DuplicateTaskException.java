/*
 * Checked exception that carries no message or cause, only its type.
 */
package com.lenovo.leos.cloud.lcp.sync.exception;

/**
 * 同类任务正在执行中。
 */
public class DuplicateTaskException extends Exception {

  private static final long serialVersionUID = 1L;
}
