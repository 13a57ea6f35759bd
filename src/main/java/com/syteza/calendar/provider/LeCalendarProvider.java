package com.syteza.calendar.provider;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.format.DateUtils;
import app.util2.Logger;
import java.util.HashMap;

public class LeCalendarProvider extends ContentProvider {

    /**
     * The URI below repeats this literal instead of using the constant, so the two must be changed
     * together.
     */
    private static final String UPDATE_REMINDER_INSTANCE_PATH = "update_reminder_instance";
    private static final Uri UPDATE_REMINDER_INSTANCE_URI = Uri.withAppendedPath(
            CalendarContract2.authorityUri, "update_reminder_instance");

    public static final String TAG = "LeCalendarProvider";
    private static final Boolean DEBUG = Boolean.FALSE;

    // To determine whether a reminder is old or not, we check its modification time against the
    // threshold: Now - 30 days.
    private static final long OLD_REMINDER_THRESHOLD = 1000 * 60 * 60 * 24 * 30L;

    private long mOffSetOfNet = 0;

    /**
     * The leading 1000L makes the product long. 400 days is 34,560,000,000 ms, which would
     * overflow int.
     */
    private static final long REMINDER_INSTANCE_WINDOW = 1000L * 60 * 60 * 24 * 400;

    /**
     * The int product 86,400,000 fits in int before it is widened to long. Adding further factors
     * here would need a long literal.
     */
    private static final long MSEC_IN_1_DAY = 24 * 60 * 60 * 1000; // mSec in one day

    private static final String GENERIC_ID = "_id";

    /**
     * One second.
     */
    private static final long UPDATE_BROADCAST_TIMEOUT_MILLIS = DateUtils.SECOND_IN_MILLIS;

    private static final String[] ID_ONLY_PROJECTION = new String[] {
            "_id",
    };

    private static final String[] ID_AND_TYPE_PROJECTION = new String[] {
            "_id",
            "type",
    };

    private static final String[] CATEGORY_NAME_PROJECTION = new String[] {
            "display_name", //0
    };

    private static final String[] CATEGORY_NAME_ONLY_PROJECTION = new String[] {
            "display_name", //0
    };

    /**
     * Unmatched URIs return NO_MATCH. Every code below must be unique across all groups, because
     * match() returns only the code.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int BIRTHDAY = 1;
    private static final int BIRTHDAY_ID = 2;
    private static final int TODO = 3;
    private static final int TODO_ID = 4;
    private static final int CATEGORY = 5;
    private static final int CATEGORY_ID = 6;
    private static final int ALARM = 7;
    private static final int ALARM_ID = 8;
    private static final int CALENDAR_REMINDER = 9;
    private static final int CALENDAR_REMINDER_ID = 10;
    private static final int SCHEDULE_ALARM = 11;
    private static final int SCHEDULE_ALARM_REMOVE = 12;
    private static final int ALARM_WITH_EVENT = 13;
    private static final int NOTE = 14;
    private static final int NOTE_ID = 15;
    private static final int REMINDER = 16;
    private static final int REMINDER_ID = 17;
    private static final int CARD = 18;
    private static final int CARD_ID = 19;
    private static final int FLIGHT = 20;
    private static final int FLIGHT_ID = 21;
    private static final int AKO_REMINDER = 22;
    private static final int AKO_REMINDER_ID = 23;
    private static final int SYNC = 24;
    private static final int SYNC_ID = 25;
    private static final int UPDATE_REMINDER_INSTANCE = 26;
    private static final int REMEMBER = 27;
    private static final int REMEMBER_ID = 28;
    private static final int COUNTDOWN = 29;
    private static final int COUNTDOWN_ID = 30;
    private static final int PASTTIME = 31;
    private static final int PASTTIME_ID = 32;
    private static final int SNOOZE = 33;
    private static final int SNOOZE_ID = 34;
    private static final int QUERY_NEXT_ALARM_TIME_FOR_ALL_REMINDERS = 35;
    private static final int COLORTHEME = 36;
    private static final int COLORTHEME_ID = 37;
    private static final int IMAGETHEME = 38;
    private static final int IMAGETHEME_ID = 39;
    private static final int ANALYTICAL_PLANE_TICKET = 40;
    private static final int ANALYTICAL_PLANE_TICKET_ID = 41;
    private static final int ANALYTICAL_CREDIT_CARD = 42;
    private static final int ANALYTICAL_CREDIT_CARD_ID = 43;
    private static final int ANALYTICAL_TRAIN = 44;
    private static final int ANALYTICAL_TRAIN_ID = 45;
    private static final int ANALYTICAL_HEALTH_CHECK = 46;
    private static final int ANALYTICAL_HEALTH_CHECK_ID = 47;
    private static final int ADVERTISEMENT = 48;
    private static final int ADVERTISEMENT_ID = 49;
    private static final int RNADV = 50;
    private static final int RNADV_ID = 51;

    private static final int ANALYTICAL_HOTEL = 52;
    private static final int ANALYTICAL_HOTEL_ID = 53;
    private static final int CURRICULUM = 55;
    private static final int CURRICULUM_ID = 56;

    /**
     * Lockscreen codes start at 301, separate from the sync codes at 201-225 and the voice codes
     * at 321-324.
     */
    private static final int LOCKSCREEN_ANALYTICAL_PLANE_TICKET = 301;
    private static final int LOCKSCREEN_ANALYTICAL_PLANE_TICKET_ID = 302;
    private static final int LOCKSCREEN_ANALYTICAL_CREDIT_CARD = 303;
    private static final int LOCKSCREEN_ANALYTICAL_CREDIT_CARD_ID = 304;

    //****************************// now for sync//
    //Sync.Category
    private static final int SYNC_CATEGORY = 205;
    private static final int SYNC_CATEGORY_ID = 206;
    // Sync.Birthday
    private static final int SYNC_BIRTHDAY = 201;
    private static final int SYNC_BIRTHDAY_ID = 202;
    // Sync.Todo
    private static final int SYNC_TODO = 203;
    private static final int SYNC_TODO_ID = 204;

    // Sync.AKOReminder
    private static final int SYNC_AKO_REMINDER = 222;
    private static final int SYNC_AKO_REMINDER_ID = 223;

    // Sync.Sync of table
    private static final int SYNC_SYNC = 224;
    private static final int SYNC_SYNC_ID = 225;

    // LeVoice.AKOReminder
    private static final int LE_VOICE_AKO_REMINDER = 321;
    private static final int LE_VOICE_AKO_REMINDER_ID = 322;

    // LeVoice.birthday
    private static final int LE_VOICE_BIRTHDAY = 323;
    private static final int LE_VOICE_BIRTHDAY_ID = 324;

    /**
     * Each "=?" takes its value from selection arguments, in the order the placeholders appear.
     */
    private static final String SQL_WHERE_ID = "_id" + "=?";
    private static final String SQL_WHERE_CATEGORY = "category" + "=?";
    private static final String SQL_WHERE_DISPLAY_NAME = "display_name" + "=?";
    /**
     * Reminder event types are 21 through 35 inclusive. This range must match the reminder join in
     * SQL_ALARM_WITH_EVENT_TABLES.
     */
    private static final String SQL_WHERE_ALL_REMINDER_TYPE_AND_EVENT_ID = "event_type>20 AND event_type<36 AND " + "event_id" + "=?";
    private static final String SQL_WHERE_EVENT_TYPE_AND_EVENT_ID =
            "event_type" + "=? AND " + "event_id" + "=?";
    private static final String SQL_ALARM_WITH_EVENT_TABLES =
            "CalendarAlarms AS ca LEFT OUTER JOIN Todo AS td ON (ca.event_id=td._id AND ca.event_type=1)"
                    + " LEFT OUTER JOIN reminder AS rm ON (ca.event_id=rm._id AND ca.event_type>20 AND ca.event_type<36)"
                    + " LEFT OUTER JOIN " + "birthday" + " AS bd" + " ON (ca.event_id="
                    + "bd._id" + " AND ca.event_type=0)"
                    + " LEFT OUTER JOIN " + "advertisement" + " AS adv" + " ON (ca.event_id="
                    + "adv._id" + " AND ca.event_type=2)";

    /**
     * Column maps for the query builders, one per table or view. A column must be listed here to
     * be returned by a query.
     */
    private static final HashMap<String, String> sBirthdayProjMap;
    private static final HashMap<String, String> sTodoProjMap;
    private static final HashMap<String, String> sCategoryProjMap;
    private static final HashMap<String, String> sAlarmProjMap;
    private static final HashMap<String, String> sReminderProjMap;
    private static final HashMap<String, String> sCalendarReminderProjMap;
    private static final HashMap<String, String> sSnoozeProjMap;
    private static final HashMap<String, String> sSyncProjMap;
    private static final HashMap<String, String> sColorThemeProjMap;
    private static final HashMap<String, String> sImageThemeProjMap;
    private static final HashMap<String, String> sAdvertisementProjMap;
    private static final HashMap<String, String> sLockscreenProjMap;
    private static final HashMap<String, String> sRNAdvProjMap;

    private DatabaseHelper mDbHelper;
    private ContentResolver mContentResolver;
    /**
     * Static, so it is shared by every instance of the provider in the process.
     */
    private static LeCalendarProvider mInstance = null;
    private CalendarAlarmManager mCalendarAlarm;
    private ProviderMetaData mMetaData;
    private Context mContext;

    protected SQLiteDatabase mDb; // database

    /**
     * Reschedules the alarms when the time zone or the system time changes,
     * or when device storage becomes available again.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (getDebug()) {
                Logger.debug(TAG, "onReceive() " + action);
            }

            // A time zone change moves the wall-clock times of alarms, so pending alarms have to
            // be rebuilt.
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                    || Intent.ACTION_DEVICE_STORAGE_OK.equals(action)) {

                // The provider itself is passed in, not the receiver's context.
                getCalendarAlarm(LeCalendarProvider.this).rescheduleAlarms(false);
            } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                // A manual clock change gets the same rescheduling as a time zone change.
                getCalendarAlarm(LeCalendarProvider.this).rescheduleAlarms(false);
            }
        }
    };
}
