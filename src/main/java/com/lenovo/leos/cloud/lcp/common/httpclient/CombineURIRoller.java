/*
 * URIRoller that lets a root roller choose the address and appends a fixed sub-path to each
 * result, returning null once the root has none left. rollHttpRequest applies the combined URI,
 * copies the Host header when the root is a HostURIRoller that has a hostname, and records the URI
 * in URIRollerUtil. recordException does nothing here.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient;

import com.lenovo.leos.cloud.lcp.common.util.StringUtil;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 接口分离的地址选择器
 */
public class CombineURIRoller implements URIRoller{
	
	private static final long serialVersionUID = 1L;
	private URIRoller rootRoller;
	private String subUri;
	
	public CombineURIRoller(URIRoller rootRoller, String subUri) {
		super();
		this.rootRoller = rootRoller;
		this.subUri = subUri;
	}
	
	@Override
	public URI roll(Exception ex) {
		URI rootUri = rootRoller.roll(ex);
		return rootUri == null ? null : URI.create(rootUri.toString() + subUri);
	}

	@Override
	public void rollHttpRequest(HttpRequestBase req, Exception ex) {
		if (req == null) {
			return;
		}
		URI uri = this.roll(ex);
		req.setURI(uri);
		if (rootRoller instanceof HostURIRoller){
			HostURIRoller hostRoller = (HostURIRoller) rootRoller;
			if(StringUtil.isNotBlank(hostRoller.getHostname())){
				req.setHeader("Host", hostRoller.getHostname());
			}
		}
		URIRollerUtil.setCurrentRolledUri(uri);
	}
	
	@Override
	public void recordException(Exception ex){
	}
	
}
