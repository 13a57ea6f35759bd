package com.lenovo.leos.cloud.lcp.common.httpclient;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.httpclient.exception.HttpAbortException;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Holds one process-wide LCPHttpClient, created lazily by the synchronized getHttpClient;
 * destroyHttpClient drops it so the next call builds a new one. The first call rebuilds the
 * default user agent from device, package, version and network type, which is used only when the
 * caller passes null. It also installs a retry handler that refuses connection failures and aborts
 * but retries lost responses, unknown hosts and socket errors.
 */
public final class HttpClientFactory {

	private static final String TAG = "HttpClientFactory";
	private static LCPHttpClient client;
	private static String dftUserAgent = "LCP-SDK HttpClient Model";
	
	private HttpClientFactory() {

	}
	
	public synchronized static void destroyHttpClient(){
		try {
			if (client != null) {
				client.close();
			}
			client = null;
		} catch (Exception e) {
			Log.w(TAG, "Unexcepted Exception in method destroyHttpClient", e);
		}
	}

	/**
	 * 获取默认{@link HttpClient}
	 * @param userAgent
	 * @return
	 */
	public synchronized static HttpClient getHttpClient(String userAgent) {
		// The userAgent argument matters only on the call that creates the client; later calls
		// return the existing client whatever agent they pass.
		if (client == null) {
			dftUserAgent = LogUtil.ApkEnviroment.getDevice() + "|appPkgName:"
					+ LogUtil.ApkEnviroment.getPackageName()
					+ "|appVerName:"
					+ LogUtil.ApkEnviroment.getAppVersionName()
					+ "|netType:"
					+ ConnectivityUtil.getNetwordTypeEnum();
			initHttpClient(userAgent);
		}
		return client;
	}

	private static void initHttpClient(String userAgent) {

		if (userAgent == null) {
			userAgent = dftUserAgent;
		}
		Log.d("UserAgent", userAgent);
		client = LCPHttpClient.newInstance(userAgent);
		DefaultHttpClient base = (DefaultHttpClient) client;
		base.setHttpRequestRetryHandler(new MyHttpRequestRetryHandler());
	}

	/**
	 * 获取默认{@link HttpClient}
	 * @return
	 */
	public static HttpClient getHttpClient() {
		return getHttpClient(null);
	}
	
	private static class MyHttpRequestRetryHandler extends
			DefaultHttpRequestRetryHandler {
		@Override
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			// 测试 retry 时机
			Log.d(TAG, "HttpClient retryRequest, as exception: ", exception);
			
			if (exception == null) {
				throw new IllegalArgumentException(
						"Exception parameter may not be null");
			}
			if (context == null) {
				throw new IllegalArgumentException(
						"HTTP context may not be null");
			}
			// Checked first, so a ConnectException is never retried even though it is a
			// SocketException subtype accepted below; an execution count above getRetryCount stops
			// retries for every exception type.
			if (executionCount > getRetryCount()
					|| exception instanceof ConnectException
					|| exception instanceof HttpAbortException) {
				// Do not retry if over max retry count
				// Do not retry if http request aborted
				return false;
			}
			if (exception instanceof NoHttpResponseException
					|| exception instanceof UnknownHostException
					|| exception instanceof SocketException) {
				return true;
			}
			// Any other IOException falls to the default handler's rules.
			return super.retryRequest(exception, executionCount, context);
		}
	}
}
