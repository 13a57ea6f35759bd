package com.syteza.calendar.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The time range inside which the provider expands reminder instances, kept in the single row
 * (_id 1) of the CalendarMetadata table (min_reminder_instance, max_reminder_instance).
 */
public class ProviderMetaData {

    /**
     * A range of instance times in milliseconds.
     */
    public static class TimeRange {
        public long startMillis;
        public long endMillis;
    }

    private final SQLiteOpenHelper mOpenHelper;
    private TimeRange mTimeRange;

    public ProviderMetaData(SQLiteOpenHelper openHelper) {
        mOpenHelper = openHelper;
    }

    /**
     * Returns the stored range, read once from the table and then kept in memory.
     */
    public synchronized TimeRange getTimeRange() {
        if (mTimeRange == null) {
            mTimeRange = new TimeRange();
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            try (Cursor cursor = db.query("CalendarMetadata",
                    new String[] {"min_reminder_instance", "max_reminder_instance"},
                    "_id=?", new String[] {"1"}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    mTimeRange.startMillis = cursor.getLong(0);
                    mTimeRange.endMillis = cursor.getLong(1);
                }
            }
        }
        return mTimeRange;
    }

    /**
     * Stores the range in the table and in memory.
     */
    public synchronized void setTimeRange(long startMillis, long endMillis) {
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("min_reminder_instance", startMillis);
        values.put("max_reminder_instance", endMillis);
        mOpenHelper.getWritableDatabase().replace("CalendarMetadata", null, values);
        TimeRange range = new TimeRange();
        range.startMillis = startMillis;
        range.endMillis = endMillis;
        mTimeRange = range;
    }
}
