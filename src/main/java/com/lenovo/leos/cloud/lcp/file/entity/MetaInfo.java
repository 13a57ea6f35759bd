/*
 * Metadata attached to an upload, set one key and one value at a time.
 */
package com.lenovo.leos.cloud.lcp.file.entity;

/**
 * 随文件上传的元数据。
 */
public interface MetaInfo {

	void set(String key, Object value);
}
