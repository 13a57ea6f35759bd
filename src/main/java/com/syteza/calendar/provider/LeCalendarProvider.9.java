package com.syteza.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import com.syteza.calendar.utils.CalendarUtils;
import app.util2.Logger;

/**
 * Content provider whose update dispatches on UriMatcher codes. Most paths stamp modification
 * times, write through per-row handlers, and then notify observers of the URI.
 */
public class LeCalendarProvider extends ContentProvider {

    private static final Boolean DEBUG = Boolean.FALSE;

    private static final String[] ID_ONLY_PROJECTION =
            new String[] {
                    "_id",
            };

    private static final String[] ID_AND_TYPE_PROJECTION =
            new String[] {
                    "_id", "type",
            };

    private static final String[] CATEGORY_NAME_PROJECTION =
            new String[] {
                    "display_name",
            };

    private static final Uri UPDATE_REMINDER_INSTANCE_URI =
            Uri.withAppendedPath(CalendarContract2.authorityUri,"update_reminder_instance");

    private static final UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    protected SQLiteDatabase mDb;
    private CalendarAlarmManager mCalendarAlarm;
    private ContentResolver mContentResolver;
    /**
     * Network time offset in milliseconds, refreshed on each stamped update.
     */
    private long mOffSetOfNet = 0l;

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int count = 0;
        long currentTime = System.currentTimeMillis();
        int match = sUriMatcher.match(uri);

        // Stamp the modified rows with the network-adjusted and the local modification time.
        switch (match) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 52:
            case 53:
            case 55:
            case 56:
                // The network offset is re-read from preferences on every stamped update, so a
                // changed offset applies from the next write. With the default of 0 both
                // timestamps are equal. Otherwise, for example, currentTime 1,000,000 and offset
                // 300 give net_last_modified_time 999,700.
                mOffSetOfNet = CalendarUtils.getLongPreference(getContext(),"time_offset_of_net",0l);
                // These puts go into the caller's ContentValues, so the caller sees the two extra
                // keys afterwards. The handlers below receive them too.
                values.put("net_last_modified_time", currentTime - mOffSetOfNet);
                values.put("local_last_modified_time",currentTime);
                break;
            default:
                break;
        }

        // The 2xx codes reach the same handlers as their low-numbered twins, but they skipped the
        // stamping switch above. Their rows keep whatever modification times the caller supplied.
        switch (match) {
            case 3:
            case 203: {
                // Ids are collected first so that every row goes through handleTodoUpdate rather
                // than a bare table update. A selection matching nothing returns 0.
                Cursor cursor = mDb.query("Todo",ID_ONLY_PROJECTION,
                        selection,selectionArgs,null,null,null);
                try {
                    while (cursor.moveToNext()) {
                        count += handleTodoUpdate(cursor.getLong(0),values);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            }
            case 4:
            case 204: {
                count = handleTodoUpdate(ContentUris.parseId(uri),values);
                break;
            }
            case 1:
            case 201: {
                Cursor cursor = mDb.query("birthday",ID_ONLY_PROJECTION,
                        selection,selectionArgs,null,null,null);
                try {
                    while (cursor.moveToNext()) {
                        count += handleBirthdayUpdate(cursor.getLong(0),values);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            }
            case 2:
            case 202:{
                count = handleBirthdayUpdate(ContentUris.parseId(uri),values);
                break;
            }
            case 14:
            case 16:
            case 18:
            case 20:
            case 22:
            case 27:
            case 29:
            case 31: {
                // Each matching row is handled one by one with its own event type. The result is
                // the sum of the handler counts, not a single SQL update count.
                Cursor cursor = mDb.query("reminder", ID_AND_TYPE_PROJECTION,
                        selection, selectionArgs, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        count += handleAKOReminderUpdate(cursor.getLong(0),values,
                                getReminderTypeFromEventType(cursor.getInt(1)));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            }
            case 15:
            case 17:
            case 19:
            case 21:
            case 23:
            case 28:
            case 30:
            case 32:{
                long id = ContentUris.parseId(uri);
                // The reminder type comes from the stored row, so an id with no row leaves count
                // at 0 and calls no handler.
                Cursor cursor = mDb.query("reminder",ID_AND_TYPE_PROJECTION,
                        "_id=?",new String[]{String.valueOf(id)},
                        null,null,null);
                try {
                    if (cursor.moveToFirst()) {
                        count = handleAKOReminderUpdate(id,values,
                                getReminderTypeFromEventType(cursor.getInt(1)));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            }
            case 49: {
                count = handleAdvertisementUpdate(ContentUris.parseId(uri),values);
                break;
            }
            case 48:{
                Cursor cursor = mDb.query("advertisement",ID_ONLY_PROJECTION,
                        selection,selectionArgs,null,null,null);
                try {
                    while (cursor.moveToNext()) {
                        count += handleAdvertisementUpdate(cursor.getLong(0),values);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            }
            case 50: {
                count = mDb.update("resident_notification_adv",
                        values,selection,selectionArgs);
                break;
            }
            case 51: {
                count = mDb.update("resident_notification_adv",
                        values,"_id=?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))});
                break;
            }
            case 40:
            case 42:
            case 44:
            case 46:
            case 52:
            case 55:
            case 222:{
                Cursor cursor = mDb.query("reminder", ID_AND_TYPE_PROJECTION,
                        selection, selectionArgs, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        count += handleAKOReminderUpdate(cursor.getLong(0),values,
                                getReminderTypeFromEventType(cursor.getInt(1)));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            }
            case 41:
            case 43:
            case 45:
            case 47:
            case 53:
            case 56:
            case 223:{
                long id = ContentUris.parseId(uri);
                Cursor cursor = mDb.query("reminder",ID_AND_TYPE_PROJECTION,
                        "_id=?", new String[]{String.valueOf(id)},
                        null, null, null);
                try {
                    if (cursor.moveToFirst()) {
                        count = handleAKOReminderUpdate(id,values,
                                getReminderTypeFromEventType(cursor.getInt(1)));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            }
            case 5:
            case 205: {
                // Category rows are passed to the handler by display name, not by id. Rows sharing
                // a name are each handled separately.
                Cursor cursor = mDb.query("Category",CATEGORY_NAME_PROJECTION,selection,
                        selectionArgs,null,null,null);
                try {
                    while (cursor.moveToNext()) {
                        count += handleCategoryUpdate(cursor.getString(0),values);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            }
            case 6:
            case 206: {
                Cursor cursor = mDb.query("Category",CATEGORY_NAME_PROJECTION,"_id=?",
                        new String[]{Long.toString(ContentUris.parseId(uri))},null,null,null);
                // If the id has no Category row, count stays 0 and the cursor is still closed.
                if(cursor != null && cursor.moveToFirst()){
                    String name = cursor.getString(0);
                    cursor.close();
                    count = handleCategoryUpdate(name, values);
                }else {
                    if(cursor != null)
                        cursor.close();
                }
                break;
            }
            case 7: {
                // This logs at error level on every bulk alarm update.
                Logger.error("LeCalendarProvider","yykkmm update alarm");
                count = mDb.update("CalendarAlarms", values, selection,
                        selectionArgs);
                break;
            }
            case 8: {
                long id = ContentUris.parseId(uri);
                // Only the id from the URI selects the row; the caller's selection and
                // selectionArgs are ignored on this path.
                count = mDb.update("CalendarAlarms", values,"_id=?",
                        new String[]{String.valueOf(id)});
                break;
            }
            case 9:
            case 10: {
                // The URI is appended after "delete" without a separator in this message.
                throw new IllegalArgumentException("yykkmm Reminders should not be updated, "
                        + "either insert or delete" + uri);
            }
            // Scheduling only; values and selection are ignored and 0 is returned.
            case 11: {
                mCalendarAlarm.scheduleNextAlarm(false);
                return 0;
            }
            case 12: {
                mCalendarAlarm.scheduleNextAlarm(true);
                return 0;
            }
            case 33: {
                count =  mDb.update("Snooze", values, selection, selectionArgs);
                break;
            }
            case 34: {
                long id = ContentUris.parseId(uri);
                count = mDb.update("Snooze", values,"_id=?",
                        new String[]{String.valueOf(id)});
                break;
            }
            case 36:{
                count = mDb.update("color_theme",values,selection,selectionArgs);
                break;
            }
            case 37:{
                long id = ContentUris.parseId(uri);
                count = mDb.update("color_theme",values,
                        "_id=?",new String[]{String.valueOf(id)});
                break;
            }
            case 38:{
                count = mDb.update("image_theme",values,selection,selectionArgs);
                break;
            }
            case 39:{
                long id = ContentUris.parseId(uri);
                count = mDb.update("image_theme",values,
                        "_id=?",new String[]{String.valueOf(id)});
                break;
            }
            case 26:{
                // Rebuild all reminder instances and alarms from scratch.
                Logger.info("LeCalendarProvider","yykkmm start update reminder instance");
                // Order matters here. Metadata is updated first, then every reminder instance and
                // alarm is deleted, then they are rebuilt. Reminder rows are rebuilt before
                // birthday rows. Anything written to those two tables by other paths is lost.
                updateMetaData();
                mDb.delete("CalendarReminders",null,null);
                mDb.delete("CalendarAlarms",null,null);
                try (Cursor cursor = mDb.query("birthday", ID_ONLY_PROJECTION,
                        null, null, null, null, null);
                     Cursor cursor2 = mDb.query("reminder",
                             ID_AND_TYPE_PROJECTION, null, null, null, null, null);
                    Cursor cursor3 = mDb.query("Todo", ID_ONLY_PROJECTION,
                            null, null, null, null, null);
                ) {
                    while (cursor2.moveToNext()){
                        Logger.debug("addRemindersForAkoReminder:i="
                                + addRemindersForAkoReminder(cursor2.getLong(0),getReminderTypeFromEventType(cursor2.getInt(1))));
                    }

                    while (cursor.moveToNext()){
                        addRemindersForBirthday(cursor.getLong(0));
                    }
                }
                // This path and the scheduling paths return before notifyChange, so observers of
                // these URIs are never notified.
                return 0;
            }
            case 24:
            case 224:{
                count = mDb.update("sync", values, selection, selectionArgs);
                break;
            }
            case 25:
            case 225:{
                // The id is a parsed long and is inlined, so selectionArgs bind only the
                // placeholders in the caller's selection. For example, id 7 with selection
                // "account=?" gives "_id=7 AND account=?".
                String sourceId = "_id=" + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(selection)) {
                    sourceId += " AND " + selection;
                }
                count = mDb.update("sync", values, sourceId, selectionArgs);
                break;
            }
            default:{
                // Any code not listed, including a non-match, rejects the update before any
                // notification.
                throw new IllegalArgumentException("yykkmm Unknown uri:" + uri);
            }
        }
        // Only cases that break out of the switch reach this notification.
        getContext().getContentResolver().notifyChange(uri,null);
        return count;
    }

    /**
     * Routes through the resolver to the rebuild path of update. Any exception is logged and
     * swallowed, so callers cannot tell whether the rebuild ran.
     */
    public void updateReminderInstance(){
        try {
            mContentResolver.update(UPDATE_REMINDER_INSTANCE_URI,null,null,null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("Exception:" + e);
        }
    }

    /**
     * Static accessor for the alarm manager of a given provider instance.
     */
    static CalendarAlarmManager getCalendarAlarm(LeCalendarProvider leCalendarProvider) {
        return leCalendarProvider.mCalendarAlarm;
    }

    static Boolean getDebug() {
        return DEBUG;
    }

    // Maps the event type stored in the reminder table to its reminder type.
    private int getReminderTypeFromEventType(int eventtype) {
        switch(eventtype) {
            case 0:
                return 22;
            case 1:
                return 21;
            case 2:
                return 24;
            case 3:
                return 23;
            case 4:
                return 25;
            case 5:
                return 26;
            case 6:
                return 27;
            case 7:
                return 28;
            case 8:
                return 29;
            case 9:
                return 30;
            case 10:
                return 31;
            case 11:
                return 32;
            case 12:
                return 35;
            default:
                return -1;
        }
    }

}
