package com.syteza.calendar.provider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import app.util2.Logger;

/**
 * Turns the reminder instances of CalendarReminders into CalendarAlarms rows and keeps one system
 * alarm set at the next of them; the alarm goes to alerts.AlarmReceiver
 * (CalendarContract2.CalendarAlarms.scheduleAlarm). Alarm rows start with alarm_state 0 and the
 * receiver marks them 1 once their notification is posted.
 */
public class CalendarAlarmManager {
    private static final String TAG = "CalendarAlarmManager";

    private final Context mContext;
    private AlarmManager mAlarmManager;

    public CalendarAlarmManager(Context context) {
        mContext = context;
    }

    public void init() {
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Sets a one-shot system alarm (type as AlarmManager.set takes it).
     */
    public void set(int type, long triggerAtTime, PendingIntent operation) {
        if (mAlarmManager == null) {
            init();
        }
        mAlarmManager.set(type, triggerAtTime, operation);
    }

    /**
     * Called after reminder instances changed.
     */
    public void updateAlarms(boolean removeAlarms) {
        scheduleNextAlarm(removeAlarms);
    }

    /**
     * Called when the clock or the time zone changed: the system alarm is set again.
     */
    public void rescheduleAlarms(boolean removeAlarms) {
        scheduleNextAlarm(removeAlarms);
    }

    /**
     * Adds an alarm row for every reminder instance at the earliest instance time from now on and
     * sets the system alarm at the next alarm row. With removeAlarms the unfired rows are
     * deleted first.
     */
    public synchronized void scheduleNextAlarm(boolean removeAlarms) {
        ContentResolver cr = mContext.getContentResolver();
        long now = System.currentTimeMillis();
        if (removeAlarms) {
            cr.delete(CalendarContract2.CalendarAlarms.calendarAlarmsUri,
                    "alarm_state=? AND alarm_time>=?", new String[] {"0", String.valueOf(now)});
        }
        try (Cursor cursor = cr.query(CalendarContract2.CalendarReminders.calendarRemindersUri,
                new String[] {"event_id", "event_type", "alarm_time"},
                "alarm_time=(SELECT MIN(alarm_time) FROM CalendarReminders WHERE alarm_time>=?)",
                new String[] {String.valueOf(now)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                int eventType = cursor.getInt(1);
                long alarmTime = cursor.getLong(2);
                if (!CalendarContract2.CalendarAlarms.hasAlarm(cr, eventId, eventType, alarmTime)) {
                    CalendarContract2.CalendarAlarms.insertAlarm(cr, eventId, eventType, alarmTime);
                }
            }
        }
        long nextAlarmTime = CalendarContract2.CalendarAlarms.getNextAlarmTime(cr, now);
        Logger.debug(TAG, "next alarm at " + nextAlarmTime);
        if (nextAlarmTime > 0) {
            CalendarContract2.CalendarAlarms.scheduleAlarm(mContext, mAlarmManager, nextAlarmTime);
        }
    }
}
