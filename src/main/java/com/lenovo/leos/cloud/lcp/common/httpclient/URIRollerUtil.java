/*
 * Holds the URI most recently rolled on each thread, so later code in the same request path can
 * read which server was chosen. The String setter ignores empty input and logs malformed strings,
 * keeping the earlier value.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient;

import android.text.TextUtils;

import java.net.URI;

public class URIRollerUtil {
    private final static ThreadLocal<URI> lastRollUri = new ThreadLocal<URI>();

    public static URI currentRolledUri() {
        return lastRollUri.get();
    }
    
    public static void setCurrentRolledUri(URI uri) {
        lastRollUri.set(uri);
    }
    
    public static void setCurrentRolledUri(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            try {
                lastRollUri.set(URI.create(uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
