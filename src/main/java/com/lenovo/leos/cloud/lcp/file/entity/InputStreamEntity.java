/*
 * Wraps an input stream as an Entity by reading the whole stream into a byte array during
 * construction, then serving chunks copied from that array at any offset. Construction therefore
 * blocks until the stream ends.
 */
package com.lenovo.leos.cloud.lcp.file.entity;

import com.lenovo.leos.cloud.lcp.common.util.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamEntity<T extends MetaInfo> implements Entity<T> {
	
	private InputStream is;
	private ByteArrayInputStream raf;
	private String contentType;
	private String name;
	private long contentLength;
	private T metaInfo;
	private byte[] bytes;
	
	public InputStreamEntity(InputStream is, String name, long contentLength) {
		if (is == null) {
			throw new IllegalArgumentException(
					"is parameter can not be null");
		}
		this.name = name;
		this.is = is;
		this.contentLength = contentLength;
		readBytes(is);
	}
	
	public InputStreamEntity(InputStream is, String name, long contentLength, String contentType) {
		this(is, name, contentLength);
		this.contentType = contentType;
	}
	
	private void readBytes(InputStream is) {
        try {
        	// On failure the read error is passed to the caller as an unchecked exception.
        	bytes = IOUtil.readBytes(is);
        } catch (IOException e) {
        	throw new IllegalStateException("failed to read input stream", e);
        }
    }
	
	private void releaseRaf() {
		IOUtil.close(raf);
		raf = null;
	}

	protected void finalize() throws Throwable {
		releaseRaf();
		super.finalize();
	}

	public long length() {
		// A positive declared length wins; otherwise the array size is cached, e.g. contentLength
		// 0 with 500 bytes read returns 500.
		if (contentLength > 0) return contentLength;
		if (bytes != null) contentLength = bytes.length;
		return contentLength;
	}

	public String name() {
		return name;
	}

	public String getContentType() {
		return contentType;
	}

	public T getMetaInfo() {
		return metaInfo;
	}

	public synchronized int getData(byte[] buffer, long offset) throws IOException {
		// An offset at or past the end signals end of data with -1.
		if (offset >= bytes.length) {
			return -1;
		}
		int count = buffer.length;
		// Copies into the buffer from index 0. For example, with 500 bytes, offset 400 and a
		// 256-byte buffer, only 100 bytes remain, so count is 100.
		if (bytes.length - offset < buffer.length) count = (int) (bytes.length - offset);
		System.arraycopy(bytes, (int)offset, buffer, 0, count);
		return count;
	}

	@Override
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public void setMetaInfo(T metaInfo) {
		this.metaInfo = metaInfo;
	}
}
