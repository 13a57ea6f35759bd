/*
 * Upload source that can be read at any offset and knows its length and content type. It also
 * saves a WriteOdometer so an interrupted upload can resume.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.pipe;

import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.WriteOdometer;

import java.io.IOException;

/**
 * 上传的数据源：可按偏移读取，可保存上传断点。
 */
public interface InputPipe {

	long contentLength();

	String contentType();

	WriteOdometer loadOdometer();

	void persistOdometer(WriteOdometer odometer);

	boolean isRepeatable();

	int read(byte[] buffer, long offset, int size) throws IOException;

	void removeOdometer();
}
