/*
 * Extends the session-header intercepter with the headers for one ranged part of a multipart
 * upload. It sends the range, part number and commit flag, plus the content type and upload id
 * when they are present.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2;

import android.text.TextUtils;
import android.util.Log;

import org.apache.http.client.methods.HttpRequestBase;

class CosRequestIntercepterForWrite extends CosRequestIntercepter {
	private boolean commit = false;

	private String contentType;

	private String uploadId;

	private long partNumber;

	private long rangeStart;

	private long rangeEnd;


	/**
	 * The range end is inclusive: a start of 1048576 with a length of 1048576 gives the range
	 * 1048576-2097151.
	 */
	public CosRequestIntercepterForWrite(Connector connector, long partNumber, long rangeStart, long segmentLen) {
		super(connector);
		this.partNumber = partNumber;
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeStart + segmentLen - 1;
	}

	@Override
	public boolean beforeRequest(HttpRequestBase httpRequest, Exception e) {

		// When the base class returns true, no part headers are added and that true is passed on.
		if (super.beforeRequest(httpRequest, e)) {
			return true;
		}

		if (!TextUtils.isEmpty(contentType)) {
			httpRequest.setHeader("Content-Type", contentType);
		}

		if (!TextUtils.isEmpty(this.uploadId)) {
			httpRequest.setHeader("X-Lenovows-UploadId", uploadId);
		}

		httpRequest.setHeader("X-Lenovows-Range", rangeStart + "-" + rangeEnd);
		httpRequest.setHeader("X-Lenovows-Part-Number", String.valueOf(partNumber));
		httpRequest.setHeader("X-Lenovows-Commit", String.valueOf(commit));

		Log.d(
				"header",
				String.valueOf(httpRequest.getFirstHeader("X-Lenovows-Range")) + ";" + String.valueOf(httpRequest.getFirstHeader("X-Lenovows-Part-Number")) + ";"
						+ String.valueOf(httpRequest.getFirstHeader("X-Lenovows-Commit")));
		// Only a request with commit set enables the server callback, and it sends its own part
		// number as the part count.
		if (commit) {
			httpRequest.setHeader("X-Lenovows-OSS-Callback-Enabled", "true");
			httpRequest.setHeader("X-Lenovows-Part-Count", String.valueOf(partNumber));
		}
		return false;
	}

	public void setCommit(boolean commit) {
		this.commit = commit;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}


}
