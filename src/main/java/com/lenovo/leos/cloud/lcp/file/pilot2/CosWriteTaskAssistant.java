/*
 * Supplies what the multithreaded executor needs to write each segment of one object: an
 * intercepter with that segment's headers and the address the parts are posted to. The part number
 * and the commit flag come from the shared WriteOdometer, and the upload id and callback data come
 * from the CosObject.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2;

import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.httpclient.CombineURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.HostURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.util.LDSUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.TaskAssistant;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.WriteOdometer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

class CosWriteTaskAssistant implements TaskAssistant {

	private final CosObject cosObject;

	private final WriteOdometer uploadOdometer;

	/**
	 * Set by CosOperator after construction and read each time an intercepter is built.
	 */
	private volatile String contentType;

	private final Connector connector;

	public CosWriteTaskAssistant(Connector connector, CosObject cosObject, WriteOdometer uploadOdometer) {
		super();
		this.cosObject = cosObject;
		this.connector = connector;
		this.uploadOdometer = uploadOdometer;
	}

	@Override
	public HttpRequestMachine.RequestIntercepter requestIntercepter(long offset, long segmentLen) {
		int partNumber = uploadOdometer.partNumber(offset);
		boolean commit = uploadOdometer.isLastOffset(offset);
		CosRequestIntercepterForWrite requestIntercepter = new CosRequestIntercepterForWrite(this.connector, partNumber, offset, segmentLen);
		requestIntercepter.setContentType(this.contentType);
		requestIntercepter.setCommit(commit);
		requestIntercepter.setUploadId(this.cosObject.getUploadId());
		return requestIntercepter;
	}

	@Override
	public URIRoller requestURIRoller() {
		String uriPathAndQuery = "";
		String appServerCallbackData = this.cosObject.getAppServerCallbackData();
		if (!TextUtils.isEmpty(appServerCallbackData)) {
			uriPathAndQuery += "?" + appServerCallbackData;
		}
		String partLocation = this.cosObject.getPartWriteLocation();
		try {
			URL locationURL = new URL(partLocation);
			uriPathAndQuery = locationURL.getPath() + uriPathAndQuery;
			return new CombineURIRoller(new HostURIRoller(LDSUtil.getIocosServer()), uriPathAndQuery);

		} catch (MalformedURLException e) {
			LogUtil.e(e);
		}

		return new CombineURIRoller(new URIRoller.DefaultURIRoller(partLocation), uriPathAndQuery);
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public void verifyResponse(Object response) throws IOException {
		try {
			LogUtil.d(String.valueOf(response));
		} catch (Exception e) {
			throw new IOException("Cos response is not JSON, check if network setting issue.");
		}

	}
}
