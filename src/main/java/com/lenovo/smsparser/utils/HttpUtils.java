/*
 * Sends blocking HTTP GET and multipart POST requests through Apache HttpClient and returns the
 * response body as a UTF-8 string, or null when the status is not 200 or the request fails. Each
 * call builds its own DefaultHttpClient with 10-second connect and read timeouts and shuts down
 * its connection manager in finally, so calls share no connections. I/O and protocol errors are
 * logged, not thrown.
 */
package com.lenovo.smsparser.utils;

import app.util2.Logger;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	public static String httpGet(String url) {
		String result = null;
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		// 设置连接的超时时间，如果超过10秒钟没有应答，将会抛出连接超时异常
		int timeout = 10000;
		HttpParams params = httpClient.getParams();
		// CONNECTION_TIMEOUT bounds connection setup, while SO_TIMEOUT bounds each wait for
		// response data.
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
		// 请求超时
		httpClient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, timeout);
		try {
			HttpResponse httpResp = httpClient.execute(httpGet);
			// Only 200 counts as success; any other status, even another 2xx, leaves the result
			// null.
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
				Logger.log("HttpUtils", "get success");
			} else {
				Logger.log("HttpUtils", "get fail!");
			}
		} catch (ClientProtocolException e) {
			Logger.log("HttpUtils", "ClientProtocolException: " + e);
		} catch (IOException e) {
			Logger.log("HttpUtils", "IOException: " + e);
		} catch (Exception e) {
			Logger.log("HttpUtils", "OtherException: " + e);
		} finally {
			// The client is used for a single request, so its connections are released whatever
			// the outcome.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	public static String httpPost(List<NameValuePair> params, byte[] data, String url) {
		String result = null;
		// A null or empty URL returns before any client is created.
		if ( TextUtils.isEmpty(url) ) {
			return null;
		}
		HttpPost httpPost = new HttpPost(url);
		HttpClient httpClient = new DefaultHttpClient();
		// 设置连接的超时时间，如果超过10秒钟没有应答，将会抛出连接超时异常
		int timeout = 10000;
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
		// 数据发送交互时间，如果超过10秒钟数据没有发送完成，将会抛出连接超时异常
		httpClient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, timeout);
		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			if (params != null && params.size() > 0) {
				for (NameValuePair param : params) {
					// Each name/value pair becomes a separate text part named after the parameter.
					reqEntity.addPart(param.getName(), new StringBody(param.getValue()));
					Log.e("httpUtils", "addPart : " + param.getName() + ", " + param.getValue());
				}
			}
			// A random UUID gives each upload a distinct file name for its "data" part.
			String dataFileName = UUID.randomUUID().toString() + ".data";
			// The binary part is added on every call, even when there are no parameters.
			reqEntity.addPart("data", new ByteArrayBody(data, dataFileName));
			httpPost.setEntity(reqEntity);
			HttpResponse httpResp = httpClient.execute(httpPost);
			Log.e("HttpUtils", "httpResp : " + httpResp.getStatusLine().getStatusCode());
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
				Logger.log("HttpUtils", "post success, result=" + result);
			} else {
				Logger.log("HttpUtils", "post fail!");
			}
		} catch (ConnectTimeoutException e) {
			Logger.log("HttpUtils", "ConnectTimeoutException: " + e);
		} catch (ClientProtocolException e) {
			Logger.log("HttpUtils", "ClientProtocolException: " + e);
		} catch (IOException e) {
			Logger.log("HttpUtils", "IOException: " + e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
