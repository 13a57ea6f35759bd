/*
 * A thin static front over LsfWrapper for the device id, the stored user name and lpust, and
 * cached service tickets. RID is the resource id used when none is given.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import com.lenovo.leos.cloud.lcp.wrap.LsfWrapper;

public final class LSFUtil {
	public static final String RID = "contact.cloud.lps.lenovo.com";

	private LSFUtil() {}

	public static String getDeviceId() {
		return LsfWrapper.getDeviceId();
	}

    public static String getLpust() {
        return LsfWrapper.getUserLpust();
    }

	public static String getServiceTicket() {
		return getServiceTicket(RID);
	}

	public static String getUserName() {
		return LsfWrapper.getUserName();
	}

	public static void removeLenovoIdInfo() {
		LsfWrapper.removeUserInfo();
	}

	public static void setLenovoIdInfo(String userName, String lpust) {
		LsfWrapper.setUserName(userName);
		LsfWrapper.setUserLpust(lpust);
	}

	public static String getServiceTicket(String rid) {
		// Returns whatever ticket the wrapper has cached for rid; this class makes no request of
		// its own.
		return LsfWrapper.getCachedST(rid);
	}
}
