package com.syteza.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import app.util2.Logger;

public class LeCalendarProvider extends ContentProvider {
    protected SQLiteDatabase mDb;
    private static final Boolean DEBUG = Boolean.FALSE;
    private static final String[] ID_ONLY_PROJECTION = {"_id"};
    private static final UriMatcher sUriMatcher = new UriMatcher(-1);

    private CalendarAlarmManager mCalendarAlarm;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (DEBUG) {
            Logger.debug("LeCalendarProvider", "delete :" + uri);
        }
        int count = 0;
        switch (sUriMatcher.match(uri)) {
            case 1:
            case 201: {
                try (Cursor c = mDb.query("birthday", ID_ONLY_PROJECTION,
                        selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteBirthdayInternal(c.getLong(0), true);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 2:
            case 202: {
                long id = ContentUris.parseId(uri);
                count = deleteBirthdayInternal(id, false);
                break;
            }
            case 3:
            case 203: {
                try (Cursor c = mDb.query("Todo", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        long rid = c.getLong(0);
                        count += deleteTodoInternal(rid, true);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 4:
            case 204: {
                long id = ContentUris.parseId(uri);
                count = deleteTodoInternal(id, false);
                break;
            }
            case 5:
            case 205: {
                // Categories are removed without rescheduling alarms.
                try (Cursor c = mDb.query("Category", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteCategoryInternal(c.getLong(0));
                    }
                }
                break;
            }
            case 6:
            case 206: {
                long id = ContentUris.parseId(uri);
                count = deleteCategoryInternal(id);
                break;
            }
            case 7: {
                count = mDb.delete("CalendarAlarms", selection, selectionArgs);
                break;
            }
            case 8: {
                long id = ContentUris.parseId(uri);
                count = mDb.delete("CalendarAlarms", "_id=?", new String[]{String.valueOf(id)});
                break;
            }
            case 9:
            case 10:
                throw new IllegalArgumentException("Can not delete reminder by content resolver!!!");
            case 14: {
                // Delete reminders of one type, then reschedule alarms and notify listeners.
                String typeSelection = "type=2";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND " + selection;
                } else {
                    selection = typeSelection;
                }
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteEventInternal(c.getLong(0), true, 24);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 15: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 24);
                break;
            }
            case 16: {
                String typeSelection = "type=1";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND " + selection;
                } else {
                    selection = typeSelection;
                }
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteEventInternal(c.getLong(0), true, 21);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 17: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 21);
                break;
            }
            case 18: {
                String typeSelection = "type=0";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND " + selection;
                } else {
                    selection = typeSelection;
                }
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteEventInternal(c.getLong(0), true, 22);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 19: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 22);
                break;
            }
            case 20: {
                String typeSelection = "type=3";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND " + selection;
                } else {
                    selection = typeSelection;
                }
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteEventInternal(c.getLong(0), true, 23);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 21: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 23);
                break;
            }
            case 22:
            case 222: {
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection,
                        selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteEventInternal(c.getLong(0), true, -1);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 23:
            case 223: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, -1);
                break;
            }
            case 24:
            case 224: {
                count = mDb.delete("sync", selection, selectionArgs);
                break;
            }
            case 25:
            case 225: {
                String whereClause = "_id=" + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(selection)) {
                    whereClause = whereClause + " AND " + selection;
                }
                count = mDb.delete("sync", whereClause, selectionArgs);
                break;
            }
            case 27: {
                String typeSelection = "type=4";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND " + selection;
                } else {
                    selection = typeSelection;
                }
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteEventInternal(c.getLong(0), true, 25);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 28: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 25);
                break;
            }
            case 29: {
                String typeSelection = "type=5";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND " + selection;
                } else {
                    selection = typeSelection;
                }
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteEventInternal(c.getLong(0), true, 26);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 30: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 26);
                break;
            }
            case 31: {
                String typeSelection = "type=6";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND " + selection;
                } else {
                    selection = typeSelection;
                }
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteEventInternal(c.getLong(0), true, 27);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 32: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 27);
                break;
            }
            case 33: {
                count = mDb.delete("Snooze", selection, selectionArgs);
                break;
            }
            case 34: {
                long id = ContentUris.parseId(uri);
                count = mDb.delete("Snooze", "_id=?", new String[]{String.valueOf(id)});
                break;
            }
            case 36: {
                count = mDb.delete("color_theme", selection, selectionArgs);
                break;
            }
            case 37: {
                long id = ContentUris.parseId(uri);
                count = mDb.delete("color_theme", "_id=?", new String[]{String.valueOf(id)});
                break;
            }
            case 38: {
                count = mDb.delete("image_theme", selection, selectionArgs);
                break;
            }
            case 39: {
                long id = ContentUris.parseId(uri);
                count = mDb.delete("image_theme", "_id=?", new String[]{String.valueOf(id)});
                break;
            }
            case 40:
            case 301: {
                String typeSelection = "type=7";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND " + selection;
                } else {
                    selection = typeSelection;
                }
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteEventInternal(c.getLong(0), true, 28);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 41:
            case 302: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 28);
                break;
            }
            case 42:
            case 303: {
                String typeSelection = "type=8";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND " + selection;
                } else {
                    selection = typeSelection;
                }
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteEventInternal(c.getLong(0), true, 29);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 43:
            case 304: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 29);
                break;
            }
            case 44: {
                String typeSelection = "type=9";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND " + selection;
                } else {
                    selection = typeSelection;
                }
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteEventInternal(c.getLong(0), true, 30);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 45: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 30);
                break;
            }
            case 46: {
                String typeSelection = "type=10";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND " + selection;
                } else {
                    selection = typeSelection;
                }
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteEventInternal(c.getLong(0), true, 31);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 47: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 31);
                break;
            }
            case 48: {
                try (Cursor c = mDb.query("advertisement", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        long rid = c.getLong(0);
                        count += deleteAdvertisementInternal(rid, true);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 49: {
                long id = ContentUris.parseId(uri);
                count = deleteAdvertisementInternal(id, false);
                break;
            }
            case 50: {
                count = mDb.delete("resident_notification_adv", selection, selectionArgs);
                break;
            }
            case 51: {
                long id = ContentUris.parseId(uri);
                count = mDb.delete("resident_notification_adv", "_id=?", new String[]{String.valueOf(id)});
                break;
            }
            case 52: {
                String typeSelection = "type=11";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND " + selection;
                } else {
                    selection = typeSelection;
                }
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        long rid = c.getLong(0);
                        count += deleteEventInternal(rid, true, 32);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 53: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 32);
                break;
            }
            case 55: {
                String typeSelection = "type=12";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND " + selection;
                } else {
                    selection = typeSelection;
                }
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        long rid = c.getLong(0);
                        count += deleteEventInternal(rid, true, 35);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case 56: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 35);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown uri:" + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
