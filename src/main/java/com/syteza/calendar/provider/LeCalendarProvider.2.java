package com.syteza.calendar.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import java.util.HashMap;
import app.util2.Logger;

/**
 * Serves three authorities from one UriMatcher: com.syteza.app.calendar, com.syteza.sync.calendar and
 * com.syteza.app.calendar.smart_lockscreen_alert. Every match code must stay unique across all three,
 * because match() returns only the code and not the authority.
 */
public class LeCalendarProvider extends ContentProvider {
    private static final UriMatcher sUriMatcher;

    private static final HashMap<String, String> sBirthdayProjMap;
    private static final HashMap<String, String> sTodoProjMap;
    private static final HashMap<String, String> sCategoryProjMap;
    private static final HashMap<String, String> sReminderProjMap;
    private static final HashMap<String, String> sAlarmProjMap;
    private static final HashMap<String, String> sCalendarReminderProjMap;
    private static final HashMap<String, String> sSnoozeProjMap;
    private static final HashMap<String, String> sSyncProjMap;
    private static final HashMap<String, String> sColorThemeProjMap;
    private static final HashMap<String, String> sImageThemeProjMap;
    private static final HashMap<String, String> sAdvertisementProjMap;
    private static final HashMap<String, String> sLockscreenProjMap;
    private static final HashMap<String, String> sRNAdvProjMap;

    protected SQLiteDatabase mDb;
    private ProviderMetaData mMetaData;
    private ContentResolver mContentResolver;

    /**
     * Adds a calendar reminder for the given advertisement if it has an alarm that is not
     * earlier than the current time range. Returns 1 if a reminder was inserted, 0 otherwise.
     */
    @SuppressLint("Range")
    private int addRemindersForAdvertisement(long advertisementId) {
        Logger.debug("LeCalendarProvider", "addRemindersForAdvertisement id " + advertisementId);

        boolean haveAlarm = false;
        long eventTime = 0;
        String selectString = "_id=?";
        String[] selectArgs = new String[] { String.valueOf(advertisementId) };
        // A null projection returns every column, and selecting on _id yields at most one row.
        Cursor cursor = mDb.query("advertisement", null, selectString, selectArgs, null,
                                  null, null);
        // The finally block closes the cursor on both paths, including the early return when no
        // row matches.
        try {
            if (cursor.moveToFirst()) {
                // Any nonzero has_alarm value counts as set. The has_alarm and alarm_time columns
                // must exist in the advertisement table, since the Range lint check on
                // getColumnIndex is suppressed.
                haveAlarm = (cursor.getInt(cursor.getColumnIndex("has_alarm")) != 0);
                eventTime = cursor.getLong(cursor.getColumnIndex("alarm_time"));
            }
            else {
                Logger.error("LeCalendarProvider", "addRemindersForAdvertisement failed, cusor is empty");
                // No advertisement row has this id, so nothing is inserted and no notification is
                // sent.
                return 0;
            }
        } finally {
            cursor.close();
        }

        // A row without an alarm adds no reminder, whatever alarm_time holds.
        if (!haveAlarm) {
            return 0;
        }

        // Alarms earlier than the start of the metadata time range are skipped, but an alarm
        // exactly at minTime is kept. For example, with minTime 1000, alarm_time 999 returns 0 and
        // alarm_time 1000 inserts a reminder.
        if (eventTime < mMetaData.getTimeRange().minTime) {
            return 0;
        }

        ContentValues reminderValues = new ContentValues();
        // The reminder points back at the advertisement through its _id, tagged with event_type 2.
        reminderValues.put("event_id", advertisementId);
        reminderValues.put("event_type", 2);
        reminderValues.put("alarm_time", eventTime);
        // The insert goes through the ContentResolver rather than mDb, so it is routed by the
        // URI's authority like any outside request.
        Uri uri = mContentResolver.insert(LeCalendarContract.CalendarReminders.calendarRemindersUri, reminderValues);

        // The update notification is sent even when the insert returned null.
        sendUpdateNotification();

        // The return value reflects only whether the insert produced a row URI.
        if (uri != null) {
            return 1;
        } else {
            return 0;
        }
    }

    static {
        // -1 is UriMatcher.NO_MATCH, so any URI not registered below makes match() return -1.
        sUriMatcher = new UriMatcher(-1);
        sUriMatcher.addURI("com.syteza.app.calendar", "update_reminder_instance", 26);
        sUriMatcher.addURI("com.syteza.app.calendar", "schedule_alarms", 11);
        sUriMatcher.addURI("com.syteza.app.calendar", "schedule_alarms_remove", 12);
        sUriMatcher.addURI("com.syteza.app.calendar", "todo", 3);
        // "#" matches exactly one path segment made only of digits.
        sUriMatcher.addURI("com.syteza.app.calendar", "todo/#", 4);
        sUriMatcher.addURI("com.syteza.app.calendar", "event", 22);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/#", 23);
        // "event/reminder" cannot collide with "event/#", because "#" accepts digits only. Each
        // literal sub-path needs its own pair of entries.
        sUriMatcher.addURI("com.syteza.app.calendar", "event/reminder", 16);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/reminder/#", 17);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/note", 14);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/note/#", 15);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/card", 18);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/card/#", 19);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/flight", 20);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/flight/#", 21);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/remember", 27);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/remember/#", 28);
        // Codes need not follow registration order. curriculum uses 55 and 56 even though it sits
        // among lower codes.
        sUriMatcher.addURI("com.syteza.app.calendar", "event/curriculum", 55);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/curriculum/#", 56);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/countdown", 29);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/countdown/#", 30);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/pasttime", 31);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/pasttime/#", 32);
        sUriMatcher.addURI("com.syteza.app.calendar", "birthday", 1);
        sUriMatcher.addURI("com.syteza.app.calendar", "birthday/#", 2);
        sUriMatcher.addURI("com.syteza.app.calendar", "advertisement", 48);
        sUriMatcher.addURI("com.syteza.app.calendar", "advertisement/#", 49);
        sUriMatcher.addURI("com.syteza.app.calendar", "category", 5);
        sUriMatcher.addURI("com.syteza.app.calendar", "category/#", 6);
        sUriMatcher.addURI("com.syteza.app.calendar", "calendar_reminders", 9);
        sUriMatcher.addURI("com.syteza.app.calendar", "calendar_reminders/#", 10);
        sUriMatcher.addURI("com.syteza.app.calendar", "calendar_alarms", 7);
        sUriMatcher.addURI("com.syteza.app.calendar", "calendar_alarms/#", 8);
        sUriMatcher.addURI("com.syteza.app.calendar", "calendar_alarms_with_event", 13);
        sUriMatcher.addURI("com.syteza.app.calendar", "sync", 24);
        sUriMatcher.addURI("com.syteza.app.calendar", "sync/#", 25);
        sUriMatcher.addURI("com.syteza.app.calendar", "snooze", 33);
        sUriMatcher.addURI("com.syteza.app.calendar", "snooze/#", 34);
        // Only the item form is registered, so the path without an id returns no match.
        sUriMatcher.addURI("com.syteza.app.calendar", "next_alarm_times_for_all_reminders/#", 35);
        sUriMatcher.addURI("com.syteza.app.calendar", "color_theme", 36);
        sUriMatcher.addURI("com.syteza.app.calendar", "color_theme/#", 37);
        sUriMatcher.addURI("com.syteza.app.calendar", "image_theme", 38);
        sUriMatcher.addURI("com.syteza.app.calendar", "image_theme/#", 39);
        sUriMatcher.addURI("com.syteza.app.calendar", "rn_adv", 50);
        sUriMatcher.addURI("com.syteza.app.calendar", "rn_adv/#", 51);
        // The analytical paths nest one level deeper under event. A new type here needs both forms
        // and two unused codes.
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/plane_ticket", 40);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/plane_ticket/#", 41);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/credit_card", 42);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/credit_card/#", 43);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/train", 44);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/train/#", 45);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/health_check", 46);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/health_check/#", 47);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/hotel", 52);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/hotel/#", 53);

        // sync authority
        sUriMatcher.addURI("com.syteza.sync.calendar", "todo", 203);
        sUriMatcher.addURI("com.syteza.sync.calendar", "todo/#", 204);
        sUriMatcher.addURI("com.syteza.sync.calendar", "event", 222);
        sUriMatcher.addURI("com.syteza.sync.calendar", "event/#", 223);
        sUriMatcher.addURI("com.syteza.sync.calendar", "birthday", 201);
        sUriMatcher.addURI("com.syteza.sync.calendar", "birthday/#", 202);
        sUriMatcher.addURI("com.syteza.sync.calendar", "category", 205);
        sUriMatcher.addURI("com.syteza.sync.calendar", "category/#", 206);
        sUriMatcher.addURI("com.syteza.sync.calendar", "sync", 224);
        sUriMatcher.addURI("com.syteza.sync.calendar", "sync/#", 225);

        // The lockscreen authority uses codes in the 300 range. Under analytical it registers only
        // plane_ticket and credit_card.
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "event/analytical/plane_ticket", 301);
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "event/analytical/plane_ticket/#", 302);
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "event/analytical/credit_card", 303);
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "event/analytical/credit_card/#", 304);

        // The levoice paths have no counterpart under the app authority, so their codes start a
        // separate block at 321.
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "levoice/event", 321);
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "levoice/event/#", 322);
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "levoice/birthday", 323);
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "levoice/birthday/#", 324);

        //Birthday table proj mapping.
        sBirthdayProjMap = new HashMap();
        // Keys are the names a caller may request and values are the column expressions. Every
        // entry in these maps is an identity mapping.
        sBirthdayProjMap.put("_id", "_id");
        sBirthdayProjMap.put("Name", "Name");
        sBirthdayProjMap.put("AlertTime", "AlertTime");
        sBirthdayProjMap.put("PhoneNum", "PhoneNum");
        sBirthdayProjMap.put("RawContactId", "RawContactId");
        sBirthdayProjMap.put("year", "year");
        sBirthdayProjMap.put("month", "month");
        sBirthdayProjMap.put("day", "day");
        sBirthdayProjMap.put("photo", "photo");
        sBirthdayProjMap.put("birthday_reminders", "birthday_reminders");
        sBirthdayProjMap.put("IsLunar", "IsLunar");
        sBirthdayProjMap.put("ignoreYear", "ignoreYear");
        sBirthdayProjMap.put("HasAlarm", "HasAlarm");
        sBirthdayProjMap.put("note", "note");
        sBirthdayProjMap.put("sex", "sex");
        sBirthdayProjMap.put("next_alarm_time", "next_alarm_time");
        sBirthdayProjMap.put("is_deleted", "is_deleted");
        sBirthdayProjMap.put("is_imported", "is_imported");
        sBirthdayProjMap.put("photo_uri", "photo_uri");
        sBirthdayProjMap.put("is_system_headicon", "is_system_headicon");
        sBirthdayProjMap.put("local_last_modified_time", "local_last_modified_time");
        sBirthdayProjMap.put("net_last_modified_time", "net_last_modified_time");
        sBirthdayProjMap.put("AlertType", "AlertType");
        sBirthdayProjMap.put("is_leap_month", "is_leap_month");
        sBirthdayProjMap.put("data1", "data1");
        sBirthdayProjMap.put("data2", "data2");
        sBirthdayProjMap.put("data3", "data3");
        sBirthdayProjMap.put("data4", "data4");
        sBirthdayProjMap.put("data5", "data5");

        //Todo table proj mapping.
        sTodoProjMap = new HashMap();
        sTodoProjMap.put("_id", "_id");
        sTodoProjMap.put("category", "category");
        sTodoProjMap.put("classification", "classification");
        sTodoProjMap.put("completed", "completed");
        sTodoProjMap.put("created", "created");
        sTodoProjMap.put("description", "description");
        sTodoProjMap.put("due", "due");
        sTodoProjMap.put("flight_id", "flight_id");
        sTodoProjMap.put("from_location", "from_location");
        sTodoProjMap.put("geographic_position", "geographic_position");
        sTodoProjMap.put("has_alarm", "has_alarm");
        sTodoProjMap.put("last_mod", "last_mod");
        sTodoProjMap.put("location", "location");
        sTodoProjMap.put("org", "org");
        sTodoProjMap.put("percent_complete", "percent_complete");
        sTodoProjMap.put("priority", "priority");
        sTodoProjMap.put("sms_id", "sms_id");
        sTodoProjMap.put("status", "status");
        sTodoProjMap.put("summary", "summary");
        sTodoProjMap.put("to_location", "to_location");
        sTodoProjMap.put("trigger", "trigger");
        sTodoProjMap.put("type", "type");
        sTodoProjMap.put("local_last_modified_time", "local_last_modified_time");
        sTodoProjMap.put("net_last_modified_time", "net_last_modified_time");

        // Categories expose only their display fields and the two modification timestamps.
        sCategoryProjMap = new HashMap();
        sCategoryProjMap.put("_id", "_id");
        sCategoryProjMap.put("display_color", "display_color");
        sCategoryProjMap.put("display_name", "display_name");
        sCategoryProjMap.put("local_last_modified_time", "local_last_modified_time");
        sCategoryProjMap.put("net_last_modified_time", "net_last_modified_time");

        //Reminder table proj mapping.
        sReminderProjMap = new HashMap();
        sReminderProjMap.put("_id", "_id");
        sReminderProjMap.put("Title", "Title");
        sReminderProjMap.put("StartDate", "StartDate");
        sReminderProjMap.put("DayOfMonth", "DayOfMonth");
        sReminderProjMap.put("HasAlarm", "HasAlarm");
        sReminderProjMap.put("Description", "Description");
        sReminderProjMap.put("OtherDescription", "OtherDescription");
        sReminderProjMap.put("card_reminders", "card_reminders");
        sReminderProjMap.put("type", "type");
        sReminderProjMap.put("alarm_time", "alarm_time");
        sReminderProjMap.put("alarm_type", "alarm_type");
        sReminderProjMap.put("SkipCount", "SkipCount");
        sReminderProjMap.put("sms_id", "sms_id");
        sReminderProjMap.put("flight_id", "flight_id");
        sReminderProjMap.put("from_location", "from_location");
        sReminderProjMap.put("to_location", "to_location");
        sReminderProjMap.put("state", "state");
        sReminderProjMap.put("org", "org");
        sReminderProjMap.put("next_alarm_time", "next_alarm_time");
        sReminderProjMap.put("local_last_modified_time", "local_last_modified_time");
        sReminderProjMap.put("net_last_modified_time", "net_last_modified_time");
        sReminderProjMap.put("alert_type", "alert_type");
        sReminderProjMap.put("tag", "tag");
        sReminderProjMap.put("data1", "data1");
        sReminderProjMap.put("data2", "data2");
        sReminderProjMap.put("data3", "data3");
        sReminderProjMap.put("data4", "data4");
        sReminderProjMap.put("data5", "data5");

        // Alarm rows carry event_id and event_type, so one table can hold alarms for different
        // kinds of source rows.
        sAlarmProjMap = new HashMap();
        sAlarmProjMap.put("_id", "_id");
        sAlarmProjMap.put("event_id", "event_id");
        sAlarmProjMap.put("event_type", "event_type");
        sAlarmProjMap.put("is_snooze", "is_snooze");
        sAlarmProjMap.put("alarm_time", "alarm_time");
        sAlarmProjMap.put("alarm_state", "alarm_state");

        // These are the same columns that addRemindersForAdvertisement writes, plus _id.
        sCalendarReminderProjMap = new HashMap();
        sCalendarReminderProjMap.put("_id", "_id");
        sCalendarReminderProjMap.put("event_id", "event_id");
        sCalendarReminderProjMap.put("event_type", "event_type");
        sCalendarReminderProjMap.put("alarm_time", "alarm_time");

        sSnoozeProjMap = new HashMap();
        sSnoozeProjMap.put("_id", "_id");
        sSnoozeProjMap.put("aid", "aid");
        sSnoozeProjMap.put("atype", "atype");
        sSnoozeProjMap.put("atime", "atime");
        sSnoozeProjMap.put("atitle", "atitle");
        sSnoozeProjMap.put("snooze_reason", "snooze_reason");

        sSyncProjMap = new HashMap<String, String>();
        sSyncProjMap.put("_id", "_id");
        sSyncProjMap.put("cid", "cid");
        sSyncProjMap.put("sid", "sid");
        sSyncProjMap.put("username", "username");
        sSyncProjMap.put("type", "type");

        sColorThemeProjMap = new HashMap<String, String>();
        sColorThemeProjMap.put("_id", "_id");
        sColorThemeProjMap.put("theme_type", "theme_type");
        sColorThemeProjMap.put("theme_color", "theme_color");
        sColorThemeProjMap.put("color_1", "color_1");
        sColorThemeProjMap.put("color_2", "color_2");
        sColorThemeProjMap.put("color_3", "color_3");
        sColorThemeProjMap.put("color_4", "color_4");

        // The image theme map repeats every color theme column and then adds its own.
        sImageThemeProjMap = new HashMap<String, String>();
        sImageThemeProjMap.put("_id", "_id");
        sImageThemeProjMap.put("theme_type", "theme_type");
        sImageThemeProjMap.put("theme_color", "theme_color");
        sImageThemeProjMap.put("color_1", "color_1");
        sImageThemeProjMap.put("color_2", "color_2");
        sImageThemeProjMap.put("color_3", "color_3");
        sImageThemeProjMap.put("color_4", "color_4");
        sImageThemeProjMap.put("hitcount", "hitcount");
        sImageThemeProjMap.put("hitnum", "hitnum");
        sImageThemeProjMap.put("link", "link");
        sImageThemeProjMap.put("name", "name");
        sImageThemeProjMap.put("owner", "owner");
        sImageThemeProjMap.put("rank", "rank");
        sImageThemeProjMap.put("size", "size");
        sImageThemeProjMap.put("status", "status");
        sImageThemeProjMap.put("theme_id", "theme_id");
        sImageThemeProjMap.put("thumbnails", "thumbnails");
        sImageThemeProjMap.put("introduction", "introduction");
        sImageThemeProjMap.put("net_name", "net_name");
        sImageThemeProjMap.put("start_time", "start_time");
        sImageThemeProjMap.put("end_time", "end_time");
        sImageThemeProjMap.put("is_adv", "is_adv");
        sImageThemeProjMap.put("flash_adv_json", "flash_adv_json");
        sImageThemeProjMap.put("weekview_adv_json", "weekview_adv_json");

        sAdvertisementProjMap = new HashMap<String, String>();
        sAdvertisementProjMap.put("_id", "_id");
        sAdvertisementProjMap.put("title", "title");
        sAdvertisementProjMap.put("alarm_time", "alarm_time");
        sAdvertisementProjMap.put("has_alarm", "has_alarm");
        sAdvertisementProjMap.put("pic_url", "pic_url");
        sAdvertisementProjMap.put("link_url", "link_url");
        sAdvertisementProjMap.put("julian_day", "julian_day");
        sAdvertisementProjMap.put("extra", "extra");
        sAdvertisementProjMap.put("data1", "data1");
        sAdvertisementProjMap.put("data2", "data2");
        sAdvertisementProjMap.put("data3", "data3");
        sAdvertisementProjMap.put("data4", "data4");
        sAdvertisementProjMap.put("data5", "data5");
        sAdvertisementProjMap.put("data6", "data6");
        sAdvertisementProjMap.put("notification_content", "notification_content");

        // The lockscreen mapping exposes only _id and data2.
        sLockscreenProjMap = new HashMap<String, String>();
        sLockscreenProjMap.put("_id", "_id");
        sLockscreenProjMap.put("data2", "data2");

        // rn_adv keeps a separate column set from advertisement and shares only _id, name-like
        // fields and data1 to data5.
        sRNAdvProjMap = new HashMap<String, String>();
        sRNAdvProjMap.put("_id", "_id");
        sRNAdvProjMap.put("type", "type");
        sRNAdvProjMap.put("image_url", "image_url");
        sRNAdvProjMap.put("name", "name");
        sRNAdvProjMap.put("link", "link");
        sRNAdvProjMap.put("start_time", "start_time");
        sRNAdvProjMap.put("end_time", "end_time");
        sRNAdvProjMap.put("weight", "weight");
        sRNAdvProjMap.put("slot", "slot");
        sRNAdvProjMap.put("uuid", "uuid");
        sRNAdvProjMap.put("data1", "data1");
        sRNAdvProjMap.put("data2", "data2");
        sRNAdvProjMap.put("data3", "data3");
        sRNAdvProjMap.put("data4", "data4");
        sRNAdvProjMap.put("data5", "data5");
    }
}
