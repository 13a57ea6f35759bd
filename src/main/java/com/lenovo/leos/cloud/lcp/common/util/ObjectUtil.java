/*
 * Compares two objects for equality and recurses into arrays, nested arrays included, element by
 * element.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import java.util.Objects;

/**
 * 对象比较：数组逐个元素比较。
 */
public final class ObjectUtil {

	private ObjectUtil() {
	}

	public static boolean isEquals(Object a, Object b) {
		return Objects.deepEquals(a, b);
	}
}
