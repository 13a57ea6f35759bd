/*
 * Static helpers: reflective static calls, an installed-and-enabled check for one package, XML
 * error-code parsing used by LenovoIdApi.handleErrorResponse, and a first-account lookup. Each
 * helper catches its own exceptions and falls back to null or false.
 */
package com.lenovo.lsf.lenovoid.storage;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LenovoUtil
{
  /**
   * Returns null when the class or method is missing, when the call fails, or when the method
   * returns nothing. hasDeclaredMethod matches only the name among the class's own declared
   * methods, while getMethod needs a public method with the exact parameter types; a non-public
   * match therefore throws NoSuchMethodException, which is caught here. The Class object is passed
   * as the receiver, and a static call ignores it.
   */
  public static Object invokeStaticMethod(String className, String method, Class[] paramTypes, Object... paramArgs)
  {
    Object ret = null;
    try
    {
      Class clz = Class.forName(className);
      if (hasDeclaredMethod(clz, method))
      {
        Method m = clz.getMethod(method, paramTypes);
        ret = m.invoke(clz, paramArgs);
      }
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
      localNoSuchMethodException.printStackTrace();
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      localIllegalAccessException.printStackTrace();
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      localIllegalArgumentException.printStackTrace();
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      localInvocationTargetException.printStackTrace();
    }
    return ret;
  }

  // True only when the package is enabled and not one of the listed older versions.
  public static boolean isLenovoIdInstalled(Context paramContext)
  {
    try
    {
      PackageManager packageManager = paramContext.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo("com.lenovo.lsf", PackageManager.GET_SIGNATURES);
      if ((packageInfo != null) && (!packageInfo.applicationInfo.enabled))
        return false;
      // A disabled package already returned false above; an enabled one passes only if its version
      // name starts with none of the three prefixes. A lookup failure lands in the catch and gives
      // false.
      if ((packageInfo != null) && (!packageInfo.versionName.startsWith("V3.5.")) && (!packageInfo.versionName.startsWith("V4.0.0.")) && (!packageInfo.versionName.startsWith("V4.0.5.")))
        return true;
    }
    catch (Exception localException)
    {
      // package not found
    }
    return false;
  }

  /**
   * Walks the whole document, where 1 and 2 are XmlPullParser's END_DOCUMENT and START_TAG, and
   * keeps the text of the last Code element, matched case-insensitively. A non-empty url element
   * appends "#" and its text, so <Error><Code>C1</Code><url>u</url></Error> yields "C1#u".
   * Malformed input returns null even if a code was already read.
   */
  public static String parseCodeFromXml(Reader errorStream)
  {
    String result = null;
    try
    {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser xpp = factory.newPullParser();
      xpp.setInput(errorStream);
      int eventType = xpp.getEventType();
      while (eventType != 1)
      {
        if (eventType == 2)
        {
          if (xpp.getName().equalsIgnoreCase("Code"))
          {
            result = xpp.nextText();
          }
          else if (xpp.getName().equalsIgnoreCase("url"))
          {
            String url = xpp.nextText();
            if ((url != null) && (!"".equalsIgnoreCase(url)))
            {
              result = new StringBuilder(64).append(result).append("#").append(url).toString();
            }
          }
        }
        eventType = xpp.next();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      result = null;
    }
    return result;
  }

  /**
   * Returns the first account of the given type in AccountManager's order, or null when there is
   * none.
   */
  public static Account getAccountByType(Context paramContext, String type)
  {
    Account[] QAccounts = AccountManager.get(paramContext).getAccountsByType(type);
    if ((QAccounts != null) && (QAccounts.length > 0))
    {
      Account qAccount = QAccounts[0];
      return qAccount;
    }
    return null;
  }

  public static boolean hasDeclaredMethod(Class clz, String methodName)
  {
    try
    {
      Method[] methods = clz.getDeclaredMethods();
      for (int i = 0; i < methods.length; i++)
        if (methodName.equals(methods[i].getName()))
          return  true;
    }
    catch (Exception e)
    {
      // treated as not found
    }
    return   false;
  }
}
