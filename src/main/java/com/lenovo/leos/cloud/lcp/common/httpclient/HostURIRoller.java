/*
 * DefaultURIRoller over a list of addresses, some possibly raw IPs, that remembers a domain
 * hostname from that list. It sends that name as the Host header on each rolled request, so
 * virtual hosts still match when the connection goes to an IP.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient;

import com.lenovo.leos.cloud.lcp.common.util.StringUtil;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 需要绑定HOST的地址选择器
 * 有些服务器上根据域名建立了虚拟主机，这会导致在绑定域名与IP的情况下，直接解析到IP。
 * 此类会列出所有IP使用，但会在HTTP请求中设置HOST头，这样服务器就能会根据HOST头判断是否虚拟主机，以及是哪个虚拟主机。
 */
public class HostURIRoller extends URIRoller.DefaultURIRoller{
	
	private static final long serialVersionUID = -5165731577190697245L;
	private String hostname = null;

	public HostURIRoller(URI... uriArray) {
		super(uriArray);
		resolveHostname();
	}

	public HostURIRoller(String... strArray) {
		super(strArray);
		resolveHostname();
	}
	
	private void resolveHostname(){
		if (uriArray == null || uriArray.length == 0){
			return;
		}
		// The last non-IP host in the array wins; if every entry is an IP, hostname stays null and
		// no Host header is ever set.
		for (URI uri : uriArray) {
			String host = uri.getHost();
			if(!StringUtil.isIP(host)){
				hostname = host;
			}
		}
	}

	public String getHostname() {
		return hostname;
	}

	@Override
	public synchronized void rollHttpRequest(HttpRequestBase req, Exception ex) {
		if (req == null) {
			return;
		}
		URI uri = this.roll(ex);
		req.setURI(uri);
		if(StringUtil.isNotBlank(hostname)){
			req.setHeader("Host", hostname);
		}
		URIRollerUtil.setCurrentRolledUri(uri);
	}
	
}
