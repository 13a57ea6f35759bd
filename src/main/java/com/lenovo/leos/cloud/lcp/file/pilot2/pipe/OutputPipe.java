/*
 * Download destination that can be written at any offset and knows its expected length. It also
 * loads a ReadOdometer for a given part count and names the target object being fetched.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.pipe;

import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.ReadOdometer;

import java.io.IOException;
import java.io.Serializable;

/**
 * 下载的目的地：可按偏移写入，可读取下载断点；target 是下载的对象。
 */
public interface OutputPipe<T extends Serializable> {

	boolean close();

	long contentLength();

	void flush();

	ReadOdometer loadOdometer(int partCount);

	void write(byte[] buffer, long offset, int len) throws IOException;

	T target();
}
