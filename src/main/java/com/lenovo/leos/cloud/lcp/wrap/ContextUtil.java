/*
 * Keeps one application Context, which the first init call sets and getContext reads. From that
 * context's package name it works out once whether the running app is one of the listed sync
 * packages. currAppIsLeSync depends on init having run first; before that the check leaves the
 * flag null and answers false.
 */
package com.lenovo.leos.cloud.lcp.wrap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public final class ContextUtil {
	  
    public static final String[] LENOVO_SYNC_PACKAGE_NAME = new String[]{
        "com.lenovo.leos.cloud.sync",
        "com.lenovo.lps.cloud.sync",
        "com.lenovo.leos.cloud.sync.row",
        "com.lenovo.lps.cloud.sync.row" };
    /** if app is lenovo-sync */
    static Boolean isLeSync;

    private static Context app;
    
    private ContextUtil(){
        // The flag stays null when no context or only an empty package name is known, so a later
        // call tries again.
        if (isLeSync == null) {
            synchronized (ContextUtil.class) {
                if (app != null) {
                    String pkgName = app.getPackageName();
                    if (!TextUtils.isEmpty(pkgName)) {
                        isLeSync = Boolean.FALSE;
                        for (int i = 0; i < LENOVO_SYNC_PACKAGE_NAME.length; i++) {
                            if (LENOVO_SYNC_PACKAGE_NAME[i].equals(pkgName)) {
                                isLeSync = Boolean.TRUE;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public static boolean currAppIsLeSync() {
        if (isLeSync == null) {
            new ContextUtil();
        }
        return Boolean.TRUE.equals(isLeSync);
    }
    
    public synchronized static Context getContext(){
        if( app != null )
            return app;
        Log.d("Integration", "MUST invoke init(application) before this ContextUtil.getContext!!!");
        return app;
    }
    
    public synchronized static void init(Context appContext){
        // Only the first non-null context is kept, and later calls are ignored.
        if( app == null )
            app = appContext;
    }
}
