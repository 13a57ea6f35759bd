/*
 * Saves, loads and removes the progress record that lets an interrupted transfer resume.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.mthread;

/**
 * 断点的保存与读取，传输中断后可续传。
 */
public interface BreakpointSupport<T> {

	T loadOdometer();

	void persistOdometer(T odometer);

	void removeOdometer();
}
