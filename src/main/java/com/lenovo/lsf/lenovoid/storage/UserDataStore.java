/*
 * Lazily created singleton that stores and reads strings in the "userdata" SharedPreferences file.
 * The key is two parts joined by '#', built the same way in putValue and getValue, so a value
 * written with parts ("a","b") is read back under key "a#b".
 */
package com.lenovo.lsf.lenovoid.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDataStore
{
  private static UserDataStore instance = null;

  private UserDataStore()
  {
  }

  public boolean putValue(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    boolean bool = false;
    try
    {
      SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("userdata", 0).edit();
      // Parts are joined without escaping, so ("a#b","c") and ("a","b#c") both map to key "a#b#c".
      StringBuilder localStringBuilder = new StringBuilder(64).append(paramString1).append("#").append(paramString2);
      localEditor.putString(localStringBuilder.toString(), paramString3);
      // commit writes synchronously, and its boolean becomes the result; any exception leaves
      // false.
      bool = localEditor.commit();
    }
    catch (Exception localException1)
    {
      try
      {
        localException1.printStackTrace();
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
        return false;
      }
    }
    return bool;
  }

  /**
   * Synchronized so that concurrent first calls still create only one instance.
   */
  public static synchronized UserDataStore getInstance()
  {
    if (instance == null)
      instance = new UserDataStore();
    return instance;
  }

  public String getValue(Context paramContext, String paramString1, String paramString2)
  {
    String str = null;
    try
    {
      SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("userdata", 0);
      StringBuilder localStringBuilder = new StringBuilder(64).append(paramString1).append("#").append(paramString2);
      String replace = localStringBuilder.toString();
      // A missing key and any exception both give null.
      if (localSharedPreferences.contains(replace))
      {
        str = localSharedPreferences.getString(replace, null);
      }
    }
    catch (Exception localException1)
    {
      try
      {
        localException1.printStackTrace();
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
        return null;
      }
    }
    return str;
  }
}
