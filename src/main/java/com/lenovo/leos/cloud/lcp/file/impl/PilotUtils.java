/*
 * Loads the server settings that PilotAPI transfers need, and refetches them only when the photo
 * server address list changes. A fetch reads a JSON config from the photo server and sets the
 * developer key id, key and app id on the shared Config.DEFAULT. It then points its cos, air and
 * iocos URI rollers at the current server lists from LDSUtil. Because Config.DEFAULT is changed in
 * place, the new values affect every user of that object.
 */
package com.lenovo.leos.cloud.lcp.file.impl;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.HostURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.util.LDSUtil;
import com.lenovo.leos.cloud.lcp.common.util.ObjectUtil;
import com.lenovo.leos.cloud.lcp.file.pilot2.Config;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PilotUtils {

	public static final int ERROR_NETWORK = -1;

	public static final int ERROR_UNKNOWN = 417;
	public static final int ERROR_NO_SPACE = 403;
	public static final int ERROR_NO_ALBUM = 405;
	public static final int ERROR_PARAMS = 400;

	/**
	 * One static client is used for every config fetch.
	 */
	private static HttpRequestMachine httpMachine = new HttpRequestMachine();
	/**
	 * Server list of the last successful fetch. It stays null until one succeeds, which forces a
	 * fetch on first use.
	 */
	private static String[] lastPhotoServerUrls;

	private PilotUtils() {
	}

	/**
	 * Fetch (download) NetDisk Server configs from remote.
	 * @return
	 * @throws IOException 
	 * @throws AuthenticationException 
	 */
	private static JSONObject fetchServerConfig() throws IOException, AuthenticationException {

		try {
			String[] appserverUrls = LDSUtil.getPhotoServer();
			LenovoId id = LcpConfigHub.init().getLenovoId();
			BizURIRoller roller = new BizURIRoller(appserverUrls,"v2/netdisk/config",id,"photo.cloud.lps.lenovo.com");
			String result = httpMachine.getForText(roller);
			JSONObject config = new JSONObject(result);
			// Recorded only after the reply parses, so a failed request is retried on the next
			// load.
			lastPhotoServerUrls = appserverUrls;
			return config;
		} catch (JSONException e) {
			// Only the JSON error's message is kept, and the cause is not attached.
			throw new IOException(e.getMessage());
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * 服务器地址变化时重新加载配置
	 * 
	 * @throws IOException
	 * @throws AuthenticationException
	 */
	public static void loadPilotParameter() throws IOException, AuthenticationException {
		if (needLoadServerConfig()) {
			JSONObject c = fetchServerConfig();
			Config pc = Config.DEFAULT;
			// optString gives an empty string for a missing key, so a missing field sets an empty
			// value rather than failing.
			pc.setDeveloperKid(c.optString("keyid"));
			pc.setDeveloperKey(c.optString("key"));
			pc.setAppId(c.optString("appid"));
			pc.setCosURIRoller(new HostURIRoller(LDSUtil.getCosServer()));
			pc.setAirURIRoller(new HostURIRoller(LDSUtil.getAirServer()));
			pc.setIocosURIRoller(new HostURIRoller(LDSUtil.getIocosServer()));
		}

	}

	private static boolean needLoadServerConfig() {
		if (lastPhotoServerUrls == null) {
			return true;
		}
		// Compares the current list with the recorded one using ObjectUtil.isEquals. A new list
		// from LDSUtil triggers a fresh fetch.
		return !ObjectUtil.isEquals(LDSUtil.getPhotoServer(), lastPhotoServerUrls);
	}
	
	public static synchronized void reaperRecord(final String event, final int code, final long cost, final String message, final int size) {
	}
	
}
