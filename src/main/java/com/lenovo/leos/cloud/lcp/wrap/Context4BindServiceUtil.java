/*
 * Keeps the last Context passed to set behind a soft reference, so memory pressure can still
 * reclaim it; the shared ActivityReference reads it back, or gives null.
 */
package com.lenovo.leos.cloud.lcp.wrap;

import android.content.Context;

import java.lang.ref.SoftReference;

public class Context4BindServiceUtil {

    private volatile static SoftReference<Context> softReference = null;

    private static ActivityReference activityReference = new ActivityReference();
    public static class ActivityReference {
        public Context get() {
            // A local copy keeps the null check and get on one reference even if set runs at the
            // same time.
            SoftReference<Context> reference = softReference;
            if (reference != null) {
                return reference.get();
            }
            return null;
        }
    }

    public static ActivityReference getReference() {
        return activityReference;
    }

    public static void set(Context context) {
        softReference = new SoftReference<Context>(context);
    }

}
