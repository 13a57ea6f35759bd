/*
 * Checks whether the current connection meets an upload's network requirement, and keeps per-type
 * wifi-only flags.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseBooleanArray;

import com.lenovo.leos.cloud.lcp.sync.modules.autosync.util.NetworkStrategyEnum;
import com.lenovo.leos.cloud.lcp.sync.modules.autosync.util.Networks;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

public final class UploadRuleUtil
{
    public static int APP = 1;
    public static int PHOTO = 2;

    /**
     * Wifi-only flag per upload type. A type with no entry counts as wifi-only.
     */
    private static SparseBooleanArray justWifiFlags = new SparseBooleanArray(2);

    private UploadRuleUtil()
    {
    }

    /**
     * Returns null when no active network is connected, and WIFI when there is no connectivity
     * service. Otherwise Networks classifies the connection by its type and subtype.
     */
    private static NetworkStrategyEnum getNetworkStrategy(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
        {
            return NetworkStrategyEnum.WIFI;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || info.getState() != NetworkInfo.State.CONNECTED)
        {
            return null;
        }
        return Networks.isConnectionFastByNetworkStrategy(info.getType(), info.getSubtype());
    }

    public static boolean isConnection(boolean reqByWifi)
    {
        // reqByWifi false asks for NW2G, which 2G, 3G or wifi all meet; true accepts only WIFI. A
        // null netStrategy, meaning no connection, fails every check.
        NetworkStrategyEnum reqStrategy = reqByWifi ? NetworkStrategyEnum.WIFI : NetworkStrategyEnum.NW2G;
        NetworkStrategyEnum netStrategy = getNetworkStrategy(ContextUtil.getContext());

        if (reqStrategy == NetworkStrategyEnum.NW2G)
        {
            return netStrategy == NetworkStrategyEnum.NW2G
                    || netStrategy == NetworkStrategyEnum.NW3G
                    || netStrategy == NetworkStrategyEnum.WIFI;
        }
        if (reqStrategy == NetworkStrategyEnum.NW3G)
        {
            return netStrategy == NetworkStrategyEnum.NW3G
                    || netStrategy == NetworkStrategyEnum.WIFI;
        }
        if (reqStrategy == NetworkStrategyEnum.WIFI)
        {
            return netStrategy == NetworkStrategyEnum.WIFI;
        }
        return false;
    }

    public static boolean justWifi(int type)
    {
        // The default true applies to types that were never set or were restored.
        return UploadRuleUtil.justWifiFlags.get(type, true);
    }

    /**
     * Example: after setJustWifi(2, false), justWifi(2) is false; after restore(2) it is true
     * again.
     */
    public static void restore(int type)
    {
        UploadRuleUtil.justWifiFlags.delete(type);
    }

    public static void setJustWifi(int type, boolean just)
    {
        UploadRuleUtil.justWifiFlags.put(type, just);
    }
}
