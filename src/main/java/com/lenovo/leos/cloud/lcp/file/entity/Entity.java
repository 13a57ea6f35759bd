/*
 * One piece of upload data, read in chunks by offset, with its name, length, content type and
 * attached metadata.
 */
package com.lenovo.leos.cloud.lcp.file.entity;

import java.io.IOException;

/**
 * 要上传的一份数据：名称、长度、类型、元数据，可按偏移读取。
 */
public interface Entity<T extends MetaInfo> {

	long length();

	String name();

	String getContentType();

	T getMetaInfo();

	/** 从 offset 处读入 buffer，返回读到的字节数。 */
	int getData(byte[] buffer, long offset) throws IOException;

	void setContentType(String contentType);

	void setMetaInfo(T metaInfo);
}
