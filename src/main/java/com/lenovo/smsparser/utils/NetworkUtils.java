/*
 * Reports whether the active network is Wi-Fi, returning false for a null context, a missing
 * connectivity service or no active network.
 */
package com.lenovo.smsparser.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	public static boolean isWifiConnected(Context context) {
		if (context == null) {
			return false; 
		}
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo netWorkInfo = connMgr.getActiveNetworkInfo();
			if (netWorkInfo != null) {
				if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return true;
				} else {
					netWorkInfo.getType();
				}
			}
		}
		
		return false;
	}
}
