/*
 * Sends this module's logging to the app Logger, using the LCP tag unless a tag is given.
 * Debug-only output and feedback depend on the app's debuggable flag. The nested ApkEnviroment
 * reports device and package details and returns an empty string when no Context is available.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import app.util2.Logger;

/**
 * 同步模块的日志，写到应用的 {@link Logger}。
 */
public final class LogUtil {

	private static final String TAG = "LCP";

	private LogUtil() {
	}

	public static void d(String msg) {
		Logger.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Logger.d(tag, msg);
	}

	public static void i(String msg) {
		Logger.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Logger.i(tag, msg);
	}

	public static void w(String msg) {
		Logger.w(TAG, msg);
	}

	public static void w(Throwable t) {
		// The message is the throwable's toString, and the throwable is also passed along so its
		// stack trace is kept.
		Logger.w(TAG, String.valueOf(t), t);
	}

	public static void e(String msg) {
		Logger.e(TAG, msg);
	}

	public static void e(Throwable t) {
		Logger.e(TAG, String.valueOf(t), t);
	}

	/** 只在调试包里写。 */
	public static void devDebug(String tag, String msg) {
		if (isDebugModel()) {
			Logger.d(tag, msg);
		}
	}

	/** 应用是否是可调试的包。 */
	public static boolean isDebugModel() {
		Context context = ContextUtil.getContext();
		// Returns false when there is no Context. Otherwise it tests the FLAG_DEBUGGABLE bit of
		// the application flags.
		return context != null
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 记下一条反馈。没有日志上传服务，反馈写入本地日志；force 为真时不论是否调试包都写。
	 */
	public static void upload(String feedback, boolean force) {
		// Outside a debuggable build, only a forced call writes the feedback.
		if (force || isDebugModel()) {
			Logger.i(TAG, "feedback: " + feedback);
		}
	}

	/**
	 * 设备与应用的信息。
	 */
	public static final class ApkEnviroment {

		private ApkEnviroment() {
		}

		public static String getDevice() {
			// Manufacturer and model joined by a space.
			return Build.MANUFACTURER + " " + Build.MODEL;
		}

		public static String getPackageName() {
			Context context = ContextUtil.getContext();
			return context == null ? "" : context.getPackageName();
		}

		public static String getAppVersionName() {
			Context context = ContextUtil.getContext();
			if (context == null) {
				return "";
			}
			try {
				// The app's own package is looked up; any failure falls back to an empty string.
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				return info.versionName;
			} catch (Exception e) {
				return "";
			}
		}
	}
}
