/*
 * A transfer thread's job, run as a Callable that returns the last URL it used; it can also be
 * cancelled, awaited and identified by thread id.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.mthread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * 传输线程的任务；call 返回最后访问的地址。
 */
public interface ThreadTask extends Callable<String> {

	void cancel(boolean mayInterruptIfRunning);

	String get() throws InterruptedException, ExecutionException;

	String getTaskUrl();

	Long getThreadId();

	boolean isDone();
}
