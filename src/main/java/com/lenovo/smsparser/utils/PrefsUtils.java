package com.lenovo.smsparser.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The parser's own settings: the version of the rule database copied from assets, and the
 * address of the parser's server (reports of wrong parses, airline icons); none by default.
 */
public class PrefsUtils {
    private static final String PREFS = "com.lenovo.smsparser";
    private static final String KEY_DB_VERSION = "db_version";
    private static final String KEY_SERVER_URL = "server_url";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getDbVersion(Context context) {
        return prefs(context).getInt(KEY_DB_VERSION, 0);
    }

    public static void setDbVersion(Context context, int version) {
        prefs(context).edit().putInt(KEY_DB_VERSION, version).apply();
    }

    public static String getServerUrl(Context context) {
        return prefs(context).getString(KEY_SERVER_URL, "");
    }
}
