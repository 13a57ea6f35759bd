package com.syteza.calendar.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import app.util2.Logger;
import lunar.LunarDate;
import app.calendar.data.LunarUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class LeCalendarProvider extends ContentProvider {

    private Context mContext;

    protected SQLiteDatabase mDb;
    private ProviderMetaData mMetaData;
    private ContentResolver mContentResolver;

    // Dispatches to the reminder builder that matches the event type code.
    private int addRemindersForAkoReminder(long id, int eventType) {
        // Only the listed event types build reminders; any other type inserts nothing and returns
        // 0. Types 21 and 35 share one builder.
        int remindersInserted = 0;
        switch (eventType) {
            case 21:
            case 35:
                remindersInserted = addRemindersForReminder(id);
                break;
            case 22:
                remindersInserted = addRemindersForCreditcard(id);
                break;
            case 23:
                remindersInserted = addRemindersForFlight(id);
                break;
            case 25:
                remindersInserted = addRemindersForRemember(id);
                break;
            case 26:
                remindersInserted = addRemindersForCountdown(id);
                break;
            case 28:
                remindersInserted = addRemindersForAnalyticalPlaneTicket(id);
                break;
            case 29:
                remindersInserted = addRemindersForAnalyticalCreditCard(id);
                break;
            case 30:
                remindersInserted = addRemindersForAnalyticalTrain(id);
                break;
            case 31:
                remindersInserted = addRemindersForAnalyticalHealthCheck(id);
                break;
            case 32:
                remindersInserted = addRemindersForAnalyticalHotel(id);
                break;
            default:
                break;
        }

        return remindersInserted;
    }

    private int addRemindersForAnalyticalHotel(long id) {
        return addRemindersForReminder(id);
    }

    private int addRemindersForAnalyticalHealthCheck(long id) {
        return addRemindersForAnalyticalCreditCard(id);
    }

    @SuppressLint("Range")
    private int addRemindersForAnalyticalCreditCard(long id) {
        int remindersInserted = 0;
        String where = "_id=?";
        long startTime = 0L ;
        int alertAdvance = 0;
        int hasAlarm = 0;
        int card_reminders = 0;
        int eventType = 29;
        int type = 0;
        Cursor cursor = mDb.query("reminder", null,
                where, new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor != null
                    && cursor.moveToFirst()) {
                startTime = cursor.getLong(cursor.getColumnIndex("StartDate"));
                alertAdvance = cursor.getInt(cursor.getColumnIndex("alarm_time"));
                hasAlarm = cursor.getInt(cursor.getColumnIndex("HasAlarm"));
                card_reminders = cursor.getInt(cursor.getColumnIndex("card_reminders"));
                type = cursor.getInt(cursor.getColumnIndex("type"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        // A missing row leaves hasAlarm at 0, so nothing is inserted and no notification is sent.
        if(hasAlarm == 0) {
            return remindersInserted;
        }
        // There is one slot per card_reminders bit: 1 on the day, 2 one day before, 4 three days,
        // 8 a week, 16 fifteen days, 32 thirty days, 64 two days. -1 marks an unselected slot.
        long alarms[] = new long[7];
        long tomorrow = 86400000L;
        long threeDay = 259200000L;
        long oneWeek = 604800000L;
        long halfMonth = 1296000000L;
        long oneMonth = 2592000000L;
        long twoDay = 172800000L;
        for(int i = 0 ; i < 7 ; i++) {
            alarms[i] = -1;
        }
        // The alert advance is subtracted before the per-bit offsets, so every selected alarm
        // shifts back by the same amount. Example: card_reminders 6 gives T' - 1 day and T' - 3
        // days, where T' is StartDate minus getRealTimeFromType(alertAdvance).
        startTime = startTime - getRealTimeFromType(alertAdvance);

        if((card_reminders & 1) != 0) {
            alarms[0] = startTime;
        }
        if((card_reminders & 2) != 0) {
            alarms[1] = startTime - tomorrow;
        }
        if((card_reminders & 4) != 0) {
            alarms[2] = startTime - threeDay;
        }
        if((card_reminders & 8) != 0) {
            alarms[3] = startTime - oneWeek;
        }
        if((card_reminders & 16) != 0) {
            alarms[4] = startTime - halfMonth;
        }
        if((card_reminders & 32) != 0) {
            alarms[5] = startTime - oneMonth;
        }
        if((card_reminders & 64) != 0) {
            alarms[6] = startTime - twoDay;
        }
        long minTime = mMetaData.getTimeRange().startMillis;
        ArrayList<Long> alarms_minfilter = new ArrayList<Long>();

        for(int i = 0 ; i < 7 ; i++) {
            // Alarms before the provider's range start are dropped, which also removes the -1
            // placeholders.
            if(alarms[i] >= minTime) {
                alarms_minfilter.add(alarms[i]);
            }
        }
        ArrayList<ContentProviderOperation> operationList =
                new ArrayList<ContentProviderOperation>();
        if(alarms_minfilter.size() > 0) {
            // The health-check route (31) shares this builder. Only a row with type 10 stores
            // event type 31; every other row stores 29.
            if(type == 10) {
                eventType = 31;
            }
            for (long alarmTime: alarms_minfilter) {
                ContentValues rValuesDue = new ContentValues();
                rValuesDue.put("event_id", id);
                rValuesDue.put("event_type", eventType);
                rValuesDue.put("alarm_time", alarmTime);
                operationList.add(ContentProviderOperation.newInsert(
                        CalendarContract2.CalendarReminders.calendarRemindersUri).withValues(
                        rValuesDue).build());
            }
        }
        try {
            // The batch runs even when empty and then yields zero results. Failures are only
            // logged, so the method returns 0 but still sends the update notification.
            ContentProviderResult[] cpResults = mContentResolver.applyBatch("com.syteza.app.calendar", operationList);
            remindersInserted = cpResults.length;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        sendUpdateNotification();
        return remindersInserted;

    }

    private int addRemindersForAnalyticalTrain(long id) {
        return addRemindersForReminder(id);
    }

    private int addRemindersForAnalyticalPlaneTicket(long id) {
        return addRemindersForReminder(id);
    }


    @SuppressLint("Range")
    private int addRemindersForBirthday (long id) {
        Logger.debug("LeCalendarProvider", "addRemindforBirthday id " + id);
        int remindersInserted = 0;
        String where = "_id=?";
        ArrayList<ContentProviderOperation> operationList =
                new ArrayList<ContentProviderOperation>();
        Cursor cursor = mDb.query("birthday", null,
                where, new String[]{String.valueOf(id)}, null, null, null);
        int startYear = 0 ;
        int eventMonth = 0 ;
        int eventDay = 0 ;
        long alertTime = 0;
        int reminderType = 0;
        int isLunar = 0;
        int alertType = 0;
        int isLeapMonth = 0;
        int isDelete = 0;
        int hasAlarm = 0;
        try {
            if(cursor.moveToFirst()) {
                hasAlarm = cursor.getInt(cursor.getColumnIndex("HasAlarm"));
                startYear = cursor.getInt(cursor.getColumnIndex("year"));
                eventMonth = cursor.getInt(cursor.getColumnIndex("month"));
                eventDay = cursor.getInt(cursor.getColumnIndex("day"));
                alertTime = cursor.getLong(cursor.getColumnIndex("AlertTime"));
                reminderType = cursor.getInt(cursor.getColumnIndex("birthday_reminders"));
                isLunar = cursor.getInt(cursor.getColumnIndex("IsLunar"));
                alertType = cursor.getInt(cursor.getColumnIndex("AlertType"));
                isLeapMonth = cursor.getInt(cursor.getColumnIndex("is_leap_month"));
                isDelete = cursor.getInt(cursor.getColumnIndex("is_deleted"));
            } else {
                // A missing row inserts nothing and returns without sending the update
                // notification.
                Logger.error("LeCalendarProvider", "addRemindersForBirthday failed, cusor is empty");
                return remindersInserted;
            }

        } finally {
            cursor.close();
        }

        if(hasAlarm == 0) {
            return 0;
        }
        if (isDelete == 1) {
            return 0;
        }
        Calendar instance = Calendar.getInstance();
        int startYear1 = instance.get(Calendar.YEAR);
        LunarUtil lunarUtil = LunarUtil.obtain(mContext);
        // Reads the current lunar year. It must come before setTimeInMillis below, because the
        // same Calendar object is then moved to alertTime.
        int startYear2 = lunarUtil.toLunarDateOf(instance).year;
        // Only the hour and minute of AlertTime are used. Each year's alert date is rebuilt from
        // the stored month and day.
        instance.setTimeInMillis(alertTime);
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minutes = instance.get(Calendar.MINUTE);

        // Years outside 1901..2037 are replaced by AlertTimeCalculator.defaultYear before any
        // lunar conversion.
        if (startYear <= 1900 || startYear > 2037) {
            startYear = AlertTimeCalculator.defaultYear;
        }
        long minTime = mMetaData.getTimeRange().startMillis;
        ArrayList<Long> alarms_minfilter = new ArrayList<>();
        long[] alarmsSolar = new long[7];
        long[] alarmsLunar = new long[7];
        for (int i = 0; i < 7; i++) {
            alarmsSolar[i] = -1;
            alarmsLunar[i] = -1;
        }

        // Reminders for this year and the next one.
        for(int i = 0;i < 2;i++) {
            LunarDate dateLunar = null;
            // -1 means this calendar is not used for the alert type. Offsets from it stay
            // negative, so those slots drop at the minTime filter unless the range start is
            // negative.
            long mStartTimeSolar = -1;
            long mStartTimeLunar = -1;
            long tomorrow = 86400000L;
            long threeDay = 259200000L;
            long oneWeek = 604800000L;
            long halfMonth = 1296000000L;
            long oneMonth = 2592000000L;
            long twoDay = 172800000L;
            switch (isLunar) {
                case 0:
                    switch (alertType) {
                        case 1:
                            // Solar birthday with a lunar alert: the stored solar date is
                            // converted to lunar, then placed in the current lunar year.
                            // lunarDateAt receives the month minus one, while solarAlertMillis
                            // receives it as stored.
                            dateLunar = AlertTimeCalculator.lunarDateAt(lunarUtil, startYear, eventMonth-1, eventDay);
                            mStartTimeLunar = AlertTimeCalculator.lunarAlertMillis(lunarUtil, startYear2, dateLunar ,hour, minutes);
                            break;
                        case 2:
                            mStartTimeSolar = AlertTimeCalculator.solarAlertMillis(startYear1, eventMonth, eventDay,hour, minutes);
                            break;
                        case 3:
                            dateLunar = AlertTimeCalculator.lunarDateAt(lunarUtil, startYear, eventMonth-1, eventDay);
                            mStartTimeLunar = AlertTimeCalculator.lunarAlertMillis(lunarUtil, startYear2, dateLunar, hour, minutes);
                            mStartTimeSolar = AlertTimeCalculator.solarAlertMillis(startYear1, eventMonth, eventDay,hour, minutes);
                            break;
                        default:
                            mStartTimeSolar = AlertTimeCalculator.solarAlertMillis(startYear1, eventMonth, eventDay,hour, minutes);
                            break;
                    }
                    break;
                default://lunar
                    // The stored date is lunar, and isLeapMonth selects the leap month. Month
                    // element [1] from solarParts is raised by one to match the month
                    // solarAlertMillis takes.
                    dateLunar = new LunarDate(startYear, eventMonth, eventDay, isLeapMonth);
                    if (alertType == 1) {
                        mStartTimeLunar = AlertTimeCalculator.lunarAlertMillis(lunarUtil, startYear2, dateLunar, hour, minutes);
                    } else if (alertType == 2) {
                        int[] mSolar = AlertTimeCalculator.solarParts(lunarUtil, dateLunar);
                        mStartTimeSolar = AlertTimeCalculator.solarAlertMillis(startYear1, mSolar[1] + 1, mSolar[2], hour, minutes);
                    } else if (alertType == 3) {
                        int[] mSolar = AlertTimeCalculator.solarParts(lunarUtil, dateLunar);
                        mStartTimeSolar = AlertTimeCalculator.solarAlertMillis(startYear1, mSolar[1] + 1, mSolar[2], hour, minutes);
                        mStartTimeLunar = AlertTimeCalculator.lunarAlertMillis(lunarUtil, startYear2, dateLunar, hour, minutes);
                    } else {
                        mStartTimeLunar = AlertTimeCalculator.lunarAlertMillis(lunarUtil, startYear2, dateLunar, hour, minutes);
                    }
                    break;
            }

            if((reminderType & 1) != 0) {
                alarmsSolar[0] = mStartTimeSolar;
                alarmsLunar[0] = mStartTimeLunar;
            }
            if((reminderType & 2) != 0) {
                alarmsSolar[1] = mStartTimeSolar - tomorrow;
                alarmsLunar[1] = mStartTimeLunar - tomorrow;
            }
            if((reminderType & 4) != 0) {
                alarmsSolar[2] = mStartTimeSolar - threeDay;
                alarmsLunar[2] = mStartTimeLunar - threeDay;
            }
            if((reminderType & 8) != 0) {
                alarmsSolar[3] = mStartTimeSolar - oneWeek;
                alarmsLunar[3] = mStartTimeLunar - oneWeek;
            }
            if((reminderType & 16) != 0) {
                alarmsSolar[4] = mStartTimeSolar - halfMonth;
                alarmsLunar[4] = mStartTimeLunar - halfMonth;
            }
            if((reminderType & 32) != 0) {
                alarmsSolar[5] = mStartTimeSolar - oneMonth;
                alarmsLunar[5] = mStartTimeLunar - oneMonth;
            }
            if((reminderType & 64) != 0) {
                alarmsSolar[6] = mStartTimeSolar - twoDay;
                alarmsLunar[6] = mStartTimeLunar - twoDay;
            }

            for (int j = 0; j < 7; j++) {
                if(alarmsSolar[j] >= minTime) {
                    alarms_minfilter.add(alarmsSolar[j]);
                }
            }

            for (int j = 0; j < 7; j++) {
                if(alarmsLunar[j] >= minTime) {
                    alarms_minfilter.add(alarmsLunar[j]);
                }
            }
            // Both years advance together, so the second pass targets next year in each calendar.
            // The arrays are not reset between passes. reminderType is the same each time, so
            // every pass overwrites the same slots and unset ones stay -1.
            startYear1 = startYear1 + 1;
            startYear2 = startYear2 + 1;
        }

        if(alarms_minfilter.size() > 0) {
            // Birthday reminders are stored as event type 0. Solar and lunar times are added
            // separately with no duplicate check. Alert type 3 can yield up to 28 rows (7 slots ×
            // 2 calendars × 2 years).
            int eventType = 0;
            for (long alarmTime: alarms_minfilter) {
                ContentValues rValuesDue = new ContentValues();
                rValuesDue.put("event_id", id);
                rValuesDue.put("event_type", eventType);
                rValuesDue.put("alarm_time", alarmTime);
                operationList.add(ContentProviderOperation.newInsert(
                        CalendarContract2.CalendarReminders.calendarRemindersUri).withValues(
                        rValuesDue).build());
            }
        }
        try {
            ContentProviderResult[] cpResults = mContentResolver.applyBatch("com.syteza.app.calendar", operationList);
            remindersInserted = cpResults.length;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        sendUpdateNotification();
        return remindersInserted;

    }


    @SuppressLint("Range")
    private int addRemindersForCountdown(long id) {
        int remindersInserted = 0;
        String where = "_id=?";
        long startTime = 0L ;
        int hasAlarm = 0;
        int card_reminders = 0;
        int eventType = 26;
        Cursor cursor = mDb.query("reminder", null,
                where, new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor != null
                    && cursor.moveToFirst()) {
                startTime = cursor.getLong(cursor.getColumnIndex("StartDate"));
                hasAlarm = cursor.getInt(cursor.getColumnIndex("HasAlarm"));
                card_reminders = cursor.getInt(cursor.getColumnIndex("card_reminders"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        if(hasAlarm == 0) {
            return remindersInserted;
        }
        long alarms[] = new long[7];
        // The offsets are fixed day counts: 86400000 ms is 24 h, and 2592000000 ms is 30 days, not
        // a calendar month.
        long tomorrow = 86400000L;
        long threeDay = 259200000L;
        long oneWeek = 604800000L;
        long halfMonth = 1296000000L;
        long oneMonth = 2592000000L;
        long twoDay = 172800000L;
        for(int i = 0 ; i < 7 ; i++) {
            alarms[i] = -1;
        }
        if((card_reminders & 1) != 0) {
            alarms[0] = startTime;
        }
        if((card_reminders & 2) != 0) {
            alarms[1] = startTime - tomorrow;
        }
        if((card_reminders & 4) != 0) {
            alarms[2] = startTime - threeDay;
        }
        if((card_reminders & 8) != 0) {
            alarms[3] = startTime - oneWeek;
        }
        if((card_reminders & 16) != 0) {
            alarms[4] = startTime - halfMonth;
        }
        if((card_reminders & 32) != 0) {
            alarms[5] = startTime - oneMonth;
        }
        if((card_reminders & 64) != 0) {
            alarms[6] = startTime - twoDay;
        }
        long minTime = mMetaData.getTimeRange().startMillis;
        ArrayList<Long> alarms_minfilter = new ArrayList<Long>();

        for(int i = 0 ; i < 7 ; i++) {
            if(alarms[i] >= minTime) {
                alarms_minfilter.add(alarms[i]);
            }
        }
        ArrayList<ContentProviderOperation> operationList =
                new ArrayList<ContentProviderOperation>();
        if(alarms_minfilter.size() > 0) {
            for (long alarmTime: alarms_minfilter) {
                ContentValues rValuesDue = new ContentValues();
                rValuesDue.put("event_id", id);
                rValuesDue.put("event_type", eventType);
                rValuesDue.put("alarm_time", alarmTime);
                operationList.add(ContentProviderOperation.newInsert(
                        CalendarContract2.CalendarReminders.calendarRemindersUri).withValues(
                        rValuesDue).build());
            }
        }
        try {
            ContentProviderResult[] cpResults = mContentResolver.applyBatch("com.syteza.app.calendar", operationList);
            remindersInserted = cpResults.length;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        sendUpdateNotification();
        return remindersInserted;

    }

    @SuppressLint("Range")
    private int addRemindersForCreditcard(long id) {
        int remindersInserted = 0;
        String where = "_id=?";
        long startTime = 0L ;
        int hasAlarm = 0;
        int card_reminders = 0;
        int eventType = 22;
        long smsId = -1;
        int paymentDay = 0;
        Cursor cursor = mDb.query("reminder", null,
                where, new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor != null
                    && cursor.moveToFirst()) {
                startTime = cursor.getLong(cursor.getColumnIndex("StartDate"));
                hasAlarm = cursor.getInt(cursor.getColumnIndex("HasAlarm"));
                paymentDay = cursor.getInt(cursor.getColumnIndex("DayOfMonth"));
                card_reminders = cursor.getInt(cursor.getColumnIndex("card_reminders"));
                smsId = cursor.getLong(cursor.getColumnIndex("sms_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        if(hasAlarm == 0) {
            return remindersInserted;
        }
        // Slots 0..5 hold offsets of 0 to 5 days. Slot 6 is never set, so bit 64 has no effect
        // here. flags keeps the chosen bits so later months can rebuild their alarms.
        int count = 6;
        long alarms[] = new long[count+1];
        int flags[] = new int[count + 1];
        long oneDay = 86400000L;
        long twoDay = 172800000L;
        long threeDay = 259200000L;
        long fourDay = 345600000L;
        long fiveDay = 432000000L;
        for(int i = 0 ; i < count + 1 ; i++) {
            alarms[i] = -1;
            flags[i] = 0;
        }
        if((card_reminders & 1) != 0) {
            flags[0] = 1;
            alarms[0] = startTime;
        }
        if((card_reminders & 2) != 0) {
            flags[1] = 1;
            alarms[1] = startTime - oneDay;
        }
        if((card_reminders & 4) != 0) {
            flags[2] = 1;
            alarms[2] = startTime - twoDay;
        }
        if((card_reminders & 8) != 0) {
            flags[3] = 1;
            alarms[3] = startTime - threeDay;
        }
        if((card_reminders & 16) != 0) {
            flags[4] = 1;
            alarms[4] = startTime - fourDay;
        }
        if((card_reminders & 32) != 0) {
            flags[5] = 1;
            alarms[5] = startTime - fiveDay;
        }
        ProviderMetaData.TimeRange timeRange = mMetaData.getTimeRange();
        long endTime = timeRange.endMillis;
        // Both the single-date and the monthly path filter against the range start; the range end
        // only stops the monthly loop.
        long currentTime = timeRange.startMillis;
        ArrayList<Long> alarms_minfilter = new ArrayList<Long>();
        // A card with sms_id > 0 gets alarms for its one due date only. Otherwise alarms repeat
        // monthly on DayOfMonth until endMillis.
        if (smsId > 0) {
            for(int i = 0 ; i < count + 1; i++) {
                if(alarms[i] >= currentTime) {
                    alarms_minfilter.add(alarms[i]);
                }
            }
        } else {
            // Repeat monthly on the payment day until the end of the range;
            // months shorter than the payment day are skipped.
            boolean skipNext = false;
            Calendar c = Calendar.getInstance();
            // This is a do-while, so the first due date's alarms are collected even when startTime
            // already lies at or past the range end. Each later pass moves to the payment day of
            // the following month.
            do {
                if(!skipNext) {
                    for(int i = 0;i<count+1;i++) {
                        if(alarms[i] >= currentTime) {
                            alarms_minfilter.add(alarms[i]);
                        }
                    }
                }
                // Moving to the 1st before testing the month length keeps the check on the target
                // month. The hour and minute of the previous due date carry over.
                c.setTimeInMillis(startTime);
                c.add(Calendar.MONTH, 1);
                c.set(Calendar.DAY_OF_MONTH, 1);
                // A month shorter than the payment day leaves the calendar on its 1st and sets
                // skipNext, so that date's alarms are not collected. The next pass advances from
                // the 1st. Example: payment day 31 from 31 January gives 1 February (skipped),
                // then 31 March.
                if(paymentDay <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    c.set(Calendar.DAY_OF_MONTH, paymentDay);
                    skipNext = false;
                } else {
                    skipNext = true;
                }
                startTime = c.getTimeInMillis();
                // Only slots 0..5 are rebuilt; slot 6 stays -1.
                alarms[0] = flags[0] == 0 ? -1 : startTime;
                alarms[1] = flags[1] == 0 ? -1 : startTime - oneDay;
                alarms[2] = flags[2] == 0 ? -1 : startTime - twoDay;
                alarms[3] = flags[3] == 0 ? -1 : startTime - threeDay;
                alarms[4] = flags[4] == 0 ? -1 : startTime - fourDay;
                alarms[5] = flags[5] == 0 ? -1 : startTime - fiveDay;
            } while(startTime < endTime);
        }
        ArrayList<ContentProviderOperation> operationList =
                new ArrayList<ContentProviderOperation>();
        if(alarms_minfilter.size() > 0) {
            for (long alarmTime: alarms_minfilter) {
                ContentValues rValuesDue = new ContentValues();
                rValuesDue.put("event_id", id);
                rValuesDue.put("event_type", eventType);
                rValuesDue.put("alarm_time", alarmTime);
                operationList.add(ContentProviderOperation.newInsert(
                        CalendarContract2.CalendarReminders.calendarRemindersUri).withValues(
                        rValuesDue).build());
            }
        }
        try {
            ContentProviderResult[] cpResults = mContentResolver.applyBatch("com.syteza.app.calendar", operationList);
            remindersInserted = cpResults.length;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        sendUpdateNotification();
        return remindersInserted;

    }

}
