package com.syteza.calendar.provider;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import app.util2.Logger;
import curriculum.search.CurriculumSearchUtils;
import account.StudentAccountManager;
import account.StudentInfo;

public class LeCalendarProvider extends ContentProvider {

    private static LeCalendarProvider mInstance;

    private Context mContext;
    private ContentResolver mContentResolver;
    private DatabaseHelper mDbHelper;
    private CalendarAlarmManager mCalendarAlarm;
    protected SQLiteDatabase mDb;

    private ProviderMetaData mMetaData;

    private static final Boolean DEBUG = false;

    private static final String[] CATEGORY_NAME_ONLY_PROJECTION = {
        "display_name",
    };

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private int getDBVersion() {
        return mDbHelper.getSchemaVersion();
    }

    private DatabaseHelper getDatabaseHelper(final Context context) {
        return DatabaseHelper.getInstance(context);
    }

    protected static LeCalendarProvider getInstance() {
        return mInstance;
    }

    private void sendUpdateNotification() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long SEND_NOTIFICATION_DELAY = 1000L;
        Intent intent = createProviderChangedBroadcast();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mCalendarAlarm.set(2, elapsedRealtime + SEND_NOTIFICATION_DELAY, pendingIntent);
        if (DEBUG) {
            Logger.log("LeCalendarProvider", "yykkmm Sending notification intent in "
                    + " " + SEND_NOTIFICATION_DELAY + "millis");
        }
    }

    private Intent createProviderChangedBroadcast() {
        Intent intent = new Intent("com.syteza.calendar.intent.action.LECALENDAR_PROVIDER_CHANGED",
                CalendarContract2.authorityUri);
        intent.setPackage("com.syteza.calendar");
        intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        return intent;
    }

    private static long getRealTimeFromType(int type) {
        long realTimeMillis = 0;
        if (type < 0 || CalendarContract2.ReminderMinutes.reminderMinutesOptions.length <= type) {
            return realTimeMillis;
        }

        realTimeMillis =
                CalendarContract2.ReminderMinutes.reminderMinutesOptions[type] * 60 * 1000L;
        return realTimeMillis;
    }

    private void updateMetaData() {
        long now = System.currentTimeMillis();
        long before = now - 604800000L;
        long after = before + 34560000000L;
        mMetaData.setTimeRange(before, after);
    }

    private int addRemindersForTodo(long todoId,
                                    ContentValues todoOriginalValues) {
        int count = 0;
        if (!todoOriginalValues.containsKey("has_alarm") ||
                !todoOriginalValues.containsKey("trigger")) {
            return count;
        }
        int hasAlarm = todoOriginalValues.getAsInteger("has_alarm");
        if (hasAlarm == 0) {
            return count;
        }
        long alarmTime = todoOriginalValues.getAsLong("trigger");
        if (alarmTime <= 0) {
            return count;
        }
        ContentValues addValues = new ContentValues();
        addValues.put("event_id", todoId);
        addValues.put("event_type", 1);
        addValues.put("alarm_time", todoOriginalValues.getAsLong("trigger"));

        Uri addUri = mContentResolver.insert(CalendarContract2.CalendarReminders.calendarRemindersUri, addValues);
        if (addUri != null) {
            count += 1;
        }
        return count;
    }

    private String[] insertSelectionArg(String[] selectionArgs, String arg) {
        if (selectionArgs == null) {
            return new String[] {arg};
        } else {
            int newLength = selectionArgs.length + 1;
            String[] newSelectionArgs = new String[newLength];
            newSelectionArgs[0] = arg;
            System.arraycopy(selectionArgs, 0, newSelectionArgs, 1, selectionArgs.length);
            return newSelectionArgs;
        }
    }

    private boolean categoryExist(String name) {
        String[] selectionArgs = new String[]{name};
        Cursor cursor = mDb.query("Category",
                null,
                "display_name=?",
                selectionArgs, null, null, null);

        if (cursor == null) {
            return false;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    private void validateUri(Uri uri) {
        int idx = sUriMatcher.match(uri);
        if (idx == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri" + uri);
        }
    }

    private int deleteCategoryInternal(long id) {
        String[] whereArgs = new String[]{String.valueOf(id)};
        Cursor cursor = mDb.query("Category",
                CATEGORY_NAME_ONLY_PROJECTION,
                "_id=?",
                whereArgs, null, null, null);
        try {
            String categoryName;
            if (cursor.moveToNext()) {
                categoryName = cursor.getString(0);
            } else {
                return 0;
            }
            mDb.delete("Category",
                    "_id=?",
                    whereArgs);
            String[] selectionTodoArgs = {categoryName};

            mContentResolver.delete(CalendarContract2.CategoryTable.todoUri, "category=?",
                    selectionTodoArgs);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 1;
    }

    private int deleteTodoInternal(long id, boolean isSync) {
        String[] whereArgs = new String[]{String.valueOf(id)};
        mDb.delete("Todo", "_id=?", whereArgs);
        String[] selectionAlarmArgs = insertSelectionArg(whereArgs, String.valueOf(1));
        mDb.delete("CalendarAlarms",
                "event_type=? AND event_id=?",
                selectionAlarmArgs);
        mDb.delete("CalendarReminders",
                "event_type=? AND event_id=?", selectionAlarmArgs);
        if (!isSync) {
            mCalendarAlarm.scheduleNextAlarm(false);
            sendUpdateNotification();
        }
        return 1;
    }

    private int deleteEventInternal(long id, boolean isSync, int reminderType) {
        Logger.trace("type:" + reminderType);
        String[] whereArgs = new String[]{String.valueOf(id)};

        mDb.delete("reminder", "_id=?",
                whereArgs);
        // reminder entries use the event types 21..35
        mDb.delete("CalendarAlarms",
                "event_type>20 AND event_type<36 AND event_id=?",
                whereArgs);
        mDb.delete("CalendarReminders",
                "event_type>20 AND event_type<36 AND event_id=?", whereArgs);

        if (!isSync) {
            mCalendarAlarm.scheduleNextAlarm(false);
            sendUpdateNotification();
        }
        return 1;
    }

    private int deleteBirthdayInternal(long birthdayId, boolean isSync) {

        String[] birthdayIdArg = {String.valueOf(birthdayId)};
        mDb.delete("birthday",
                "_id=?", birthdayIdArg);

        String[] selectionAlarmArgs = insertSelectionArg(birthdayIdArg, String.valueOf(0));
        mDb.delete("CalendarAlarms",
                "event_type=? AND event_id=?",
                selectionAlarmArgs);
        mDb.delete("CalendarReminders",
                "event_type=? AND event_id=?",
                selectionAlarmArgs);

        if (!isSync) {
            mCalendarAlarm.scheduleNextAlarm(false);
            sendUpdateNotification();
        }

        return 1;
    }

    private int deleteAdvertisementInternal(long advertisementId, boolean isSync) {

        String[] advertisementIdArg = {String.valueOf(advertisementId)};
        mDb.delete("advertisement",
                "_id=?", advertisementIdArg);

        String[] selectionAlarmArgs = insertSelectionArg(advertisementIdArg, String.valueOf(2));
        mDb.delete("CalendarAlarms",
                "event_type=? AND event_id=?",
                selectionAlarmArgs);
        mDb.delete("CalendarReminders",
                "event_type=? AND event_id=?",
                selectionAlarmArgs);

        if (!isSync) {
            mCalendarAlarm.scheduleNextAlarm(false);
            sendUpdateNotification();
        }

        return 1;
    }

    private int handleCategoryUpdate(String categoryName , ContentValues values) {
        String[] category = {categoryName};
        mDb.update("Category", values,
                "display_name=?",
                category);
        if (values.containsKey("display_name")) {
            ContentValues todoValues = new ContentValues();
            todoValues.put("category",
                    values.getAsString("display_name"));
            mDb.update("Todo",
                    todoValues,
                    "category=?",
                    category);
        }
        sendUpdateNotification();
        return 1;
    }

    private int handleTodoUpdate(long todoId, ContentValues serviceValues) {
        String[] todoIdArg = {String.valueOf(todoId)};
        serviceValues.put("last_mod", System.currentTimeMillis());
        mDb.update("Todo", serviceValues, "_id=?", todoIdArg);
        if (serviceValues.containsKey("has_alarm")
                || serviceValues.containsKey("trigger")) {
            String[] selectionAlarmArgs = insertSelectionArg(todoIdArg, String.valueOf(1));
            mDb.delete("CalendarReminders",
                    "event_type=? AND event_id=?", selectionAlarmArgs);
            mDb.delete("CalendarAlarms",
                    "event_type=? AND event_id=?", selectionAlarmArgs);
            addRemindersForTodo(todoId, serviceValues);
        }
        sendUpdateNotification();
        return 1;
    }

    private int handleBirthdayUpdate(long birId, ContentValues serviceValues) {
        String[] birthdayId = {String.valueOf(birId)};
        mDb.update("birthday", serviceValues,
                "_id=?",
                birthdayId);
        if (serviceValues.containsKey("AlertType")
                || serviceValues.containsKey("AlertTime")
                || serviceValues.containsKey("birthday_reminders")
                || serviceValues.containsKey("HasAlarm")
                || serviceValues.containsKey("IsLunar")
                || serviceValues.containsKey("year")
                || serviceValues.containsKey("month")
                || serviceValues.containsKey("day")
                || serviceValues.containsKey("is_deleted")) {
            int eventType = 0;
            String[] selectionAlarmArgs = insertSelectionArg(birthdayId,
                    String.valueOf(eventType));
            mDb.delete("CalendarReminders",
                    "event_type=? AND event_id=?", selectionAlarmArgs);
            mDb.delete("CalendarAlarms",
                    "event_type=? AND event_id=?", selectionAlarmArgs);
            addRemindersForBirthday(birId);
        }
        sendUpdateNotification();
        return 1;
    }

    private int handleAKOReminderUpdate(long reminderId, ContentValues serviceValues, int reminderType) {
        String[] whereId = {String.valueOf(reminderId)};
        mDb.update("reminder", serviceValues, "_id=?", whereId);
        if (serviceValues.containsKey("HasAlarm")
                || serviceValues.containsKey("StartDate")
                || serviceValues.containsKey("alarm_time")
                || serviceValues.containsKey("alarm_type")
                || serviceValues.containsKey("card_reminders")
                || serviceValues.containsKey("state")
                || serviceValues.containsKey("DayOfMonth")
                || serviceValues.containsKey("org")) {
            String[] selectionAlarmArgs = insertSelectionArg(whereId, String.valueOf(reminderType));
            mDb.delete("CalendarReminders",
                    "event_type=? AND event_id=?", selectionAlarmArgs);
            mDb.delete("CalendarAlarms",
                    "event_type=? AND event_id=?", selectionAlarmArgs);
            addRemindersForAkoReminder(reminderId, reminderType);
        }
        sendUpdateNotification();
        return 1;
    }

    private int handleAdvertisementUpdate(long advId, ContentValues serviceValues) {
        String[] eventId = {String.valueOf(advId)};
        mDb.update("advertisement", serviceValues,
                "_id=?",
                eventId);
        if (serviceValues.containsKey("alarm_time")
                || serviceValues.containsKey("has_alarm")) {
            int eventType = 2;
            String[] selectionAlarmArgs = insertSelectionArg(eventId,
                    String.valueOf(eventType));
            mDb.delete("CalendarReminders",
                    "event_type=? AND event_id=?", selectionAlarmArgs);
            mDb.delete("CalendarAlarms",
                    "event_type=? AND event_id=?", selectionAlarmArgs);
            addRemindersForAdvertisement(advId);
        }
        sendUpdateNotification();
        return 1;
    }

    private void initCalendarAlarm() {
        mCalendarAlarm = getOrCreateCalendarAlarmManager();
        mCalendarAlarm.init();
    }

    private boolean initialize() {
        mInstance = this;
        mContext = getContext();
        mContentResolver = mContext.getContentResolver();
        mDbHelper = getDatabaseHelper(mContext);
        mDb = mDbHelper.getWritableDatabase();
        //init meta data
        mMetaData = new ProviderMetaData(mDbHelper);
        updateMetaData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mContext.registerReceiver(mIntentReceiver, intentFilter);

        initCalendarAlarm();
        if (mDbHelper.consumeUpgradeFlag()) {
            updateReminderInstance();
        }
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (method.equals("getStudentInfo")) {
            Bundle bundle = new Bundle();
            StudentInfo studentInfo = StudentAccountManager.INSTANCE.loadStudentInfo(mContext);
            bundle.putString("token", studentInfo.getToken());
            bundle.putInt("status", studentInfo.getStatus());
            bundle.putLong("studentid", studentInfo.getStudentId());
            return bundle;
        } else if (method.equals("getCourseCount") && extras != null){
            long beginMillis = extras.getLong("StartDate", -1L);
            long endMillis = extras.getLong("EndDate", -1L);
            Cursor cursor = query(CalendarContract2.Event2.curriculumUri, null, null, null, "StartDate ASC");
            int count = CurriculumSearchUtils.INSTANCE.getCourseCount(cursor, beginMillis, endMillis, mContext);
            Bundle bundle = new Bundle();
            bundle.putInt("Curriculum_Count", count);
            return bundle;
        }
        return super.call(method, arg, extras);
    }
}
