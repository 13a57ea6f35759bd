/*
 * Builds tracking type strings by putting the application's label in place of the DEFAULT
 * placeholder. The label is first reduced to letters, digits and characters above 255.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

public final class TrackUtil {
	
    private TrackUtil() {
    }
    
    //Replaces DEFAULT in the track type with the app name
    public static String buildDefaultTrackType(String defaultTrackType) {
        CharSequence appName = TrackUtil.getAppName();
        
        // Every occurrence of DEFAULT is replaced; a null or empty input or label returns the
        // input unchanged.
        if (!TextUtils.isEmpty(defaultTrackType) && !TextUtils.isEmpty(appName)) {
            return defaultTrackType.replace("DEFAULT", appName);
            
        } else {
            return defaultTrackType;
        }
    }

    /**
     * Keeps ASCII digits and letters plus any character above 255 except the ideographic space,
     * dropping spaces, punctuation and Latin-1 symbols; e.g. "My App!" becomes "MyApp".
     */
    private static String filtrationChar(CharSequence string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        char[] chars = string.toString().trim().toCharArray();
        StringBuilder sb = new StringBuilder();

        for (char ch : chars) {
            if (ch <= 255 && ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z'))) {
                sb.append(ch);
            } else if (ch > 255 && ch != 12288) {//全角空格
                sb.append(ch);
            }
        }

        return sb.length() == 0 ? "" : sb.toString().trim();
    }

    public static CharSequence getAppName() {
        CharSequence result = null;
        // Returns null when no context is available, otherwise the filtered label, which may be
        // empty.
        Context context = ContextUtil.getContext();
        if (null != context) {
            PackageManager manager = context.getPackageManager();
            result = manager.getApplicationLabel(context.getApplicationInfo());
            result = filtrationChar(result);
        }

        return result;
    }

}
