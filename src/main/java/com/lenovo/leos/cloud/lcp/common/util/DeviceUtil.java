/*
 * Reads device facts: the model, the telephony device id, and the current locale as a hyphenated
 * language tag.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.Locale;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    /**
     * Get default locale of system.
     * 
     * @return the information of default locale
     */
    public static String getDefaultLanguage() {
        return getLanguage(Locale.getDefault());
    }
    
    public static String getDeviceId() {
        Context context = ContextUtil.getContext();
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
    
    /*
     * get language from Local.
     */
    public static String getLanguage(Locale locale) {
        // Joins language and country with a hyphen, so "en" and "US" give "en-US"; with no
        // country, only "en" is returned.
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String lang = language;
        if (!TextUtils.isEmpty(country)) {
            lang = language + "-" + country;
        }
        return lang;
    }

    /*
     * get language from context.
     */
    static String getLanguageByContext() {
        Context context = ContextUtil.getContext();

        String language = "";

        try {
            // Locale.toString can carry a variant, so an en_US_POSIX locale becomes "en-US-POSIX".
            // Any exception, including one caused by a missing Context, falls back to "zh-CN".
            Locale l = context.getResources().getConfiguration().locale;
            language = l.toString().replace('_', '-');
        } catch (Exception e) {
            e.printStackTrace();
            language = "zh-CN";
        }
        return language;
    }

    public static String getDeviceModel(){
        return Build.MODEL;
    }

    public static boolean isEnglishLanguage() {
        String lang = getDefaultLanguage();
        // Matches any default tag that begins with "en", such as "en" or "en-GB".
        if (lang.startsWith("en")){
            return true;
        }
        return false;
    }
}
