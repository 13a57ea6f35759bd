/*
 * Stand-in for the account SDK's logger (com.lenovo.lsf.lenovoid.device.LenovoLog): writes to android.util.Log,
 * with the members the app calls.
 */
package com.lenovo.lsf.lenovoid.device;

import android.util.Log;

public final class LenovoLog {

    private LenovoLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
