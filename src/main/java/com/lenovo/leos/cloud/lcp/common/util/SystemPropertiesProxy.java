/*
 * Reads Android system properties by loading android.os.SystemProperties through the caller's
 * class loader and invoking its static get methods by reflection. The class and each Method are
 * looked up once and cached, and every lookup and call is done under one shared lock.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * This class use Java Reflection to call hidden API.
 */
public class SystemPropertiesProxy {

	@SuppressWarnings("rawtypes")
	private static Class systemPropertiesClass;
	private static Method getMethod;
	private static Method getWithDefaultMethod;
	
	private static final String TAG = "SystemPropertiesProxy";
	
	@SuppressWarnings("unchecked")
	private static void init(Context context) throws ClassNotFoundException{
		synchronized(lock){
			if(systemPropertiesClass == null){
				systemPropertiesClass = context.getClassLoader().loadClass(
						"android.os.SystemProperties");
			}
		}
	}
	
	/**
	 * Returns null when the class or method cannot be found or the call throws; the error is
	 * logged.
	 */
	@SuppressWarnings("unchecked")
	public static String get(Context context, String key) {
		String defaultValue = null;
		try {
			init(context);
			synchronized(lock){
				if(getMethod == null){
					Class[] parameterTypes = new Class[]{String.class};
					getMethod = systemPropertiesClass.getMethod("get",parameterTypes);
				}
				defaultValue = (String) getMethod.invoke(null, key );
			}
		} catch (Exception e) {
			Log.e(TAG, "get:" + key,e);
		}
		return defaultValue;
	}
	
	/**
	 * On any failure the caller's useDefault is returned, because defaultValue starts as it.
	 */
	@SuppressWarnings("unchecked")
	public static String get(Context context, String key,String useDefault) {
		String defaultValue = useDefault;
		try {
			init(context);
			synchronized(lock){
				if(getWithDefaultMethod == null){
					Class[] parameterTypes = new Class[]{String.class,String.class};
					getWithDefaultMethod = systemPropertiesClass.getMethod("get",parameterTypes);
				}
				defaultValue = (String) getWithDefaultMethod.invoke(null, key, useDefault);
			}
		} catch (Exception e) {
			Log.e(TAG, "get:" + key + ", useDefault:" + useDefault,e);
		}
		return defaultValue;
	}
	
	/**
	 * Static fields are initialized when the class loads, before any method runs, so lock is set
	 * even though it is declared last.
	 */
	private static Object lock = new Object();

}
