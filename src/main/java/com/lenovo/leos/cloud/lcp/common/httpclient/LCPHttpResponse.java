/*
 * An HttpResponse that forwards each interface method, reads and writes alike, to the wrapped
 * response. It also keeps the request that produced the response, and in this class that request
 * is used only by toString.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient;

import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpParams;

/**
 * 把响应和产生它的请求放在一起；响应的读写都转给原响应。
 */
public class LCPHttpResponse implements HttpResponse {

	/**
	 * Every method goes through this object, so a null response makes each call throw.
	 */
	private final HttpResponse response;
	/**
	 * Not null-checked in the constructor; toString reads its request line.
	 */
	private final HttpRequestBase request;

	/**
	 * Both arguments are stored as given, without copying, so changes through this wrapper show up
	 * in the original response.
	 */
	public LCPHttpResponse(HttpResponse response, HttpRequestBase request) {
		this.response = response;
		this.request = request;
	}

	@Override
	public StatusLine getStatusLine() {
		return response.getStatusLine();
	}

	@Override
	public void setStatusLine(StatusLine statusline) {
		response.setStatusLine(statusline);
	}

	@Override
	public void setStatusLine(ProtocolVersion ver, int code) {
		response.setStatusLine(ver, code);
	}

	@Override
	public void setStatusLine(ProtocolVersion ver, int code, String reason) {
		response.setStatusLine(ver, code, reason);
	}

	@Override
	public void setStatusCode(int code) {
		response.setStatusCode(code);
	}

	@Override
	public void setReasonPhrase(String reason) {
		response.setReasonPhrase(reason);
	}

	@Override
	public HttpEntity getEntity() {
		return response.getEntity();
	}

	@Override
	public void setEntity(HttpEntity entity) {
		response.setEntity(entity);
	}

	@Override
	public Locale getLocale() {
		return response.getLocale();
	}

	@Override
	public void setLocale(Locale loc) {
		response.setLocale(loc);
	}

	@Override
	public ProtocolVersion getProtocolVersion() {
		return response.getProtocolVersion();
	}

	@Override
	public boolean containsHeader(String name) {
		return response.containsHeader(name);
	}

	@Override
	public Header[] getHeaders(String name) {
		return response.getHeaders(name);
	}

	@Override
	public Header getFirstHeader(String name) {
		return response.getFirstHeader(name);
	}

	@Override
	public Header getLastHeader(String name) {
		return response.getLastHeader(name);
	}

	@Override
	public Header[] getAllHeaders() {
		return response.getAllHeaders();
	}

	@Override
	public void addHeader(Header header) {
		response.addHeader(header);
	}

	@Override
	public void addHeader(String name, String value) {
		response.addHeader(name, value);
	}

	@Override
	public void setHeader(Header header) {
		response.setHeader(header);
	}

	@Override
	public void setHeader(String name, String value) {
		response.setHeader(name, value);
	}

	@Override
	public void setHeaders(Header[] headers) {
		response.setHeaders(headers);
	}

	@Override
	public void removeHeader(Header header) {
		response.removeHeader(header);
	}

	@Override
	public void removeHeaders(String name) {
		response.removeHeaders(name);
	}

	@Override
	public HeaderIterator headerIterator() {
		return response.headerIterator();
	}

	@Override
	public HeaderIterator headerIterator(String name) {
		return response.headerIterator(name);
	}

	/**
	 * HttpParams is deprecated in HttpCore, so the warning is suppressed for both accessors.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public HttpParams getParams() {
		return response.getParams();
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setParams(HttpParams params) {
		response.setParams(params);
	}

	/**
	 * Joins the request line and the status line, for example "GET /sync HTTP/1.1 -> HTTP/1.1 200
	 * OK", which is useful in logs.
	 */
	@Override
	public String toString() {
		return request.getRequestLine() + " -> " + response.getStatusLine();
	}
}
