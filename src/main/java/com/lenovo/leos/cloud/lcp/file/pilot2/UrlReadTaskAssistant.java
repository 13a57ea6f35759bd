/*
 * Supplies a download thread's per-part requests for one fixed URL. Each part is a GET whose Range
 * header covers that part's bytes, and any non-null response passes the check.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2;

import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.file.pilot2.mthread.TaskAssistant;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 按地址分段下载：每段是一个带 Range 头的 GET。
 */
class UrlReadTaskAssistant implements TaskAssistant {

	private final String url;

	public UrlReadTaskAssistant(String url) {
		this.url = url;
	}

	@Override
	public HttpRequestMachine.RequestIntercepter requestIntercepter(final long offset, final long length) {
		return new HttpRequestMachine.RequestIntercepter() {
			@Override
			public boolean beforeRequest(HttpRequestBase req, Exception exception) {
				// HTTP byte ranges include the end byte, hence the minus one: offset 100 with
				// length 50 gives bytes=100-149.
				req.setHeader("Range", "bytes=" + offset + "-" + (offset + length - 1));
				return false;
			}

			@Override
			public void afterRequest(HttpRequestBase req, HttpResponse resp) {
			}
		};
	}

	@Override
	public URIRoller requestURIRoller() {
		// Builds a fresh roller from this single URL on each call.
		return new URIRoller.DefaultURIRoller(url);
	}

	@Override
	public void verifyResponse(Object response) throws IOException {
		// Only a missing response is rejected; the status code and headers are not checked here.
		if (response == null) {
			throw new IOException("No response from " + url);
		}
	}
}
