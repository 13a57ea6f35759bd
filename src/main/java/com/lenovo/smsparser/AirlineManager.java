/*
 * Looks up one airline row by its code in the SMS parser's database and builds an Airline from it.
 * There is one instance per process, created on first use. The query runs on the caller's thread,
 * and any runtime failure, including a missing column, yields null instead of an exception.
 */
package com.lenovo.smsparser;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lenovo.smsparser.model.Airline;
import com.lenovo.smsparser.storage.SmsRecordManager;
import com.lenovo.smsparser.utils.CursorUtils;
import com.lenovo.smsparser.utils.PrefsUtils;

/**
 * Airlines by their two-letter code, from the table "airline" of the rule database. A relative
 * icon path is resolved against the parser's server.
 */
public class AirlineManager {
    private static volatile AirlineManager instance;
    private final Context context;

    private AirlineManager(Context context) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold on to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AirlineManager getInstance(Context context) {
        if (instance == null) {
            instance = new AirlineManager(context);
        }
        return instance;
    }

    /**
     * The airline whose short name is the code, or null.
     */
    public Airline queryAirlineSync(String code) {
        Cursor cursor = null;
        try {
            cursor = SmsRecordManager.getInstance(context).getDatabase().rawQuery(
                    "SELECT * FROM airline WHERE short_name=?", new String[]{code});
            // If several rows share the code, only the first one returned is used.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Airline airline = new Airline();
            airline.mId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            airline.mTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            // The code that matched is reused as the short name instead of being read back from
            // the row.
            airline.mShortName = code;
            airline.mNumber = cursor.getString(cursor.getColumnIndexOrThrow("number"));
            airline.mIcon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
            airline.mLink = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            // An icon with no scheme is a relative path: with server X and icon a.png, the result
            // is X/a.png.
            if (!TextUtils.isEmpty(airline.mIcon) && !airline.mIcon.contains("://")) {
                airline.mIcon = PrefsUtils.getServerUrl(context) + "/" + airline.mIcon;
            }
            return airline;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the cursor on every path, including the early null return and the caught
            // exception.
            CursorUtils.close(cursor);
        }
    }
}
