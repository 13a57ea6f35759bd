/*
 * Adds the session-id authorization header before each request and fetches a forced fresh id when
 * the previous attempt failed with a 401.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatusXXXException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;

class CosRequestIntercepter implements HttpRequestMachine.RequestIntercepter {

	protected volatile String sessionId;

	protected final Connector connector;

	public CosRequestIntercepter(Connector connector) {
		super();
		this.connector = connector;
	}

	/*
	 * 设置 header认证信息
	 */
	@Override
	public boolean beforeRequest(HttpRequestBase httpRequest, Exception e) {
		try {
			// The session id is fetched once per intercepter and then cached; the lock stops
			// concurrent first requests from each fetching it.
			synchronized (this) {
				if (this.sessionId == null) {
					this.sessionId = this.connector.getSessionId();
				}
			}

			int statusCode;
			if (e instanceof HttpStatusXXXException) {
				statusCode = ((HttpStatusXXXException) e).getStatusCode();
			} else {
				statusCode = HttpStatus.SC_OK;
			}
			// After a 401 a forced fresh id is sent, but the cached field keeps the old one. Any
			// other status code, or an AuthenticationException, returns true with no header set;
			// false means the header was set.
			if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
				String authSessionId = this.connector.getSessionId(true);
				httpRequest.setHeader("X-Lenovows-Authorization", authSessionId);
			} else if (statusCode == HttpStatus.SC_OK) {
				httpRequest.setHeader("X-Lenovows-Authorization", sessionId);
			} else {
				return true;
			}
		} catch (AuthenticationException ae) {
			Log.d(CosOperator.TAG, "BaseRequestIntercepter AuthenticationException ", ae);
			return true;
		}

		return false;
	}

	@Override
	public void afterRequest(HttpRequestBase httpRequest, HttpResponse httpResponse) {

	}
}
