/*
 * Stores the time of the last update in a named SharedPreferences file so it outlives process
 * restarts; both methods use the same file and key, and neither touches storage when given a null
 * context.
 */
package com.lenovo.smsparser.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class UpdateTimeStore {
	public static long getLastUpdateTime(Context context) {
		if (context == null) {
			// -1 marks a missing context, distinct from 0, which is returned when no time has been
			// stored yet.
			return -1;
		}
		SharedPreferences mSP = context.
				getSharedPreferences("com.lenovo.smsparser.service.updateSmsRecordTask", Context.MODE_APPEND);
		long lastUpdateTime = mSP.getLong("lastUpdateTime", 0);
		return lastUpdateTime;
	}
	
	public static void setLastUpdateTime(Context context, long t) {
		if (context == null) {
			return;
		}
		SharedPreferences mSP = context.
				getSharedPreferences("com.lenovo.smsparser.service.updateSmsRecordTask", Context.MODE_APPEND);
		SharedPreferences.Editor ed = mSP.edit();
		ed.putLong("lastUpdateTime", t);
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a read straight afterward already sees the new value.
		ed.apply();
	}
}
