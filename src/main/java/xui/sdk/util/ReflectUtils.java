/*
 * Calls methods by name through reflection and turns every failure into a null result. Both invoke
 * methods first ask hasMethod, which matches only by name among methods declared directly on the
 * class. They then resolve the method with getMethod, which needs a public method with exactly the
 * given parameter types.
 */
package xui.sdk.util;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectUtils {
	public static Object invokeMethod(Object obj,  String methodName, Class<?>[] paramTypes, Object... params) {
		 try
		 {
			 
			 Class<?> cls = obj.getClass();
			 
			 // A name match followed by a parameter-type mismatch makes getMethod throw, and the
			 // catch turns that into null.
			 if (hasMethod(cls, methodName)) {
				 Method method = cls.getMethod(methodName, paramTypes);
				 return method.invoke(obj, params);
			 }
		 }
		 catch (Exception localException)
		 {
			 
		 }
		return null;
	}

	public static Object invokeStaticMethod(String className, String methodName, Class<?>[] paramTypes, Object... params) {
		try {
			
			Class<?> cls = Class.forName(className);
			String singleMethodName = methodName;
			Log.d("ReflectUtils", "singleMethodName:" + singleMethodName);
			boolean exist = hasMethod(cls, singleMethodName);
			if (exist) {
				
				Log.d("ReflectUtils", "exist:" + exist);
				Method method = cls.getMethod(singleMethodName,paramTypes);
				Log.d("ReflectUtils", "tmexMethod:" + method);
				// For a static method, Method.invoke ignores the receiver, so passing cls is
				// harmless.
				return method.invoke(cls, params);
				

			}
		} catch (Exception e) {
			Log.d("ReflectUtils", "Exception:" +e.getStackTrace());
			Log.d("ReflectUtils", "Exception:" +e.getCause());
		 }
		return null;
	}

	/**
	 * getDeclaredMethods excludes inherited methods, so a name declared only in a superclass
	 * yields false.
	 */
	public static boolean hasMethod(Class<?> clazz, String methodName)
	{
		try {

			Method[] methods = clazz.getDeclaredMethods();
			 for (Method method : methods)
			 {
				 if (methodName.equals(method.getName())){
				 
					 Log.d("ReflectUtils", "method.getName():" + method.getName());
					
				 	return true;
				 }
			 }
		 }
		 catch (Exception localException)
		 {
		 }
		return false;
	}

}
