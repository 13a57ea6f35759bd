/*
 * Wraps a byte span of an InputPipe as an Apache HttpClient request body. Every entity method is
 * handed to an InputPipeWriteToSupport built over the same pipe, offset and length.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.pipe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * 管道中 [offset, offset+length) 一段数据作为 http 请求体。
 */
public class InputPipeEntity extends AbstractHttpEntity {

	private final InputPipeWriteToSupport support;

	public InputPipeEntity(InputPipe inputPipe, long offset, long length) {
		this.support = new InputPipeWriteToSupport(inputPipe, offset, length);
		// The content type comes from the pipe, so every span of one pipe is sent with the same
		// type.
		setContentType(inputPipe.contentType());
	}

	@Override
	public InputStream getContent() throws IOException {
		return support.getContent();
	}

	@Override
	public long getContentLength() {
		return support.getContentLength();
	}

	@Override
	public boolean isRepeatable() {
		return support.isRepeatable();
	}

	@Override
	public boolean isStreaming() {
		return support.isStreaming();
	}

	@Override
	public void writeTo(OutputStream stream) throws IOException {
		support.writeTo(stream);
	}
}
