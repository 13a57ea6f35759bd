/*
 * Probes the calendar servers one at a time and stops at the first one that answers.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.common.util;

import com.lenovo.leos.cloud.lcp.common.util.LDSUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步服务器是否可达。
 */
public final class NetWorkUtil {

    /**
     * Ten seconds for connecting and ten for reading, so an unreachable server can cost up to
     * about twenty seconds before the next one is tried.
     */
    private static final int TIME_OUT = 10000;

    private NetWorkUtil() {
    }

    /**
     * 日历服务器的任一地址有 http 应答（任何状态码）即为可达。
     */
    public static boolean isServerReachable() {
        for (String server : LDSUtil.getCalendarsServer()) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(server).openConnection();
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                // Reading the status code forces the request to be sent; an exception here, such
                // as a timeout, moves on to the next server.
                conn.getResponseCode();
                return true;
            } catch (Exception e) {
                LogUtil.w(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return false;
    }
}
