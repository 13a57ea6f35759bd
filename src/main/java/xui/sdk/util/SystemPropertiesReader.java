/*
 * Reads Android system properties through the hidden android.os.SystemProperties class. A static
 * initializer scans its public methods once, caching the two-argument get and a set. getProperty
 * then calls the cached get with a caller-supplied default.
 */
package xui.sdk.util;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesReader {
	private static Method getMethod;
	private static Method setMethod;

	static
	{
		try
		{
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method[] methods = systemPropertiesClass.getMethods();
			Log.e("SysProp", "Methods are: ");
			for (int i = 0; i < methods.length; i++)
			{
				Method m = methods[i];
				Log.e("SysProp", "\t" + m);
				String name = m.getName();
				// The two-argument get takes a key and a default; when several set overloads
				// exist, the last one scanned is kept.
				if (name.equals("get") && m.getParameterTypes().length == 2) {
					getMethod = m;
				}
				else if (name.equals("set")) {
					setMethod = m;
				}
			}
			
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	public static String getProperty(String name, String defvalue)
	{
		try
		{
			return (String)getMethod.invoke(null, new Object[] { name, defvalue });
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
			// Reached only after a caught reflective exception, so the caller's default stands in
			// for the property.
			return defvalue;
	}
}
