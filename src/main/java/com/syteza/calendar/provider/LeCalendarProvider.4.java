package com.syteza.calendar.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util2.Logger;
import app.calendar.data.LunarUtil;
import lunar.LunarCalendar;
import lunar.LunarDate;

/**
 * Content provider that expands rows of the reminder table into individual alarm rows in
 * CalendarReminders. Only times at or after the start of mMetaData's time range are kept.
 */
public class LeCalendarProvider extends ContentProvider {
    private static final Boolean DEBUG = false;
    private CalendarAlarmManager  mCalendarAlarm;
    private ContentResolver mContentResolver;
    protected SQLiteDatabase mDb;
    private Context mContext;
    private MetaData mMetaData;
    
    /**
     * Flight reminder: one alarm exactly at StartDate with event_type 23. Returns 1 when a row was
     * inserted, otherwise 0.
     */
    @SuppressLint("Range")
    private int addRemindersForFlight(long idRemind) {
        long dateStart = 0;
        int hasAlarm = 0;
         String remindSelection = "_id=?";
         String[] selectReminderArgs = new String[] {String.valueOf(idRemind)};
         Cursor cursor  = mDb.query("reminder", null, remindSelection, selectReminderArgs, null, null, null);
         try {
             if (null != cursor&& cursor.moveToFirst()) {
                 dateStart = cursor.getLong(cursor.getColumnIndex("StartDate"));
                 hasAlarm = cursor.getInt(cursor.getColumnIndex("HasAlarm"));
             }
         } catch (Exception e) {
             e.printStackTrace();
         }finally {
              if (null != cursor) {
                  cursor.close();
              }
         }

         // A missing row leaves hasAlarm at 0, so an unknown id inserts nothing.
         if (hasAlarm == 0) {
             return 0;
         }

         final MetaData.TimeRange range = mMetaData.getTimeRange();
         final long start = range.start;
         if (dateStart < start) {
             return 0;
         }
         ContentValues values = new ContentValues();
         values.put("event_id", idRemind);
         values.put("event_type" ,23);
         values.put("alarm_time", dateStart);
         // This insert goes through the ContentResolver rather than mDb. A null Uri counts as
         // failure and skips the notification.
         Uri uri = mContentResolver.insert(CalendarContract2.CalendarReminders.CONTENT_URI, values);
         if (uri != null) {
                 sendUpdateNotification();
         } else {
                 return 0;
         }

         return 1;
    }
            
    /**
     * Remember reminder: yearly anniversary alarms with event_type 25. alert_type picks the
     * calendar: 1 lunar, 2 solar, 3 both, anything else solar. Returns the number of batch
     * results.
     */
    @SuppressLint("Range")
    private int addRemindersForRemember(long idRemind) {
          Logger.debug("LeCalendarProvider", "addRemindersForRemember id " + idRemind);
           long dateStart = 0;
           int hasAlarm = 0;
           int cardReminders = 0;
           // Defaults to solar, although a missing row returns early because hasAlarm stays 0.
           int alarmSelect = 2;
           String remindSelection = "_id=?";
           String[] selectReminderArgs = new String[] {String.valueOf(idRemind)};
           Cursor cursor  = mDb.query("reminder", null, remindSelection, selectReminderArgs, null, null, null);
           try {
               if (null != cursor&& cursor.moveToFirst()) {
                   dateStart = cursor.getLong(cursor.getColumnIndex("StartDate"));
                   hasAlarm = cursor.getInt(cursor.getColumnIndex("HasAlarm"));
                   cardReminders = cursor.getInt(cursor.getColumnIndex("card_reminders"));
                   alarmSelect = cursor.getInt(cursor.getColumnIndex("alert_type"));
               }
           } catch (Exception e) {
               e.printStackTrace();
           }finally {
                if (null != cursor) {
                    cursor.close();
                }
           }
           if (0 == hasAlarm) {
                    return 0;
           }
           // Calculate the dates when the reminder happened
           Calendar calendar = Calendar.getInstance();
           int year = calendar.get(Calendar.YEAR);
           LunarUtil lunar = LunarUtil.obtain(mContext);
           int solor_y  = lunar.toLunarDateOf(calendar).year;
           calendar.setTimeInMillis(dateStart);
           int hour = calendar.get(Calendar.HOUR_OF_DAY);
           int minute = calendar.get(Calendar.MINUTE);
 
           int month = calendar.get(Calendar.MONTH);
           int day = calendar.get(Calendar.DAY_OF_MONTH);
           //it needs lunar info for lunar convert when query
           LunarDate lunarDate = lunar.toLunarDateOf(calendar);
           int lunar_y = lunarDate.year;
           int lunar_m = lunarDate.month;
           int lunar_d = lunarDate.day;
           final MetaData.TimeRange range = mMetaData.getTimeRange();
           final long start = range.start;
           List<Long> reminders = new ArrayList<Long>();
           // These arrays live outside the loop. A slot whose bit is clear stays -1, and the <
           // start filter drops it whenever start is not negative.
           long solar_optional_reminder_alarms[] = {-1, -1, -1, -1, -1, -1, -1};
           long lunar_optional_reminder_alarms[] = {-1, -1, -1, -1, -1, -1, -1};

           // Two passes cover this year's anniversary and next year's.
           final int reminder_count = 2;
           for (int i = 0; i < reminder_count; i++) {
               long solar_alarm = -1;
               long lunar_alarm = -1;
               Logger.info("ykm", "yykkmm" + " alert_type:" + alarmSelect + "  solor:2" + "  lunar:1");
               switch (alarmSelect) {
               case 1:
                   // lunar only
                   lunar_alarm = AlarmTimeCalculator.getLunarAlarmTime(lunar, solor_y + i, new LunarDate(lunar_y, lunar_m, lunar_d), hour, minute);
                   break;
               case 2:
                   solar_alarm = AlarmTimeCalculator.getSolarAlarmTime(year + i, month + 1, day, hour, minute);
                   break;
               case 3:
                   solar_alarm = AlarmTimeCalculator.getSolarAlarmTime(year + i, month + 1, day, hour, minute);
                   lunar_alarm = AlarmTimeCalculator.getLunarAlarmTime(lunar, solor_y + i, new LunarDate(lunar_y, lunar_m, lunar_d), hour, minute);
                   break;
               default:
                   solar_alarm = AlarmTimeCalculator.getSolarAlarmTime(year + i, month + 1, day, hour, minute);
                   break;
               }
               // card_reminders bit flags: bit 0 on the day, 1 one day before, 6 two days, 2 three
               // days, 3 a week, 4 fifteen days, 5 thirty days before. For example, 3 gives the
               // day itself and one day before.
               if ((cardReminders & (int)1<<0) != 0) {
                   solar_optional_reminder_alarms[0] = solar_alarm;
                   lunar_optional_reminder_alarms[0] = lunar_alarm;
               }
               if ((cardReminders & (int)1<<1) != 0) {
                   solar_optional_reminder_alarms[1] = solar_alarm - DateUtils.DAY_IN_MILLIS;
                   lunar_optional_reminder_alarms[1] = lunar_alarm - DateUtils.DAY_IN_MILLIS;
               }
               if ((cardReminders & (int)1<<2) != 0) {
                   solar_optional_reminder_alarms[2] = solar_alarm - 3 * DateUtils.DAY_IN_MILLIS;
                   lunar_optional_reminder_alarms[2] = lunar_alarm - 3 * DateUtils.DAY_IN_MILLIS;
               }
               if ((cardReminders & (int)1<<3) != 0) {
                   solar_optional_reminder_alarms[3] = solar_alarm - DateUtils.WEEK_IN_MILLIS;
                   lunar_optional_reminder_alarms[3] = lunar_alarm - DateUtils.WEEK_IN_MILLIS;
               }
               if ((cardReminders & (int)1<<4) != 0) {
                   solar_optional_reminder_alarms[4] = solar_alarm - 15 * DateUtils.DAY_IN_MILLIS;
                   lunar_optional_reminder_alarms[4] = lunar_alarm - 15 * DateUtils.DAY_IN_MILLIS;
               }
               if ((cardReminders & (int)1<<5) != 0) {
                   solar_optional_reminder_alarms[5] = solar_alarm - 30 * DateUtils.DAY_IN_MILLIS;
                   lunar_optional_reminder_alarms[5] = lunar_alarm - 30 * DateUtils.DAY_IN_MILLIS;
               }
               if ((cardReminders & (int)1<<6) != 0) {
                   solar_optional_reminder_alarms[6] = solar_alarm - 2 * DateUtils.DAY_IN_MILLIS;
                   lunar_optional_reminder_alarms[6] = lunar_alarm - 2 * DateUtils.DAY_IN_MILLIS;
               }

               // Solar and lunar times are added independently with no de-duplication. Under
               // alert_type 3 two equal times produce two rows.
               for (int j=0; j< 7; j++) {
                  if (solar_optional_reminder_alarms[j] < start)
                      continue;
                   reminders.add(solar_optional_reminder_alarms[j]);
                  if (DEBUG) Logger.debug("ykm", "yykkmm" +  " remember alarm at " + solar_optional_reminder_alarms[j]  + " " +
                                     DateUtils.formatDateTime(mContext, solar_optional_reminder_alarms[j], DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
               }
               for (int j=0; j< 7; j++) {
                   if (lunar_optional_reminder_alarms[j] < start)
                       continue;
                   reminders.add(lunar_optional_reminder_alarms[j]);
                   if (DEBUG) Logger.debug("ykm", "yykkmm" +  " remember lunar alarm at " + lunar_optional_reminder_alarms[j]  + " " +
                           DateUtils.formatDateTime(mContext, lunar_optional_reminder_alarms[j], DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
               }
           }

           ArrayList<ContentProviderOperation> operationList =  new ArrayList<ContentProviderOperation>();
           if (reminders.size() > 0) {
              for (Long alarmTime : reminders) {
                  ContentValues values = new ContentValues();
                  values.put("event_id", idRemind);
                  values.put("event_type" ,25);
                  values.put("alarm_time", alarmTime);
                  operationList.add(ContentProviderOperation.
                          newInsert(CalendarContract2.CalendarReminders.CONTENT_URI)
                          .withValues(values)
                          .build());
              }
           }

           // deled stays 0 when the batch throws. The update notification is sent either way.
           int deled = 0;
           try {
               deled = mContentResolver.applyBatch("com.syteza.app.calendar", operationList).length;
           } catch (RemoteException e) {
               e.printStackTrace();
           } catch (OperationApplicationException e) {
               e.printStackTrace();
           }

           sendUpdateNotification();
           return deled;
    }

    /**
     * Plain reminder. Reads the row, subtracts the lead time coded in alarm_time, and expands the
     * repeat given by alarm_type inside the metadata time range. The results are written straight
     * to CalendarReminders.
     */
    @SuppressLint("Range")
    private int addRemindersForReminder(long idRemind) {
         long dateStart = 0;
         int hasAlarm = 0;
         int priority = 0;
         int alarmType = 0;
         // The state column selects solar (0) or lunar (1) for the monthly and yearly repeats
         // only.
         int alarmSelect = 0;//0 solar, 1 lunar
         int type = 1;
         String extra = null;
         String remindSelection = "_id=?";
         // Used only for the debug timing log.
         final long currentTime = System.nanoTime();
         String[] selectReminderArgs = new String[] {String.valueOf(idRemind)};
         Cursor cursor  = mDb.query("reminder", null, remindSelection, selectReminderArgs, null, null, null);
         try {
             if (null != cursor&& cursor.moveToFirst()) {
                 dateStart = cursor.getLong(cursor.getColumnIndex("StartDate"));
                 priority = cursor.getInt(cursor.getColumnIndex("alarm_time"));
                 alarmType = cursor.getInt(cursor.getColumnIndex("alarm_type"));
                 hasAlarm = cursor.getInt(cursor.getColumnIndex("HasAlarm"));
                 alarmSelect = cursor.getInt(cursor.getColumnIndex("state"));
                 extra = cursor.getString(cursor.getColumnIndex("data3"));
                 type = cursor.getInt(cursor.getColumnIndex("type"));
            }
         } catch (Exception e) {
             e.printStackTrace();
         }finally {
              if (null != cursor) {
                  cursor.close();
              }
         }
         // The type 11 change runs before the lead time is subtracted, so the offset counts back
         // from 09:00 of the start day. A one-hour lead gives 08:00.
         if (type == 11) {
             Calendar cal = Calendar.getInstance();
             cal.setTimeInMillis(dateStart);
             cal.set(Calendar.HOUR_OF_DAY, 9);
             cal.set(Calendar.MINUTE, 00);
             cal.set(Calendar.SECOND, 00);
             dateStart = cal.getTimeInMillis();
         }
         if (hasAlarm == 0) {
             return 0;
         }
         long wakeupTime = dateStart - getRealTimeFromType(priority);
        final MetaData.TimeRange range = mMetaData.getTimeRange();
        final long end = range.end;
        final long start = range.start;
         List<Long> reminders = new ArrayList<Long>();
         // Every repeat loop is a do-while. The first occurrence is therefore tested against start
         // even when it already lies at or past end.
         switch(alarmType) {
         case 1: // simple timed alarm every day
            do {
                if (wakeupTime >= start) {
                    reminders.add(wakeupTime);
                }
                // The step is a fixed 24 hours, so across a daylight-saving change the local clock
                // time of later alarms shifts by an hour.
                wakeupTime += DateUtils.DAY_IN_MILLIS;
            } while (wakeupTime < end);
             break;
         case 2: //simple timed alarm except Saturday and Sunday
             Calendar cal = Calendar.getInstance();
             do {
                 cal.setTimeInMillis(wakeupTime);
                 // A Saturday moves two days and a Sunday one day, both onto Monday. The step
                 // after that is one day.
                 if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                     wakeupTime = wakeupTime + 2 * DateUtils.DAY_IN_MILLIS;
                 } else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                     wakeupTime = wakeupTime + DateUtils.DAY_IN_MILLIS;
                 }
                 if (wakeupTime >= start) {
                     reminders.add(wakeupTime);
                 }
                 wakeupTime += DateUtils.DAY_IN_MILLIS;
             } while (wakeupTime < end);
             break;
         case 3: // simple timed alarm every seven days
             do {
                 if (wakeupTime >= start) {
                     reminders.add(wakeupTime);
                 }
                 wakeupTime += DateUtils.WEEK_IN_MILLIS;
             } while (wakeupTime < end);
             break;
         case 4: { // same weekday in the same week of every month
             Calendar calendar = Calendar.getInstance();
             calendar.setTimeInMillis(wakeupTime);
             // weekno is the zero-based occurrence of the weekday within its month. Day 15 gives
             // (15-1)/7 = 2, the third such weekday; days 29 to 31 give 4, the fifth one.
             int weekno = (calendar.get(Calendar.DAY_OF_MONTH) - 1) / 7;
             int wd = calendar.get(Calendar.DAY_OF_WEEK);
             do {
                 // The time of day is kept because only DAY_OF_MONTH is changed on calendar.
                 long[] week_in_month = {0, 0, 0, 0, 0};
                 if (wakeupTime >= start) {
                     reminders.add(wakeupTime);
                 }
                 calendar.setTimeInMillis(wakeupTime);
                 calendar.add(Calendar.MONTH, 1);
                 calendar.set(Calendar.DAY_OF_MONTH, 1);
                 int totaldayofMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                 int i = 0;
                 for (int cd=1; cd <= totaldayofMonth; cd++) {
                     calendar.set(Calendar.DAY_OF_MONTH, cd);
                     if (calendar.get(Calendar.DAY_OF_WEEK) == wd) {
                         week_in_month[i] = calendar.getTimeInMillis();
                         i++;
                     }
                 }
                 // A month holds at most five of any weekday, so week_in_month has five slots.
                 // When the next month has only four, slot 4 stays 0 and the fourth occurrence is
                 // used instead.
                 if (weekno == 4) {
                     wakeupTime = week_in_month[4];
                     if (wakeupTime == 0) {
                        wakeupTime = week_in_month[3];
                     }
                 } else {
                     wakeupTime = week_in_month[weekno];
                 }
             } while(wakeupTime < end);
             break;
         }
         case 5: // same day every month
             if (alarmSelect == 0) {//solar
                 Calendar cal0 = Calendar.getInstance();
                 cal0.setTimeInMillis(wakeupTime);
                 int day_of_month = cal0.get(Calendar.DAY_OF_MONTH);
                 boolean no_month = false;

                 do {
                    if (!no_month) {
                        if (wakeupTime >= start) {
                            reminders.add(wakeupTime);
                        }
                    }
                    cal0.setTimeInMillis(wakeupTime);
                    cal0.add(Calendar.MONTH, 1);
                    cal0.set(Calendar.DAY_OF_MONTH, 1);
                    int totalDaysOfMouth = cal0.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // If the next month is too short for the start day (day 31 against a 30-day
                    // month), that month is skipped. cal0 is left on day 1 only as a stepping
                    // point and is not added. So a monthly alarm on the 31st goes from January
                    // straight to March.
                    if (day_of_month <= totalDaysOfMouth) {
                        cal0.set(Calendar.DAY_OF_MONTH, day_of_month);
                        no_month = false;
                    } else {
                        no_month = true;
                    }
                    wakeupTime = cal0.getTimeInMillis();
                 } while(wakeupTime < end);
             } else if (alarmSelect == 1) {//lunar
                 Calendar time_zero = Calendar.getInstance();
                 time_zero.setTimeInMillis(wakeupTime);
                 int band = time_zero.get(Calendar.HOUR_OF_DAY);
                 int bpinute = time_zero.get(Calendar.MINUTE);
                 LunarUtil lunar = LunarUtil.obtain(mContext);
                 LunarDate date = lunar.toLunarDateOf(time_zero);
                 int day_of_month = date.day;
                 boolean no_month = false;
                 do {
                     if (!no_month) {
                         if (wakeupTime >= start) {
                             reminders.add(wakeupTime);
                             Logger.debug("CalendarAlarms",
                                     "yykkmm" +  " lunar alarm at " + wakeupTime  + " " +
                                             DateUtils.formatDateTime(mContext, wakeupTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
                         }
                     }
                     time_zero.setTimeInMillis(wakeupTime);
                     LunarDate lunar_date = lunar.toLunarDateOf(time_zero);
                     // Lunar month 12 rolls over to month 1 of the next lunar year. Leap months
                     // are not handled separately here.
                     if (lunar_date.month == 12) {
                         lunar_date.year = lunar_date.year + 1 ;
                         lunar_date.month = 1;
                     } else {
                         lunar_date.month = lunar_date.month +1;
                     }
                     int total_days = LunarCalendar.getMonthDays(lunar_date.year, lunar_date.month);
                     // If the lunar month is too short for the start day, lunar_date.day keeps its
                     // current value. The converted date then only serves as a stepping point;
                     // no_month keeps it out of the list.
                     if (day_of_month <= total_days) {
                         lunar_date.day = day_of_month ;
                         no_month = false;
                     } else {
                         no_month = true;
                     }
                     int []solar = lunar.getSolarDateParts(lunar_date);
                     time_zero.set(solar[0], solar[1], solar[2]);
                     // Hour and minute come from the first occurrence, captured once before the
                     // loop. The lunar-to-solar conversion sets only the date, so they must be
                     // restored on every step.
                     time_zero.set(Calendar.HOUR_OF_DAY, band);
                     time_zero.set(Calendar.MINUTE, bpinute);
                     time_zero.set(Calendar.SECOND, 0);
                     time_zero.set(Calendar.MILLISECOND, 0);
                     wakeupTime = time_zero.getTimeInMillis();
                 } while(wakeupTime < end);
             }
             break;
         case 6:
            if (alarmSelect == 0) {//solar
                Calendar cal6 = Calendar.getInstance();
                cal6.setTimeInMillis(wakeupTime);
                int day_of_month = cal6.get(Calendar.DAY_OF_MONTH);
                boolean no_month = false;

                do {
                   if (!no_month) {
                       if (wakeupTime >= start) {
                           reminders.add(wakeupTime);
                       }
                   }
                   cal6.setTimeInMillis(wakeupTime);
                   cal6.add(Calendar.YEAR, 1);
                   cal6.set(Calendar.DAY_OF_MONTH, 1);
                   int totalDaysOfMouth = cal6.getActualMaximum(Calendar.DAY_OF_MONTH);
                   // A yearly alarm on 29 February lands on day 1 in common years and is skipped
                   // there. It next fires in a leap year.
                   if (day_of_month <= totalDaysOfMouth) {
                       cal6.set(Calendar.DAY_OF_MONTH, day_of_month);
                       no_month = false;
                   } else {
                       no_month = true;
                   }
                   wakeupTime = cal6.getTimeInMillis();
                } while(wakeupTime < end);
            } else if (alarmSelect == 1) {//lunar
                Calendar time_zero6 = Calendar.getInstance();
                time_zero6.setTimeInMillis(wakeupTime);
                int band = time_zero6.get(Calendar.HOUR_OF_DAY);
                int bpinute = time_zero6.get(Calendar.MINUTE);
                LunarUtil lunar6 = LunarUtil.obtain(mContext);
                LunarDate date6 = lunar6.toLunarDateOf(time_zero6);
                int day_of_month =  date6.day; //lunar day
                // The lunar month is fixed from the first occurrence and reused every year. Only
                // the year is advanced.
                int month = date6.month; // keep the lunar month
                boolean no_month = false;
                do {
                    if (!no_month) {
                        if (wakeupTime >= start) {
                            reminders.add(wakeupTime);
                            Logger.debug("CalendarAlarms",
                                     "yykkmm" +  " lunar alarm at " + wakeupTime  + " " +
                                            DateUtils.formatDateTime(mContext, wakeupTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
                        }
                    }
                    time_zero6.setTimeInMillis(wakeupTime);
                    LunarDate lunar_date = lunar6.toLunarDateOf(time_zero6);
                    lunar_date.year = lunar_date.year + 1 ;
                    int total_days = LunarCalendar.getMonthDays(lunar_date.year, month);
                    if ( day_of_month <=  total_days) {
                        lunar_date.day = day_of_month ;
                        no_month = false;
                    } else {
                        no_month = true;
                    }
                    int []solar = lunar6.getSolarDateParts(lunar_date);
                    time_zero6.set(solar[0], solar[1], solar[2]);
                    time_zero6.set(Calendar.HOUR_OF_DAY, band);
                    time_zero6.set(Calendar.MINUTE, bpinute);
                    time_zero6.set(Calendar.SECOND, 0);
                    time_zero6.set(Calendar.MILLISECOND, 0);
                    wakeupTime = time_zero6.getTimeInMillis();
                } while(wakeupTime < end);
            }
            break;
        case 7:
            // A null or empty data3 falls through to default and yields one alarm.
            if (!TextUtils.isEmpty(extra)) {
                 RecurrenceHelper recurrenceHelper = new RecurrenceHelper();
                 // RecurrenceHelper expands the data3 rule from the first wakeup time, bounded by
                 // the range start and end.
                 long[] expand = recurrenceHelper.expandRecurrence(extra, wakeupTime, start, end);
                 for (long time : expand) {
                     reminders.add(time);
                 }
                 break;
            }
            //go to default when extra is null or empty
         default:
              if (wakeupTime >= start) {
                  reminders.add(wakeupTime);
              }
         } //switch
         final long result = System.nanoTime();
         if (DEBUG) Logger.debug("LeCalendarProvider", "yykkmmm" +  " calculation took " + (result - currentTime)/1000000 + "ms");
         if (DEBUG) Logger.debug("LeCalendarProvider", "yykkmmm" +  " reminder size: " + reminders.size());
        
         final long batchTime = System.nanoTime();
         if (DEBUG) Logger.debug("LeCalendarProvider", "yykkmmm" +  " create batch took " + (batchTime - result)/1000000 + "ms");
         // All inserts share one transaction. An exception escapes before
         // setTransactionSuccessful, so none of the rows commit. SQLiteDatabase.insert reports a
         // failed row by returning -1 rather than throwing.
         mDb.beginTransaction();
         try {
             if (reminders.size() > 0) {
                 // event_type is derived from the reminder type. Types without a mapping here get
                 // 21.
                 int eventType = 21;
                 if (type == 7) {
                     eventType = 28;
                 } else if (type == 8) {
                     eventType = 29;
                 } else if (type == 9) {
                     eventType = 30;
                 } else if (type == 11) {
                     eventType = 32;
                 } else if (type == 12) {
                     eventType = 35;
                 }
                 if (DEBUG) Logger.debug("LeCalendarProvider", "yykkmmm" +  " create batch took " + eventType);
                for (Long alarmTime : reminders) {
                    ContentValues remilderValues = new ContentValues();
                    remilderValues.put("event_id", idRemind);
                    remilderValues.put("event_type",eventType);
                    remilderValues.put("alarm_time", alarmTime);
                    mDb.insert("CalendarReminders",null,remilderValues);
                }
            }
             mDb.setTransactionSuccessful();
         } catch(Exception e){
             e.printStackTrace();
         }finally {
             mDb.endTransaction();
         }
         final long updateTime = System.nanoTime();
         if (DEBUG) Logger.debug("LeCalendarProvider", "yykkmmm" +  " add reminder took " + (updateTime - batchTime)/1000000 + "ms");
         // updateAlarms runs after the transaction has ended. The method returns 0 whether or not
         // anything was inserted.
         mCalendarAlarm.updateAlarms(false);
         sendUpdateNotification();
    return 0;

}

}
