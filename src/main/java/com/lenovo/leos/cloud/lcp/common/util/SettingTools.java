/*
 * Saves and reads long and int settings in one app-private SharedPreferences file, reached through
 * the context ContextUtil holds. Each call looks the file up by name, and a missing key yields the
 * caller's default.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

/**
 * 同步模块的设置，存在应用私有的 SharedPreferences 里。
 */
public final class SettingTools {

	private static final String PREF_NAME = "lcp_setting";

	private SettingTools() {
	}

	private static SharedPreferences prefs() {
		return ContextUtil.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void saveLong(String key, long value) {
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// read right after this sees the new value.
		prefs().edit().putLong(key, value).apply();
	}

	public static long readLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void saveInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static int readInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}
}
