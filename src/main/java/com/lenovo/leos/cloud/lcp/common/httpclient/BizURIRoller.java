/*
 * URI roller that appends a fixed business path to each base address picked by DefaultURIRoller,
 * optionally switches it to HTTPS, and stamps the request with an LPSUST token header. When built
 * with a LenovoId and realm, a 401 failure makes roll fetch a new token before the next address is
 * chosen. rollHttpRequest then sets the URI, records it in URIRollerUtil and applies the headers,
 * so the retried request carries the refreshed token.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpStatus401Exception;
import com.lenovo.leos.cloud.lcp.common.util.StringUtil;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 包含业务步骤的URi选择器
 */
public class BizURIRoller extends URIRoller.DefaultURIRoller {
	
	private static final long serialVersionUID = 1L;
	private String bizUrl;
	private String lpsust;
	private LenovoId lenovoId;
	private String realmId;
	private boolean addLpsust = false;
	private boolean ssl;

	public BizURIRoller(String[] urls, String bizUrl) {
		super(urls);
		this.bizUrl = bizUrl;
	}

	public BizURIRoller(String[] urls, String bizUrl, String lpsust) {
		this(urls, bizUrl);
		this.lpsust = lpsust;
	}

	public BizURIRoller(String[] urls, String bizUrl, LenovoId lenovoId,
			String realmId) {
		this(urls, bizUrl, lenovoId.getSt(realmId));
		this.lenovoId = lenovoId;
		this.realmId = realmId;
		
	}
	
	/**
	 * Writes the same value, such as LenovoAuth LPSUST="abc", to both authorization headers; a
	 * blank token leaves the request without either header.
	 */
	private void wrapReqAuthorization(HttpRequestBase reqBase) {
		if (StringUtil.isNotBlank(lpsust)) {
			StringBuilder lseusToken = new StringBuilder();
			lseusToken.append("LenovoAuth");
			lseusToken.append(" ");
			lseusToken.append("LPSUST");
			lseusToken.append("=\"");
			lseusToken.append(lpsust);
			lseusToken.append("\"");
			reqBase.setHeader("Authorization", lseusToken.toString());
			reqBase.setHeader("X-Lenovows-Authorization", lseusToken.toString());
		}
	}

	public URI roll(Exception ex) {
		if ((this.lenovoId != null) && (ex instanceof HttpStatus401Exception)) {
			this.lpsust = this.lenovoId.getSt(this.realmId, true);
		}

		// A null base means the parent has no address left, and that null is returned to the
		// caller unchanged.
		URI baseUri = super.roll(ex);
		if (baseUri == null) {
			return null;
		}

		StringBuilder urlStr = new StringBuilder();
		String baseUrl = baseUri.toString();
		if (this.ssl) {
			baseUrl = baseUrl.replace("http:", "https:");
		}
		urlStr.append(baseUrl);
		urlStr.append(this.bizUrl);
		return URI.create(urlStr.toString());
	}
	
	@Override
	public synchronized void rollHttpRequest(HttpRequestBase req, Exception ex) {
		if (req == null) {
			return;
		}
		URI uri = this.roll(ex);
		Log.i("LcpCalendarTask", "BizURIRoller  reqUri:" + uri);
		req.setURI(uri);
		URIRollerUtil.setCurrentRolledUri(uri);
		wrapReqAuthorization(req);
	}
	
	public synchronized void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

}
