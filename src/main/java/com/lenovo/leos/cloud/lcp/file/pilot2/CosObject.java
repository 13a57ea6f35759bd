/*
 * Describes one object in object storage: its bucket, key, location, multipart upload id, whether
 * it has been written, and app-server callback data. It is Serializable so that a saved upload
 * breakpoint can hold it. The callback data is kept sorted by key and turned into an encoded query
 * string only when asked for.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 对象存储中的一个对象：所在桶、key、地址、分片上传 id，以及上传完成后回调应用服务器的数据。
 * 作为上传断点的目标被序列化保存。
 */
public class CosObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bucketName;

	private String key;

	private String location;

	private String uploadId;

	private boolean written;

	private TreeMap<String, String> appServerCallbackData;

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getUploadId() {
		return uploadId;
	}

	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}

	public boolean isWritten() {
		return written;
	}

	public void setWritten(boolean written) {
		this.written = written;
	}

	public void setAppServerCallbackData(Map<String, String> data) {
		// Copying into a TreeMap means later changes to the caller's map do not show up here, and
		// keys come out in sorted order. Null clears the data, and a null key in the input throws
		// NullPointerException.
		this.appServerCallbackData = data == null ? null : new TreeMap<String, String>(data);
	}

	/**
	 * 回调数据作为 URL 的查询串（k1=v1&k2=v2，已编码）；没有时为 null。
	 */
	public String getAppServerCallbackData() {
		if (appServerCallbackData == null || appServerCallbackData.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : appServerCallbackData.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** 分片写入的地址：对象的地址。 */
	public String getPartWriteLocation() {
		return location;
	}
}
