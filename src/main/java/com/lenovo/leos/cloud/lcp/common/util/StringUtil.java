/*
 * Null-safe string checks: not blank after trimming, and dotted-decimal IPv4 form.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import java.util.regex.Pattern;

/**
 * 字符串判断。
 */
public final class StringUtil {

	private static final Pattern IPV4 = Pattern
			.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

	private StringUtil() {
	}

	/** 非 null，且去掉首尾空白后不为空。 */
	public static boolean isNotBlank(String s) {
		return s != null && s.trim().length() > 0;
	}

	/** 是否是点分十进制的 IPv4 地址。 */
	public static boolean isIP(String s) {
		return s != null && IPV4.matcher(s).matches();
	}
}
