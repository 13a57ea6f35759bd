/*
 * Static helpers that read authentication details for diagnostics. They report the installed
 * account app's version, the stored account credential, and a request's Authorization header, and
 * each returns null when the value is missing.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;
import com.lenovo.leos.cloud.lcp.wrap.LsfWrapper;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 认证信息的诊断：账号应用的版本、账号凭据、请求里的认证头。
 */
public final class AuthorizationUtil {

	/** 账号服务所在的系统应用。 */
	private static final String LENOVOID_PACKAGE = "com.lenovo.lsf";

	private AuthorizationUtil() {
	}

	/** 账号应用的版本名；未安装时为 null。 */
	public static String getLenovoIdApkVersion() {
		// Without an application Context there is nothing to ask, so the version is null.
		Context context = ContextUtil.getContext();
		if (context == null) {
			return null;
		}
		try {
			// A package that is not installed makes getPackageInfo throw; the catch turns that
			// into null.
			return context.getPackageManager().getPackageInfo(LENOVOID_PACKAGE, 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	/** 本地保存的账号凭据；没有时为 null。 */
	public static String getLenovoIdTgt() {
		String token = LsfWrapper.getUserLpust();
		// An empty credential is treated the same as a missing one.
		return token == null || token.length() == 0 ? null : token;
	}

	/** 请求的认证头的值；没有时为 null。 */
	public static String getAuthHeaderValue(HttpRequestBase request) {
		Header header = request.getFirstHeader("Authorization");
		return header == null ? null : header.getValue();
	}
}
