/*
 * Builds an Apache DefaultHttpClient on a pooled connection manager, so one instance can serve
 * several threads at once. The private constructor makes newInstance the only way to create it.
 * Each call there gets its own pool and its own copy of the User-Agent, timeout and buffer
 * settings.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 同步模块共用的 http 客户端：可多线程共用的连接池，固定的 User-Agent 与超时。
 */
public class LCPHttpClient extends DefaultHttpClient {

	/**
	 * Used both as the connect timeout and as the socket read timeout.
	 */
	private static final int TIMEOUT_MS = 60 * 1000;
	private static final int MAX_CONNECTIONS = 20;

	private LCPHttpClient(ClientConnectionManager manager, HttpParams params) {
		super(manager, params);
	}

	public static LCPHttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		// Before a pooled connection is reused, it is checked for having been closed by the
		// server.
		HttpConnectionParams.setStaleCheckingEnabled(params, true);
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpProtocolParams.setUserAgent(params, userAgent);
		PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
		manager.setMaxTotal(MAX_CONNECTIONS);
		// The per-route limit equals the total, so requests to a single host can use all 20
		// connections.
		manager.setDefaultMaxPerRoute(MAX_CONNECTIONS);
		return new LCPHttpClient(manager, params);
	}

	/** 关闭连接池；之后这个客户端不能再用。 */
	@Override
	public void close() {
		// Shutting down the manager closes every pooled connection at once.
		getConnectionManager().shutdown();
	}
}
