/*
 * Opens one SQLite database that holds the sms message cache, through SQLiteOpenHelper, and hands
 * out its readable and writable handles. getInstance builds the helper once under a lock and opens
 * it writable right away, so onCreate or a version change runs during that first call. A schema
 * change in either direction drops and recreates the table, which discards every cached row.
 * SmsTable supplies the create and drop statements and calls back here for its handles.
 */
package com.lenovo.smsparser.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util2.Logger;

/**
 * SQLDatabase for sms cache
 *
 **/
public class SmsDatabase extends SQLiteOpenHelper {
    private static final String TAG = "SmsDatabase";
    private static final String DATABASE_NAME = "smsparser.db";
    /**
     * Changing this number makes the next open run onUpgrade or onDowngrade, and both wipe the
     * cached sms rows.
     */
    private static final int VERSION = 1;
  
    private static final Object lock = new Object();

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built helper.
     */
    private static volatile SmsDatabase instance;

    public SmsDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);

    }

    public static SmsDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new SmsDatabase(context);
					instance.getWritableDatabase();
				}
			}
		}
		return instance;
	}

    private void createTables(SQLiteDatabase db) {
    	SmsTable.create(db);
    }

    private void dropTables(SQLiteDatabase db) {
    	SmsTable.drop(db);
    }

    private void resetTables(SQLiteDatabase db) {
        Logger.info(TAG, "resetting sms table");
        // The transaction keeps drop and create together: if create throws, the drop is rolled
        // back and the old table stays.
        db.beginTransaction();
        try {
            dropTables(db);
            createTables(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        Logger.info(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info(TAG, "Upgrading database from version " + oldVersion
                + " to version " + newVersion);
        resetTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info(TAG, "Downgrading database from version " + oldVersion
                + " to version " + newVersion);
        resetTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    public static SQLiteDatabase readableDatabase(Context context) {
        return getInstance(context).getReadableDatabase();
    }

    public static SQLiteDatabase writableDatabase(Context context) {
        return getInstance(context).getWritableDatabase();
    }
}
