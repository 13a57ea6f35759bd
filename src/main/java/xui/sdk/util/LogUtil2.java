/*
 * Gates Android logging on one static threshold: each method writes only when the level passed to
 * setLogLevel is at or below that method's Log priority, and otherwise returns 0.
 */
package xui.sdk.util;

import android.util.Log;

public class LogUtil2 {
    /**
     * The default of 1 is below every Log priority constant, so all three methods log until a
     * higher level is set.
     */
    private  static  int logLevel = 1;

    public static int logInfo(String TAG, String msg){
        if (logLevel <= Log.INFO)
            return Log.i(TAG, msg);

        return 0;
    }

    public static void setLogLevel(int inputLevel){
        logLevel = inputLevel;
    }

    public static int logDebug(String TAG, String msg) {
        if (logLevel <= Log.DEBUG)
            return Log.d(TAG, msg);
        return 0;
    }

    public static int logWarn(String TAG, String msg) {
        if (logLevel <= Log.WARN)
            return Log.w(TAG, msg);
        return 0;
    }

}
