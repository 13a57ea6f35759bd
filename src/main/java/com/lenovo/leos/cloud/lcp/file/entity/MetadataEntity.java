/*
 * Entity that carries only metadata and a content type with no body: its length is zero, name and
 * file are null, and getData reads nothing and returns 0.
 */
package com.lenovo.leos.cloud.lcp.file.entity;

import java.io.File;

public class MetadataEntity<T extends MetaInfo> implements Entity<T> {
	private T metaInfo;
	private String contentType;

	public MetadataEntity(T metaInfo) {
		this.metaInfo = metaInfo;
	}

	public long length() {
		return 0;
	}

	public String name() {
		return null;
	}

	public File getFile() {
		return null;
	}

	public String getContentType() {
		return contentType;
	}

	public T getMetaInfo() {
		return metaInfo;
	}

	public synchronized int getData(byte[] buffer, long offset) {
		return 0;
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
