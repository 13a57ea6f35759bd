/*
 * Exposes a file as an Entity whose data is read at arbitrary offsets through a lazily opened
 * RandomAccessFile. The handle stays open between calls and is closed on a read error, at end of
 * file, or on finalization; a later read reopens it.
 */
package com.lenovo.leos.cloud.lcp.file.entity;

import com.lenovo.leos.cloud.lcp.common.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileEntity<T extends MetaInfo> implements Entity<T> {

	private File file;
	private RandomAccessFile raf;
	private String contentType;
	private T metaInfo;

	public FileEntity(File file) {
		if (file == null) {
			throw new IllegalArgumentException(
					"File parameter can not be null");
		}
		this.file = file;
	}

	public FileEntity(File file, T metaInfo) {
		this(file);
		this.metaInfo = metaInfo;
	}

	public FileEntity(File file, String contentType) {
		this(file);
		this.contentType = contentType;
	}

	public FileEntity(File file, T metaInfo, String contentType) {
		this(file);
		this.metaInfo = metaInfo;
		this.contentType = contentType;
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
		// Read from the file on every call, so it follows the current size on disk.
		return file.length();
	}

	public String name() {
		return file.getName();
	}

	public String getContentType() {
		return contentType;
	}

	public T getMetaInfo() {
		return metaInfo;
	}

	public synchronized int getData(byte[] buffer, long offset) throws IOException {
		if (raf == null) {
			raf = new RandomAccessFile(file, "r");
		}
		int len;
		try {
			raf.seek(offset);
			len = raf.read(buffer, 0, buffer.length);
		} catch (IOException e) {
			releaseRaf();
			throw e;
		}
		// For example, with a 1000-byte file, offset 900 and a 100-byte buffer, 100 bytes are read
		// and 900+100 equals the length, so the handle is closed.
		if (len == -1 || (offset + len) == file.length()) {
			releaseRaf();
		}
		return len;
	}

	@Override
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public void setMetaInfo(T metaInfo) {
		this.metaInfo = metaInfo;
	}
	
	public File getFile() {
		return file;
	}
}
