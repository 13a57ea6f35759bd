/*
 * Implemented by a pipe that supplies its own TaskAssistant for the transfer threads.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.mthread;

/**
 * 自带 TaskAssistant 的管道。
 */
public interface TaskAssistantSuppliable {

	TaskAssistant getTaskAssistant();
}
