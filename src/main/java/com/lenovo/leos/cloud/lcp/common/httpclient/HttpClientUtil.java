package com.lenovo.leos.cloud.lcp.common.httpclient;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.util.DeviceUtil;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.Locale;

/**
 * Builds a browser-style user-agent string from the app name and version, the Android release,
 * locale, device model and build ID. It also adds an optional channel from the manifest meta-data
 * key lenovo:channel and the device ID. Each lookup that can throw is caught, so a missing piece
 * is left out rather than failing the whole string.
 */
public final class HttpClientUtil {
	
	/*
	 * 日志TAG
	 */
	private static final String TAG = "HttpClientUtil";

	private HttpClientUtil() {

	}

	public static String getUserAgent(String appName) {
		Context ctx = ContextUtil.getContext();
		PackageManager packageManager = ctx.getPackageManager();

		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(ctx.getPackageName(),
					0);
		} catch (Exception e) {
		}
		Locale locale = Locale.getDefault();

		StringBuffer sb = new StringBuffer();
		sb.append(appName);
		// The version follows appName with no separator, so appName App, versionName 1.2 and
		// versionCode 12 give App1.2/12.
		if (packageInfo != null) {
			sb.append(packageInfo.versionName);
			sb.append('/');
			sb.append(packageInfo.versionCode);
		}
		sb.append(" (Linux; U; Android ");
		sb.append(Build.VERSION.RELEASE); // e.g. "3.0"
		sb.append("; ");

		String language = locale.getLanguage();
		String country = locale.getCountry();
		if (language == null) {
			language = "en";
		}
		sb.append(language);
		sb.append('-');

		// An empty country still leaves the hyphen, giving for example en-.
		if (country == null) {
			country = "";
		}
		sb.append(country);
		sb.append("; ");
		sb.append(Build.MODEL); // e.g. "Nexus S"
		sb.append("; Build/");
		sb.append(Build.ID); // e.g. "GRI4"

		// 是否读取运营商渠道号
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				BaseBundle metaData = appInfo.metaData;
				if (metaData != null) {
					String businessChannel = metaData.getString("lenovo:channel");
					if(!TextUtils.isEmpty(businessChannel)){
						sb.append("; Channel/");
						sb.append(businessChannel);
					}
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "Add channel info to userAgent failed", e);
		}
		
		// Closes the parenthesised section; the result looks like App1.2/12 (Linux; U; Android 9;
		// en-US; Model; Build/ID) followed by the device ID.
		sb.append(") ");
		try{
			sb.append(DeviceUtil.getDeviceId());
		}catch(Exception e){}
		
		return sb.toString();
	}
}
