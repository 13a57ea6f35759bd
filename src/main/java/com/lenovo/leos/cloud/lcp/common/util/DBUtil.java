/*
 * Closes any number of databases or cursors, skipping null arrays and null elements; a failure on
 * one is logged at debug level and does not stop the rest from closing.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class DBUtil {
	private DBUtil() {
	}

	public static void close(SQLiteDatabase... dbs) {
		if (null != dbs) {
			for (SQLiteDatabase db : dbs) {
				if (db != null) {
					try {
						db.close();
					} catch (Exception e) {
						Log.d("DBUtil", "SQLiteDatabase close failed", e);
					}
				}
			}
		}
	}

	public static void close(Cursor... cursors) {
		if (null != cursors) {
			for (Cursor c : cursors) {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
						Log.d("DBUtil", "Cursor close failed", e);
					}
				}
			}
		}
	}

}
