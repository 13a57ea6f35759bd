/*
 * Per-part hooks for a transfer thread: the URI to call, an interceptor for the part's byte span,
 * and a check on the response.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.mthread;

import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;

import java.io.IOException;

/**
 * 为传输线程的每一段请求提供地址、请求拦截器和应答检查。
 */
public interface TaskAssistant {

	HttpRequestMachine.RequestIntercepter requestIntercepter(long offset, long length);

	URIRoller requestURIRoller();

	void verifyResponse(Object response) throws IOException;
}
