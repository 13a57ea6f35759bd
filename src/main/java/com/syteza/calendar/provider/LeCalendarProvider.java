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
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import lunar.LunarDate;
import app.calendar.data.LunarUtil;
import java.util.ArrayList;
import java.util.Calendar;
import android.text.TextUtils;
import java.util.List;
import lunar.LunarCalendar;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import curriculum.search.CurriculumSearchUtils;
import utils.LenovoIdManager;
import utils.LenovoInfo;
import android.content.ContentUris;
import android.database.SQLException;
import com.syteza.calendar.utils.CalendarUtils;
import reminder.event.AnalyticalEvent;
import reminder.event.CreditCardEvent;
import reminder.event.HealthCheckEvent;
import reminder.event.HotelDetails;
import reminder.event.PlaneTicketEvent;
import reminder.event.TrainTicketEvent;
import calendar.ticket.reminder.EventFilter;
import android.database.sqlite.SQLiteQueryBuilder;

/**
 * Serves three authorities from one UriMatcher: com.syteza.app.calendar, com.syteza.sync.calendar and
 * com.syteza.app.calendar.smart_lockscreen_alert. Every match code must stay unique across all three,
 * because match() returns only the code and not the authority.
 */
public class LeCalendarProvider extends ContentProvider {

    private static final String UPDATE_REMINDER_INSTANCE_PATH = "update_reminder_instance";
    /**
     * updateReminderInstance sends an update to this URI through the resolver. Its path is the one
     * registered as UPDATE_REMINDER_INSTANCE, so when authorityUri is the app authority, update()
     * receives it and rebuilds every reminder instance and alarm.
     */
    private static final Uri UPDATE_REMINDER_INSTANCE_URI = Uri.withAppendedPath(
            CalendarContract2.authorityUri, "update_reminder_instance");

    public static final String TAG = "LeCalendarProvider";
    /**
     * Read by getDebug for the receiver and by the if (DEBUG) guards around the timing and alarm
     * logs. With FALSE, those log calls and the string building inside them are skipped.
     */
    private static final Boolean DEBUG = Boolean.FALSE;

    // To determine whether a reminder is old or not, we check its modification time against the
    // threshold: Now - 30 days.
    private static final long OLD_REMINDER_THRESHOLD = 1000 * 60 * 60 * 24 * 30L;

    /**
     * Offset between local and network time. It is reloaded from the time_offset_of_net preference
     * on every stamped insert and update, and stamping stores now minus this value as
     * net_last_modified_time. For example, now 1,000,000 with an offset of 2,000 stores 998,000,
     * while local_last_modified_time gets 1,000,000.
     */
    private long mOffSetOfNet = 0l;

    /**
     * 400 days, or 34,560,000,000 ms. The 1000L makes the whole product long; in int arithmetic
     * 86,400,000 times 400 would overflow. updateMetaData adds this to a start one week back, so
     * the window ends 393 days after now.
     */
    private static final long REMINDER_INSTANCE_WINDOW = 1000L * 60 * 60 * 24 * 400;

    /**
     * 86,400,000 fits in an int, so the product is computed as int and widened to long without
     * loss.
     */
    private static final long MSEC_IN_1_DAY = 24 * 60 * 60 * 1000; // mSec in one day

    private static final String GENERIC_ID = "_id";

    private static final long UPDATE_BROADCAST_TIMEOUT_MILLIS = DateUtils.SECOND_IN_MILLIS;

    /**
     * The bulk delete and update paths query only this column to collect the matching row ids,
     * then handle each id through its internal helper so that instances and alarms are cleared row
     * by row.
     */
    private static final String[] ID_ONLY_PROJECTION = new String[] {
            "_id",
    };

    /**
     * Column 1 holds the reminder table's type (0 to 12); getReminderTypeFromEventType turns it
     * into the event_type code that the row's CalendarReminders and CalendarAlarms entries carry.
     */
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
     * Built once in the static block. Codes 1 to 56 belong to the app authority, 201 to 225 to the
     * sync authority and 301 to 324 to the lockscreen-alert authority, so the range of a code
     * shows which authority it came from.
     */
    private static final UriMatcher sUriMatcher;
    /**
     * Codes come in pairs: the bare code matches a table path, and the _ID code one above it
     * matches the same path followed by a numeric row id, which handlers read with
     * ContentUris.parseId.
     */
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
    /**
     * Has no _ID twin and no table behind it. Only update() handles it, as a command that wipes
     * and rebuilds all reminder instances and alarms; insert, query and delete reject it.
     */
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
     * These codes reach the same type-7 and type-8 reminder rows as the analytical plane-ticket
     * and credit-card codes, but query() exposes only _id and data2 through sLockscreenProjMap,
     * and update() rejects them.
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
    /**
     * Sync codes share handlers with their app-authority twins in insert, update, delete and
     * query. The difference is that insert and update do not stamp modification times for them, so
     * values a sync caller supplies are stored as given.
     */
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
    /**
     * Query reads reminder rows with these codes. insert re-routes 321 by the row's type and
     * accepts only types 1, 4, 5 and 12; update and delete reject both codes.
     */
    private static final int LE_VOICE_AKO_REMINDER_ID = 322;

    // LeVoice.birthday
    private static final int LE_VOICE_BIRTHDAY = 323;
    /**
     * Birthday twins of the voice codes: query reads the birthday table, insert stores an ordinary
     * birthday row with its instances, and update and delete reject them.
     */
    private static final int LE_VOICE_BIRTHDAY_ID = 324;

    private static final String SQL_WHERE_ID = "_id" + "=?";
    private static final String SQL_WHERE_CATEGORY = "category" + "=?";
    private static final String SQL_WHERE_DISPLAY_NAME = "display_name" + "=?";
    /**
     * The bounds 21 to 35 cover every code getReminderTypeFromEventType can return apart from -1,
     * so this clause reaches the instances of a reminder row whatever its type.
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
     * Identity maps: each key maps to itself. Handed to SQLiteQueryBuilder, a map limits a
     * projection to the listed columns, and a null projection returns every mapped column.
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

    /**
     * Singleton from DatabaseHelper.getInstance, replaced by doUpdateDb. query() opens its
     * readable database through this helper instead of reading mDb.
     */
    private DatabaseHelper mDbHelper;
    private ContentResolver mContentResolver;
    /**
     * Static back-reference set in initialize and returned by getInstance; it stays null until a
     * provider instance has been created.
     */
    private static LeCalendarProvider mInstance = null;
    /**
     * Created lazily by getOrCreateCalendarAlarmManager during initialize. Deletes, reminder
     * builders and the time-change receiver all call it to reschedule, so it must exist before any
     * of them run.
     */
    private CalendarAlarmManager mCalendarAlarm;
    /**
     * Holds the reminder window. Every builder drops instances earlier than its start, and the
     * recurrence loops stop at its end; updateMetaData resets it at startup and before a full
     * rebuild.
     */
    private ProviderMetaData mMetaData;
    private Context mContext;

    /**
     * Writable database shared by every write path in this class. doUpdateDb closes it and puts a
     * new one in its place, and getDB hands it out.
     */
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

            // Every action registered in initialize ends in the same rescheduleAlarms(false) call,
            // so splitting time-zone and storage from the clock change into two branches makes no
            // difference to what happens.
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                    || Intent.ACTION_DEVICE_STORAGE_OK.equals(action)) {

                getCalendarAlarm(LeCalendarProvider.this).rescheduleAlarms(false);
            } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                getCalendarAlarm(LeCalendarProvider.this).rescheduleAlarms(false);
            }
        }
    };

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
        // A null projection reads every column of the row; only has_alarm and alarm_time are used
        // below.
        Cursor cursor = mDb.query("advertisement", null, selectString, selectArgs, null,
                                  null, null);
        try {
            if (cursor.moveToFirst()) {
                // Any nonzero has_alarm counts as on.
                haveAlarm = (cursor.getInt(cursor.getColumnIndex("has_alarm")) != 0);
                eventTime = cursor.getLong(cursor.getColumnIndex("alarm_time"));
            }
            else {
                Logger.error("LeCalendarProvider", "addRemindersForAdvertisement failed, cusor is empty");
                // Returning inside try still runs the finally block, so the cursor is closed on
                // this path as well.
                return 0;
            }
        } finally {
            cursor.close();
        }

        if (!haveAlarm) {
            return 0;
        }

        // Only the window start is tested, so an alarm_time beyond the window end is still
        // inserted. An alarm eight days old, with the window starting seven days back, returns 0.
        if (eventTime < mMetaData.getTimeRange().startMillis) {
            return 0;
        }

        ContentValues reminderValues = new ContentValues();
        reminderValues.put("event_id", advertisementId);
        // Event type 2 ties this instance to the advertisement. deleteAdvertisementInternal and
        // handleAdvertisementUpdate clear instances by the same code, and the join in
        // ALARM_WITH_EVENT uses it to find the advertisement.
        reminderValues.put("event_type", 2);
        reminderValues.put("alarm_time", eventTime);
        // Goes through the resolver rather than mDb, so the provider that owns
        // calendarRemindersUri does the insert; on this provider's CALENDAR_REMINDER path that
        // also asks the alarm manager to schedule the next alarm.
        Uri uri = mContentResolver.insert(CalendarContract2.CalendarReminders.calendarRemindersUri, reminderValues);

        // Sent only once an insert has been attempted; the early returns above leave without
        // scheduling the broadcast.
        sendUpdateNotification();

        if (uri != null) {
            return 1;
        } else {
            return 0;
        }
    }

    static {
        // Any URI not registered below makes match() return NO_MATCH.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // App-authority paths. A bare path addresses a table or a typed slice of the reminder
        // table, and the /# form adds a numeric row id.
        sUriMatcher.addURI("com.syteza.app.calendar", "update_reminder_instance", UPDATE_REMINDER_INSTANCE);
        sUriMatcher.addURI("com.syteza.app.calendar", "schedule_alarms", SCHEDULE_ALARM);
        sUriMatcher.addURI("com.syteza.app.calendar", "schedule_alarms_remove", SCHEDULE_ALARM_REMOVE);
        sUriMatcher.addURI("com.syteza.app.calendar", "todo", TODO);
        sUriMatcher.addURI("com.syteza.app.calendar", "todo/#", TODO_ID);
        // Literal segments win over the # wildcard, which matches digits only: event/reminder
        // reaches REMINDER, while event/42 reaches AKO_REMINDER_ID.
        sUriMatcher.addURI("com.syteza.app.calendar", "event", AKO_REMINDER);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/#", AKO_REMINDER_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/reminder", REMINDER);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/reminder/#", REMINDER_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/note", NOTE);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/note/#", NOTE_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/card", CARD);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/card/#", CARD_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/flight", FLIGHT);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/flight/#", FLIGHT_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/remember", REMEMBER);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/remember/#", REMEMBER_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/curriculum", CURRICULUM);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/curriculum/#", CURRICULUM_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/countdown", COUNTDOWN);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/countdown/#", COUNTDOWN_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/pasttime", PASTTIME);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/pasttime/#", PASTTIME_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "birthday", BIRTHDAY);
        sUriMatcher.addURI("com.syteza.app.calendar", "birthday/#", BIRTHDAY_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "advertisement", ADVERTISEMENT);
        sUriMatcher.addURI("com.syteza.app.calendar", "advertisement/#", ADVERTISEMENT_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "category", CATEGORY);
        sUriMatcher.addURI("com.syteza.app.calendar", "category/#", CATEGORY_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "calendar_reminders", CALENDAR_REMINDER);
        sUriMatcher.addURI("com.syteza.app.calendar", "calendar_reminders/#", CALENDAR_REMINDER_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "calendar_alarms", ALARM);
        sUriMatcher.addURI("com.syteza.app.calendar", "calendar_alarms/#", ALARM_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "calendar_alarms_with_event", ALARM_WITH_EVENT);
        sUriMatcher.addURI("com.syteza.app.calendar", "sync", SYNC);
        sUriMatcher.addURI("com.syteza.app.calendar", "sync/#", SYNC_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "snooze", SNOOZE);
        sUriMatcher.addURI("com.syteza.app.calendar", "snooze/#", SNOOZE_ID);
        // The # segment here carries a time in milliseconds, not a row id; query() returns
        // reminder-table instances whose alarm_time is later than it.
        sUriMatcher.addURI("com.syteza.app.calendar", "next_alarm_times_for_all_reminders/#", QUERY_NEXT_ALARM_TIME_FOR_ALL_REMINDERS);
        sUriMatcher.addURI("com.syteza.app.calendar", "color_theme", COLORTHEME);
        sUriMatcher.addURI("com.syteza.app.calendar", "color_theme/#", COLORTHEME_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "image_theme", IMAGETHEME);
        sUriMatcher.addURI("com.syteza.app.calendar", "image_theme/#", IMAGETHEME_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "rn_adv", RNADV);
        sUriMatcher.addURI("com.syteza.app.calendar", "rn_adv/#", RNADV_ID);
        // Each analytical kind lives in the reminder table under one type value, 7 plane ticket
        // through 11 hotel, which delete, query and typedReminderSelection add as a filter.
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/plane_ticket", ANALYTICAL_PLANE_TICKET);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/plane_ticket/#", ANALYTICAL_PLANE_TICKET_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/credit_card", ANALYTICAL_CREDIT_CARD);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/credit_card/#", ANALYTICAL_CREDIT_CARD_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/train", ANALYTICAL_TRAIN);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/train/#", ANALYTICAL_TRAIN_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/health_check", ANALYTICAL_HEALTH_CHECK);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/health_check/#", ANALYTICAL_HEALTH_CHECK_ID);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/hotel", ANALYTICAL_HOTEL);
        sUriMatcher.addURI("com.syteza.app.calendar", "event/analytical/hotel/#", ANALYTICAL_HOTEL_ID);

        // sync authority
        sUriMatcher.addURI("com.syteza.sync.calendar", "todo", SYNC_TODO);
        // Sync-authority paths; every handler treats these codes like their app-authority twins
        // apart from time stamping.
        sUriMatcher.addURI("com.syteza.sync.calendar", "todo/#", SYNC_TODO_ID);
        sUriMatcher.addURI("com.syteza.sync.calendar", "event", SYNC_AKO_REMINDER);
        sUriMatcher.addURI("com.syteza.sync.calendar", "event/#", SYNC_AKO_REMINDER_ID);
        sUriMatcher.addURI("com.syteza.sync.calendar", "birthday", SYNC_BIRTHDAY);
        sUriMatcher.addURI("com.syteza.sync.calendar", "birthday/#", SYNC_BIRTHDAY_ID);
        sUriMatcher.addURI("com.syteza.sync.calendar", "category", SYNC_CATEGORY);
        sUriMatcher.addURI("com.syteza.sync.calendar", "category/#", SYNC_CATEGORY_ID);
        sUriMatcher.addURI("com.syteza.sync.calendar", "sync", SYNC_SYNC);
        sUriMatcher.addURI("com.syteza.sync.calendar", "sync/#", SYNC_SYNC_ID);

        // Lockscreen-alert paths for plane tickets and credit cards. Credit-card inserts here are
        // gated by a preference in insert; deletes are not.
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "event/analytical/plane_ticket", LOCKSCREEN_ANALYTICAL_PLANE_TICKET);
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "event/analytical/plane_ticket/#", LOCKSCREEN_ANALYTICAL_PLANE_TICKET_ID);
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "event/analytical/credit_card", LOCKSCREEN_ANALYTICAL_CREDIT_CARD);
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "event/analytical/credit_card/#", LOCKSCREEN_ANALYTICAL_CREDIT_CARD_ID);

        // Voice paths on the same authority; insert routes the event path by the row's type.
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "levoice/event", LE_VOICE_AKO_REMINDER);
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "levoice/event/#", LE_VOICE_AKO_REMINDER_ID);
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "levoice/birthday", LE_VOICE_BIRTHDAY);
        sUriMatcher.addURI("com.syteza.app.calendar.smart_lockscreen_alert", "levoice/birthday/#", LE_VOICE_BIRTHDAY_ID);

        //Birthday table proj mapping.
        sBirthdayProjMap = new HashMap();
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

        sAlarmProjMap = new HashMap();
        sAlarmProjMap.put("_id", "_id");
        sAlarmProjMap.put("event_id", "event_id");
        sAlarmProjMap.put("event_type", "event_type");
        sAlarmProjMap.put("is_snooze", "is_snooze");
        sAlarmProjMap.put("alarm_time", "alarm_time");
        sAlarmProjMap.put("alarm_state", "alarm_state");

        // One row per expanded alarm instance: the source's event_id, its event_type and the
        // absolute alarm_time in milliseconds.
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

        // Lockscreen callers see only the id and data2; insert's analytical paths keep merged
        // event data in data2 through EventFilter.mergeJson.
        sLockscreenProjMap = new HashMap<String, String>();
        sLockscreenProjMap.put("_id", "_id");
        sLockscreenProjMap.put("data2", "data2");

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

    // Dispatches to the reminder builder that matches the event type code.
    private int addRemindersForAkoReminder(long id, int eventType) {
        // Returns the builder's count. addRemindersForReminder returns 0 on every path, so codes
        // 21, 28, 30, 32 and 35 add 0 here even when instances were written.
        int remindersInserted = 0;
        switch (eventType) {
            // Reminder (21) and curriculum (35) share one builder; it writes event type 35 for
            // type-12 rows and 21 for plain reminders.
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
            // Note (24), past time (27) and the -1 of an unknown type land here: no instances are
            // built and 0 is returned.
            default:
                break;
        }

        return remindersInserted;
    }

    /**
     * Hotel rows use the generic builder, which moves their StartDate to 09:00 and writes event
     * type 32.
     */
    private int addRemindersForAnalyticalHotel(long id) {
        return addRemindersForReminder(id);
    }

    /**
     * Health checks use the credit-card bit scheme; that builder writes event type 31 when the
     * row's type is 10.
     */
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
        // 29 unless the row turns out to be a health check (type 10), in which case it becomes 31
        // before the inserts.
        int eventType = 29;
        int type = 0;
        // A missing row leaves hasAlarm at 0, so the method returns 0 before building anything; an
        // exception while reading is printed and has the same effect.
        Cursor cursor = mDb.query("reminder", null,
                where, new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor != null
                    && cursor.moveToFirst()) {
                startTime = cursor.getLong(cursor.getColumnIndex("StartDate"));
                // alarm_time holds an index into the reminder-minutes options, not a time;
                // getRealTimeFromType turns it into a lead in milliseconds.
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
        if(hasAlarm == 0) {
            return remindersInserted;
        }
        // One slot per card_reminders bit, with -1 marking a slot that is not selected. A window
        // start near the present lies far above -1, so the filter below drops every unselected
        // slot.
        long alarms[] = new long[7];
        long tomorrow = DateUtils.DAY_IN_MILLIS;
        // Offsets in milliseconds: 259200000 is 3 days, 1296000000 is 15 days, 2592000000 is 30
        // days and 172800000 is 2 days.
        long threeDay = 259200000L;
        long oneWeek = DateUtils.WEEK_IN_MILLIS;
        long halfMonth = 1296000000L;
        long oneMonth = 2592000000L;
        long twoDay = 172800000L;
        for(int i = 0 ; i < 7 ; i++) {
            alarms[i] = -1;
        }
        // The lead is taken off before the bit offsets. With an option of 15 minutes and bit 2
        // set, the alarm falls one day and 15 minutes before StartDate.
        startTime = startTime - getRealTimeFromType(alertAdvance);

        // Bit map: 1 on the day, 2 one day before, 4 three days, 8 one week, 16 fifteen days, 32
        // thirty days, 64 two days. card_reminders 5 gives two alarms, at the start and three days
        // earlier.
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
            // Only the window start filters; alarms beyond the window end are kept.
            if(alarms[i] >= minTime) {
                alarms_minfilter.add(alarms[i]);
            }
        }
        ArrayList<ContentProviderOperation> operationList =
                new ArrayList<ContentProviderOperation>();
        if(alarms_minfilter.size() > 0) {
            // The health-check type is known only after the row is read, so the event type is
            // chosen here instead of at the top.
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
            // Each insert runs through the resolver on the app authority; when
            // calendarRemindersUri is this provider's calendar_reminders path, every row schedules
            // the next alarm once. An empty list returns an empty result array, so the count is 0.
            ContentProviderResult[] cpResults = mContentResolver.applyBatch("com.syteza.app.calendar", operationList);
            // The count is the number of results, which equals the number of operations when the
            // batch completes; when it throws, the count stays 0.
            remindersInserted = cpResults.length;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        // Sent even when the batch was empty, once the row had its alarm on.
        sendUpdateNotification();
        return remindersInserted;

    }

    /**
     * Train tickets use the generic builder, which writes event type 30 for type-9 rows.
     */
    private int addRemindersForAnalyticalTrain(long id) {
        return addRemindersForReminder(id);
    }

    /**
     * Plane tickets use the generic builder, which writes event type 28 for type-7 rows.
     */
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
            // The query is keyed by _id, so moveToFirst reads the one matching row. An empty
            // cursor logs and returns 0, and finally still closes it.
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
                Logger.error("LeCalendarProvider", "addRemindersForBirthday failed, cusor is empty");
                return remindersInserted;
            }

        } finally {
            cursor.close();
        }

        if(hasAlarm == 0) {
            return 0;
        }
        // A soft-deleted birthday keeps its row but gets no instances; handleBirthdayUpdate
        // rebuilds when is_deleted changes.
        if (isDelete == 1) {
            return 0;
        }
        // The year and lunar year come from now, while hour and minute come from AlertTime: each
        // instance falls on the birthday's date in the chosen year at the alert's clock time.
        Calendar instance = Calendar.getInstance();
        int currentYear = instance.get(Calendar.YEAR);
        LunarUtil lunarUtil = LunarUtil.obtain(mContext);
        int currentLunarYear = lunarUtil.toLunarDateOf(instance).year;
        // instance is read for the current year before it is moved to AlertTime; reversing these
        // steps would take the year from AlertTime instead.
        instance.setTimeInMillis(alertTime);
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minutes = instance.get(Calendar.MINUTE);

        // Years outside 1901 to 2037 are replaced by AlertTimeCalculator.defaultYear before any
        // lunar conversion; a stored year of 0 is replaced as well.
        if (startYear <= 1900 || startYear > 2037) {
            startYear = AlertTimeCalculator.defaultYear;
        }
        long minTime = mMetaData.getTimeRange().startMillis;
        ArrayList<Long> alarms_minfilter = new ArrayList<>();
        long[] alarmsSolar = new long[7];
        long[] alarmsLunar = new long[7];
        // -1 marks an unselected slot. The arrays are not reset between the two passes, but the
        // same bits are set both times, so each selected slot is overwritten and each unselected
        // one stays -1.
        for (int i = 0; i < 7; i++) {
            alarmsSolar[i] = -1;
            alarmsLunar[i] = -1;
        }

        // Reminders for this year and the next one.
        for(int i = 0;i < 2;i++) {
            LunarDate dateLunar = null;
            long mStartTimeSolar = -1;
            long mStartTimeLunar = -1;
            long tomorrow = DateUtils.DAY_IN_MILLIS;
            long threeDay = 259200000L;
            long oneWeek = DateUtils.WEEK_IN_MILLIS;
            long halfMonth = 1296000000L;
            long oneMonth = 2592000000L;
            long twoDay = 172800000L;
            // IsLunar 0 means month and day are solar; any other value means they are lunar.
            // AlertType then picks which calendar the alarm follows: 1 lunar, 2 solar, 3 both,
            // anything else the calendar the date is stored in.
            switch (isLunar) {
                case 0:
                    switch (alertType) {
                        case 1:
                            // month is stored 1-based; lunarDateAt receives month minus one, while
                            // solarAlertMillis gets the stored month unchanged.
                            dateLunar = AlertTimeCalculator.lunarDateAt(lunarUtil, startYear, eventMonth-1, eventDay);
                            mStartTimeLunar = AlertTimeCalculator.lunarAlertMillis(lunarUtil, currentLunarYear, dateLunar ,hour, minutes);
                            break;
                        case 2:
                            mStartTimeSolar = AlertTimeCalculator.solarAlertMillis(currentYear, eventMonth, eventDay,hour, minutes);
                            break;
                        case 3:
                            dateLunar = AlertTimeCalculator.lunarDateAt(lunarUtil, startYear, eventMonth-1, eventDay);
                            mStartTimeLunar = AlertTimeCalculator.lunarAlertMillis(lunarUtil, currentLunarYear, dateLunar, hour, minutes);
                            mStartTimeSolar = AlertTimeCalculator.solarAlertMillis(currentYear, eventMonth, eventDay,hour, minutes);
                            break;
                        default:
                            mStartTimeSolar = AlertTimeCalculator.solarAlertMillis(currentYear, eventMonth, eventDay,hour, minutes);
                            break;
                    }
                    break;
                default://lunar
                    // The stored lunar date, including its leap-month flag, is the starting point
                    // for every conversion below.
                    dateLunar = new LunarDate(startYear, eventMonth, eventDay, isLeapMonth);
                    if (alertType == 1) {
                        mStartTimeLunar = AlertTimeCalculator.lunarAlertMillis(lunarUtil, currentLunarYear, dateLunar, hour, minutes);
                    } else if (alertType == 2) {
                        // solarParts gives the solar date of the lunar birthday; its month index
                        // is raised by one to match the 1-based month that the solar branch passes
                        // to solarAlertMillis.
                        int[] mSolar = AlertTimeCalculator.solarParts(lunarUtil, dateLunar);
                        mStartTimeSolar = AlertTimeCalculator.solarAlertMillis(currentYear, mSolar[1] + 1, mSolar[2], hour, minutes);
                    } else if (alertType == 3) {
                        int[] mSolar = AlertTimeCalculator.solarParts(lunarUtil, dateLunar);
                        mStartTimeSolar = AlertTimeCalculator.solarAlertMillis(currentYear, mSolar[1] + 1, mSolar[2], hour, minutes);
                        mStartTimeLunar = AlertTimeCalculator.lunarAlertMillis(lunarUtil, currentLunarYear, dateLunar, hour, minutes);
                    } else {
                        mStartTimeLunar = AlertTimeCalculator.lunarAlertMillis(lunarUtil, currentLunarYear, dateLunar, hour, minutes);
                    }
                    break;
            }

            // Same bit map as the card builders, applied to both calendars. When only one calendar
            // was computed, the other start stays -1 and each offset makes it more negative, such
            // as -1 minus 86,400,000 for bit 2, so the window filter drops it.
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

            // Solar instances are added before lunar ones. With AlertType 3 and reminderType 1
            // this yields up to four rows: solar and lunar, this year and next. Coinciding solar
            // and lunar times are inserted as separate rows.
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
            currentYear = currentYear + 1;
            currentLunarYear = currentLunarYear + 1;
        }

        if(alarms_minfilter.size() > 0) {
            // Event type 0 ties these rows to the birthday, the same code deleteBirthdayInternal
            // and handleBirthdayUpdate clear by.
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
            // The batch is applied even when empty, and the broadcast below is sent either way.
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
        // Countdown rows always get event type 26; unlike the analytical card builder there is no
        // lead time and no type check.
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
        // The offsets are fixed day counts: 2592000000 ms is 30 days, not a calendar month.
        long tomorrow = DateUtils.DAY_IN_MILLIS;
        long threeDay = 259200000L;
        long oneWeek = DateUtils.WEEK_IN_MILLIS;
        long halfMonth = 1296000000L;
        long oneMonth = 2592000000L;
        long twoDay = 172800000L;
        for(int i = 0 ; i < 7 ; i++) {
            alarms[i] = -1;
        }
        // Same seven-bit map as addRemindersForAnalyticalCreditCard, counted back from StartDate
        // itself. Bits 1 and 8, for instance, give alarms at StartDate and a week before.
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

        // Every instance hangs off the single StartDate, so nothing repeats; slots before the
        // window start are dropped.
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
        // 22 is the card event type; every instance below uses it, whether or not the row came
        // from an SMS.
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
                // sms_id above 0 selects a one-month schedule below; otherwise the card repeats
                // monthly on the payment day.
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
        // Six bits with offsets of 0 to 5 days before the payment date; the seventh slot is never
        // set and stays -1.
        int count = 6;
        long alarms[] = new long[count+1];
        // flags records which bits are on, so each later month can rebuild the same offsets from
        // its new startTime.
        int flags[] = new int[count + 1];
        long oneDay = DateUtils.DAY_IN_MILLIS;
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
        long currentTime = timeRange.startMillis;
        ArrayList<Long> alarms_minfilter = new ArrayList<Long>();
        // An SMS-sourced card gets only this month's selected offsets that are not before the
        // window start.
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
            // The first pass adds the stored month, and each pass then moves startTime to the
            // payment day of the next month. The loop ends once startTime reaches the window end,
            // without adding that last month.
            do {
                if(!skipNext) {
                    for(int i = 0;i<count+1;i++) {
                        if(alarms[i] >= currentTime) {
                            alarms_minfilter.add(alarms[i]);
                        }
                    }
                }
                // Only month and day change on c, so its hour and minute come from startTime and
                // every month's instances fall at the original clock time.
                c.setTimeInMillis(startTime);
                c.add(Calendar.MONTH, 1);
                c.set(Calendar.DAY_OF_MONTH, 1);
                // With payment day 31 starting January 31: January is added; February has 28 days,
                // so startTime becomes February 1 with skipNext set; the next pass adds nothing
                // and moves to March 31, added on the pass after. A payment day of 0 or below
                // skips every later month.
                if(paymentDay > 0 && paymentDay <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    c.set(Calendar.DAY_OF_MONTH, paymentDay);
                    skipNext = false;
                } else {
                    skipNext = true;
                }
                startTime = c.getTimeInMillis();
                // Unselected bits stay -1, so they fail the window test on the next pass.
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

         // Flights get one alarm at StartDate itself, event type 23, with no lead time and no bit
         // map.
         if (hasAlarm == 0) {
             return 0;
         }

         final ProviderMetaData.TimeRange range = mMetaData.getTimeRange();
         final long start = range.startMillis;
         // A departure before the window start gets no instance; nothing is checked against the
         // window end.
         if (dateStart < start) {
             return 0;
         }
         ContentValues values = new ContentValues();
         values.put("event_id", idRemind);
         values.put("event_type" ,23);
         values.put("alarm_time", dateStart);
         Uri uri = mContentResolver.insert(CalendarContract2.CalendarReminders.calendarRemindersUri, values);
         // Returns 1 only when the resolver returned a URI, and only in that case is the broadcast
         // scheduled.
         if (uri != null) {
                 sendUpdateNotification();
         } else {
                 return 0;
         }

         return 1;
    }
            
    @SuppressLint("Range")
    private int addRemindersForRemember(long idRemind) {
          Logger.debug("LeCalendarProvider", "addRemindersForRemember id " + idRemind);
           long dateStart = 0;
           int hasAlarm = 0;
           int cardReminders = 0;
           // Defaults to 2 (solar) for the loop below, but a missing row also leaves hasAlarm at
           // 0, so on that path the method returns before the default is read.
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
           // The year is read before the calendar moves to StartDate, so instances fall in the
           // current year and the next, while month, day, hour and minute come from StartDate.
           int year = calendar.get(Calendar.YEAR);
           LunarUtil lunar = LunarUtil.obtain(mContext);
           int currentLunarYear  = lunar.toLunarDateOf(calendar).year;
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
           final ProviderMetaData.TimeRange range = mMetaData.getTimeRange();
           final long start = range.startMillis;
           List<Long> reminders = new ArrayList<Long>();
           // Seven slots per calendar, one for each card_reminders bit, with -1 for a slot not
           // selected. The arrays persist across the two passes, and each selected slot is
           // overwritten in both.
           long solar_optional_reminder_alarms[] = {-1, -1, -1, -1, -1, -1, -1};
           long lunar_optional_reminder_alarms[] = {-1, -1, -1, -1, -1, -1, -1};

           final int reminder_count = 2;
           for (int i = 0; i < reminder_count; i++) {
               long solar_alarm = -1;
               long lunar_alarm = -1;
               Logger.info("ykm", "yykkmm" + " alert_type:" + alarmSelect + "  solor:2" + "  lunar:1");
               // alert_type: 1 lunar only, 2 solar only, 3 both, any other value solar.
               switch (alarmSelect) {
               case 1:
                   // lunar only
                   lunar_alarm = AlertTimeCalculator.lunarAlertMillis(lunar, currentLunarYear + i, new LunarDate(lunar_y, lunar_m, lunar_d), hour, minute);
                   break;
               case 2:
                   // month comes 0-based from Calendar, so it is raised by one for
                   // solarAlertMillis, the same form the birthday builder passes.
                   solar_alarm = AlertTimeCalculator.solarAlertMillis(year + i, month + 1, day, hour, minute);
                   break;
               case 3:
                   solar_alarm = AlertTimeCalculator.solarAlertMillis(year + i, month + 1, day, hour, minute);
                   lunar_alarm = AlertTimeCalculator.lunarAlertMillis(lunar, currentLunarYear + i, new LunarDate(lunar_y, lunar_m, lunar_d), hour, minute);
                   break;
               default:
                   solar_alarm = AlertTimeCalculator.solarAlertMillis(year + i, month + 1, day, hour, minute);
                   break;
               }
               // Inside the parentheses the shift binds before &, so each test checks one bit; the
               // cast changes nothing. The offsets are 1, 3, 7, 15, 30 and 2 days, the slots of
               // the birthday builder.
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

               // Entries below the window start are skipped, which covers every -1 slot and every
               // offset taken from a -1 start.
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
                  // Event type 25 links the rows to this reminder row for deleteEventInternal and
                  // handleAKOReminderUpdate.
                  values.put("event_type" ,25);
                  values.put("alarm_time", alarmTime);
                  operationList.add(ContentProviderOperation.
                          newInsert(CalendarContract2.CalendarReminders.calendarRemindersUri)
                          .withValues(values)
                          .build());
              }
           }

           // remindersInserted stays 0 when the batch throws. The update notification is sent either way.
           int remindersInserted = 0;
           try {
               remindersInserted = mContentResolver.applyBatch("com.syteza.app.calendar", operationList).length;
           } catch (RemoteException e) {
               e.printStackTrace();
           } catch (OperationApplicationException e) {
               e.printStackTrace();
           }

           sendUpdateNotification();
           return remindersInserted;
    }

    @SuppressLint("Range")
    private int addRemindersForReminder(long idRemind) {
         long dateStart = 0;
         int hasAlarm = 0;
         // Named priority, but it holds the alarm_time column, the index that getRealTimeFromType
         // turns into a lead time.
         int priority = 0;
         int alarmType = 0;
         // The state column: 0 solar, 1 lunar. Only the monthly (5) and yearly (6) cases read it;
         // other values make those cases add nothing.
         int alarmSelect = 0;//0 solar, 1 lunar
         int type = 1;
         // data3 holds the recurrence text that case 7 expands.
         String extra = null;
         String remindSelection = "_id=?";
         // The nanoTime stamps feed only the DEBUG timing logs.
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
         // Hotel rows (type 11) alarm at 09:00:00 on StartDate's day whatever time was stored; the
         // millisecond field is kept from StartDate.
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
         // The lead is taken off once, before expansion, so every instance keeps it. StartDate
         // 10:00 with an option of 15 minutes starts the series at 09:45.
         long wakeupTime = dateStart - getRealTimeFromType(priority);
        final ProviderMetaData.TimeRange range = mMetaData.getTimeRange();
        final long end = range.endMillis;
        final long start = range.startMillis;
         List<Long> reminders = new ArrayList<Long>();
         // alarm_type picks the recurrence: 1 daily, 2 weekdays, 3 weekly, 4 same weekday in the
         // same week of each month, 5 monthly, 6 yearly, 7 a rule in data3, anything else a single
         // instance.
         switch(alarmType) {
         case 1: // simple timed alarm every day
            // Each do-while here adds its first time before testing end, so a series whose first
            // time already lies past the window end still gets that one instance, provided it is
            // not before start.
            do {
                if (wakeupTime >= start) {
                    reminders.add(wakeupTime);
                }
                // Steps are exactly 86,400,000 ms. From a StartDate far in the past, the loop
                // walks day by day up to the window and adds only times from start on.
                wakeupTime += DateUtils.DAY_IN_MILLIS;
            } while (wakeupTime < end);
             break;
         case 2: //simple timed alarm except Saturday and Sunday
             Calendar cal = Calendar.getInstance();
             do {
                 cal.setTimeInMillis(wakeupTime);
                 // A Saturday moves two days to Monday and a Sunday one day. After a Friday 08:00
                 // instance, the next step lands on Saturday, which moves to Monday 08:00.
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
             // weekno is the zero-based week of the month: days 1 to 7 give 0, 8 to 14 give 1, and
             // 29 to 31 give 4. A StartDate on Tuesday the 16th repeats on the third Tuesday of
             // each month.
             int weekno = (calendar.get(Calendar.DAY_OF_MONTH) - 1) / 7;
             int wd = calendar.get(Calendar.DAY_OF_WEEK);
             do {
                 // Reset on every pass; five slots suffice because a weekday occurs at most five
                 // times in a month.
                 long[] week_in_month = {0, 0, 0, 0, 0};
                 if (wakeupTime >= start) {
                     reminders.add(wakeupTime);
                 }
                 // Setting only the day keeps the hour and minute of the current instance, so the
                 // clock time carries into the next month.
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
                 // A fifth-week start uses the fifth occurrence when the month has one and the
                 // fourth otherwise; a 0 entry marks a missing fifth occurrence.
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
             // Solar monthly: the same day number each month, skipping months too short for it.
             // The 31st gives January 31, nothing in February, then March 31.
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
                    // After a skipped month, wakeupTime sits on that month's first day, so the
                    // next pass's one-month step lands in the month after.
                    cal0.setTimeInMillis(wakeupTime);
                    cal0.add(Calendar.MONTH, 1);
                    cal0.set(Calendar.DAY_OF_MONTH, 1);
                    int totalDaysOfMouth = cal0.getActualMaximum(Calendar.DAY_OF_MONTH);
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
                 int hour = time_zero.get(Calendar.HOUR_OF_DAY);
                 int minute = time_zero.get(Calendar.MINUTE);
                 LunarUtil lunar = LunarUtil.obtain(mContext);
                 // The lunar day number of the first instance is kept and sought in each following
                 // lunar month.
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
                     // The twelfth lunar month rolls over to month 1 of the next lunar year.
                     if (lunar_date.month == 12) {
                         lunar_date.year = lunar_date.year + 1 ;
                         lunar_date.month = 1;
                     } else {
                         lunar_date.month = lunar_date.month +1;
                     }
                     // If the day does not exist in that lunar month, no_month keeps the instance
                     // out, but the loop still advances from the converted date.
                     int total_days = LunarCalendar.getMonthDays(lunar_date.year, lunar_date.month);
                     if (day_of_month <= total_days) {
                         lunar_date.day = day_of_month ;
                         no_month = false;
                     } else {
                         no_month = true;
                     }
                     // Calendar.set(year, month, day) takes a 0-based month, and solar[1] is used
                     // in that slot; hour and minute are restored from the first instance and
                     // seconds and milliseconds cleared.
                     int []solar = lunar.getSolarDateParts(lunar_date);
                     time_zero.set(solar[0], solar[1], solar[2]);
                     time_zero.set(Calendar.HOUR_OF_DAY, hour);
                     time_zero.set(Calendar.MINUTE, minute);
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
                // Yearly solar: a year later the same month is checked for the day number, so only
                // February 29 is ever skipped; that date repeats in leap years alone.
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
                int hour = time_zero6.get(Calendar.HOUR_OF_DAY);
                int minute = time_zero6.get(Calendar.MINUTE);
                LunarUtil lunar6 = LunarUtil.obtain(mContext);
                LunarDate date6 = lunar6.toLunarDateOf(time_zero6);
                // The lunar month of the first instance is kept; total_days is looked up for that
                // month in the next lunar year.
                int day_of_month =  date6.day; //lunar day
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
                    time_zero6.set(Calendar.HOUR_OF_DAY, hour);
                    time_zero6.set(Calendar.MINUTE, minute);
                    time_zero6.set(Calendar.SECOND, 0);
                    time_zero6.set(Calendar.MILLISECOND, 0);
                    wakeupTime = time_zero6.getTimeInMillis();
                } while(wakeupTime < end);
            }
            break;
        case 7:
            // Case 7 expands the data3 rule from wakeupTime between start and end, and its times
            // are added as returned, without the start test used elsewhere. With empty data3 it
            // falls through to the single-instance default.
            if (!TextUtils.isEmpty(extra)) {
                 RecurrenceHelper recurrenceHelper = new RecurrenceHelper();
                 long[] expand = recurrenceHelper.expandRecurrence(extra, wakeupTime, start, end);
                 for (long time : expand) {
                     reminders.add(time);
                 }
                 break;
            }
            //go to default when extra is null or empty
         default:
              // A single instance at wakeupTime, kept only if it is not before the window start.
              if (wakeupTime >= start) {
                  reminders.add(wakeupTime);
              }
         } //switch
         final long result = System.nanoTime();
         if (DEBUG) Logger.debug("LeCalendarProvider", "yykkmmm" +  " calculation took " + (result - currentTime)/1000000 + "ms");
         if (DEBUG) Logger.debug("LeCalendarProvider", "yykkmmm" +  " reminder size: " + reminders.size());
        
         final long batchTime = System.nanoTime();
         if (DEBUG) Logger.debug("LeCalendarProvider", "yykkmmm" +  " create batch took " + (batchTime - result)/1000000 + "ms");
         // Instances go straight into CalendarReminders in one transaction rather than through the
         // resolver, so the alarm manager is updated once after all of them instead of once per
         // row.
         mDb.beginTransaction();
         try {
             if (reminders.size() > 0) {
                 // Event type by row type: 7 to 28, 8 to 29, 9 to 30, 11 to 32, 12 to 35, anything
                 // else to 21, the same pairs getReminderTypeFromEventType returns for those
                 // types.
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
             // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls
             // back every instance written in this call.
             mDb.setTransactionSuccessful();
         } catch(Exception e){
             e.printStackTrace();
         }finally {
             mDb.endTransaction();
         }
         final long updateTime = System.nanoTime();
         if (DEBUG) Logger.debug("LeCalendarProvider", "yykkmmm" +  " add reminder took " + (updateTime - batchTime)/1000000 + "ms");
         // Runs after the transaction has ended, even when no instance was added.
         mCalendarAlarm.updateAlarms(false);
         sendUpdateNotification();
    // Returns 0 whether or not instances were written.
    return 0;

}

    private int getDBVersion() {
        return mDbHelper.getSchemaVersion();
    }

    private DatabaseHelper getDatabaseHelper(final Context context) {
        return DatabaseHelper.getInstance(context);
    }

    /**
     * Returns the provider set by initialize, or null before it has run.
     */
    protected static LeCalendarProvider getInstance() {
        return mInstance;
    }

    private void sendUpdateNotification() {
        // elapsedRealtime counts from boot and is not moved by wall-clock changes, matching the
        // ELAPSED_REALTIME_WAKEUP type passed below.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long SEND_NOTIFICATION_DELAY = 1000L;
        Intent intent = createProviderChangedBroadcast();
        // Request code 0 and an intent with the same action, data and package give the same
        // PendingIntent identity on every call, and FLAG_UPDATE_CURRENT keeps that one instance,
        // so each call hands the alarm manager the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Scheduled for one second after this call on the boot clock, not sent at once.
        mCalendarAlarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealtime + SEND_NOTIFICATION_DELAY, pendingIntent);
        if (DEBUG) {
            Logger.log("LeCalendarProvider", "yykkmm Sending notification intent in "
                    + " " + SEND_NOTIFICATION_DELAY + "millis");
        }
    }

    /**
     * setPackage limits delivery to receivers in that one package, and
     * FLAG_RECEIVER_REPLACE_PENDING lets a new copy replace one still waiting in the queue, so
     * listeners do not get a backlog of identical broadcasts.
     */
    private Intent createProviderChangedBroadcast() {
        Intent intent = new Intent("com.syteza.calendar.intent.action.LECALENDAR_PROVIDER_CHANGED",
                CalendarContract2.authorityUri);
        intent.setPackage("com.syteza.calendar");
        intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        return intent;
    }

    /**
     * Converts a reminder-minutes option index into milliseconds: an entry of 15 gives 15 × 60 ×
     * 1000 = 900,000. A negative or too-large index gives 0, so the alarm falls at the event time
     * itself.
     */
    private static long getRealTimeFromType(int type) {
        long realTimeMillis = 0;
        if (type < 0 || CalendarContract2.ReminderMinutes.reminderMinutesOptions.length <= type) {
            return realTimeMillis;
        }

        realTimeMillis =
                CalendarContract2.ReminderMinutes.reminderMinutesOptions[type] * 60 * 1000L;
        return realTimeMillis;
    }

    /**
     * Window from one week before now to 393 days after: with now at day 0, start is day -7 and
     * end day 393. Instances up to a week old are therefore still stored.
     */
    private void updateMetaData() {
        long now = System.currentTimeMillis();
        long before = now - DateUtils.WEEK_IN_MILLIS;
        long after = before + REMINDER_INSTANCE_WINDOW;
        mMetaData.setTimeRange(before, after);
    }

    private int addRemindersForTodo(long todoId,
                                    ContentValues todoOriginalValues) {
        int count = 0;
        // Both keys must be present in the values, whatever the row holds; callers that change
        // only one of them read the row back first.
        if (!todoOriginalValues.containsKey("has_alarm") ||
                !todoOriginalValues.containsKey("trigger")) {
            return count;
        }
        int hasAlarm = todoOriginalValues.getAsInteger("has_alarm");
        if (hasAlarm == 0) {
            return count;
        }
        // Any positive trigger is inserted as is: no lead time and no window check.
        long alarmTime = todoOriginalValues.getAsLong("trigger");
        if (alarmTime <= 0) {
            return count;
        }
        ContentValues addValues = new ContentValues();
        addValues.put("event_id", todoId);
        addValues.put("event_type", 1);
        addValues.put("alarm_time", todoOriginalValues.getAsLong("trigger"));

        // Through the resolver, so the CALENDAR_REMINDER path writes the row and schedules the
        // next alarm when the URI belongs to this provider.
        Uri addUri = mContentResolver.insert(CalendarContract2.CalendarReminders.calendarRemindersUri, addValues);
        if (addUri != null) {
            count += 1;
        }
        return count;
    }

    /**
     * Prepends rather than appends, because SQLiteQueryBuilder puts appendWhere text before the
     * caller's selection, so its arguments must come first. For NOTE_ID with id 7 and caller args
     * [x], the id is pushed first, then type 2, giving [2, 7, x] for type=? AND _id=? followed by
     * the caller's clause.
     */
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

    private String typedReminderSelection(int match, String selection) {
        int type;
        // These type numbers are the ones delete and query filter on and the ones
        // getReminderTypeFromEventType maps.
        switch (match) {
            case NOTE: type = 2; break;
            case REMINDER: type = 1; break;
            case CARD: type = 0; break;
            case FLIGHT: type = 3; break;
            case REMEMBER: type = 4; break;
            case COUNTDOWN: type = 5; break;
            case PASTTIME: type = 6; break;
            case ANALYTICAL_PLANE_TICKET: type = 7; break;
            case ANALYTICAL_CREDIT_CARD: type = 8; break;
            case ANALYTICAL_TRAIN: type = 9; break;
            case ANALYTICAL_HEALTH_CHECK: type = 10; break;
            case ANALYTICAL_HOTEL: type = 11; break;
            case CURRICULUM: type = 12; break;
            default: return selection;
        }
        // The type is inlined as a literal, so selectionArgs still bind only the caller's
        // placeholders: REMINDER with Title=? gives type=1 AND (Title=?). Codes without a type,
        // such as AKO_REMINDER and SYNC_AKO_REMINDER, keep the caller's selection as it is.
        String typeSelection = "type=" + type;
        return TextUtils.isEmpty(selection) ? typeSelection
                : typeSelection + " AND (" + selection + ")";
    }

    /**
     * Compares display_name exactly through a bound argument; a null cursor counts as absent.
     */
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

    /**
     * insert calls this after matching, so an unregistered URI throws IllegalArgumentException
     * before any write.
     */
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
            // An unknown id returns 0 and deletes nothing; the finally block still closes the
            // cursor.
            if (cursor.moveToNext()) {
                categoryName = cursor.getString(0);
            } else {
                return 0;
            }
            mDb.delete("Category",
                    "_id=?",
                    whereArgs);
            String[] selectionTodoArgs = {categoryName};

            mContentResolver.delete(CalendarContract2.Todo.todoUri, "category=?",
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
        // Bulk deletes pass true and call updateAlarms once after their loop, so each row here
        // skips rescheduling and the broadcast; single-id deletes pass false and reschedule at
        // once.
        if (!isSync) {
            mCalendarAlarm.scheduleNextAlarm(false);
            sendUpdateNotification();
        }
        return 1;
    }

    private int deleteEventInternal(long id, boolean isSync, int reminderType) {
        // reminderType is used only in this trace line; the deletes below do not depend on it.
        Logger.trace("type:" + reminderType);
        String[] whereArgs = new String[]{String.valueOf(id)};

        // Every reminder kind lives in this one table, so an id is unique across kinds and its
        // instances with any event type from 21 to 35 belong to this row alone; clearing the whole
        // range needs no type.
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

        // Prepending 0 gives [0, id], the birthday event type.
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

        // Prepending 2 gives [2, id], the advertisement event type.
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
        // Matches by the old name, which the calling loop read before this update.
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
        // last_mod is written into the caller's values object; in a bulk update the same object,
        // with this stamp, goes to every row.
        serviceValues.put("last_mod", System.currentTimeMillis());
        mDb.update("Todo", serviceValues, "_id=?", todoIdArg);
        // Only a change to has_alarm or trigger rebuilds the instance; other edits leave the
        // existing reminder and alarm rows in place.
        if (serviceValues.containsKey("has_alarm")
                || serviceValues.containsKey("trigger")) {
            String[] selectionAlarmArgs = insertSelectionArg(todoIdArg, String.valueOf(1));
            mDb.delete("CalendarReminders",
                    "event_type=? AND event_id=?", selectionAlarmArgs);
            mDb.delete("CalendarAlarms",
                    "event_type=? AND event_id=?", selectionAlarmArgs);
            // The row is read back so a partial update, such as a new trigger alone, still uses
            // the stored has_alarm; a null in either column builds no instance.
            try (Cursor c = mDb.query("Todo", new String[] {"has_alarm", "trigger"},
                    "_id=?", todoIdArg, null, null, null)) {
                if (c.moveToFirst() && !c.isNull(0) && !c.isNull(1)) {
                    ContentValues todoValues = new ContentValues();
                    todoValues.put("has_alarm", c.getInt(0));
                    todoValues.put("trigger", c.getLong(1));
                    addRemindersForTodo(todoId, todoValues);
                }
            }
        }
        sendUpdateNotification();
        return 1;
    }

    private int handleBirthdayUpdate(long birId, ContentValues serviceValues) {
        String[] birthdayId = {String.valueOf(birId)};
        mDb.update("birthday", serviceValues,
                "_id=?",
                birthdayId);
        // Any field that moves the date, the time, the calendar, the bits or the alarm switch
        // rebuilds the instances; edits to name, phone or photo do not.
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
            // Called after the update and the deletes, so the builder reads the new values and
            // starts from no instances for this birthday.
            addRemindersForBirthday(birId);
        }
        sendUpdateNotification();
        return 1;
    }

    private int handleAKOReminderUpdate(long reminderId, ContentValues serviceValues, int reminderType) {
        String[] whereId = {String.valueOf(reminderId)};
        mDb.update("reminder", serviceValues, "_id=?", whereId);
        // Each of these keys can change when or whether an instance fires, so any one of them
        // triggers a rebuild.
        if (serviceValues.containsKey("HasAlarm")
                || serviceValues.containsKey("StartDate")
                || serviceValues.containsKey("alarm_time")
                || serviceValues.containsKey("alarm_type")
                || serviceValues.containsKey("card_reminders")
                || serviceValues.containsKey("state")
                || serviceValues.containsKey("DayOfMonth")
                || serviceValues.containsKey("alert_type")
                || serviceValues.containsKey("data3")
                || serviceValues.containsKey("org")) {
            // Only instances of the given event type are cleared; with -1, from an unknown type,
            // nothing matches and the dispatch builds nothing.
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
        // Only alarm_time or has_alarm rebuild the single instance.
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

    /**
     * initialize calls this after the database and the window are ready; init runs on the manager
     * that was just obtained.
     */
    private void initCalendarAlarm() {
        mCalendarAlarm = getOrCreateCalendarAlarmManager();
        mCalendarAlarm.init();
    }

    private boolean initialize() {
        mInstance = this;
        mContext = getContext();
        mContentResolver = mContext.getContentResolver();
        mDbHelper = getDatabaseHelper(mContext);
        // Opened once here and kept for every write until doUpdateDb replaces it.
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
        // After a schema upgrade every instance is rebuilt. This comes last because the rebuild
        // needs mDb, the window and the alarm manager.
        if (mDbHelper.consumeUpgradeFlag()) {
            updateReminderInstance();
        }
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // getStudentInfo returns the token, status and student id from the account info the id
        // manager builds.
        if (method.equals("getStudentInfo")) {
            Bundle bundle = new Bundle();
            LenovoInfo studentInfo = LenovoIdManager.INSTANCE.initLenovoInfo(mContext);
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
        // Other methods, and getCourseCount without extras, go to ContentProvider.call, which
        // returns null by default.
        return super.call(method, arg, extras);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (DEBUG) {
            Logger.debug("LeCalendarProvider", "delete :" + uri);
        }
        int count = 0;
        // Bulk codes look up matching ids first, delete each through its internal helper and then
        // reschedule once; _ID codes delete one row and reschedule inside the helper. Plain tables
        // such as alarms, snooze and themes are deleted directly without touching instances.
        switch (sUriMatcher.match(uri)) {
            case BIRTHDAY:
            case SYNC_BIRTHDAY: {
                try (Cursor c = mDb.query("birthday", ID_ONLY_PROJECTION,
                        selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteBirthdayInternal(c.getLong(0), true);
                    }
                    // updateAlarms and the broadcast run after the loop, even when no row matched.
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case BIRTHDAY_ID:
            case SYNC_BIRTHDAY_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteBirthdayInternal(id, false);
                break;
            }
            case TODO:
            case SYNC_TODO: {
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
            case TODO_ID:
            case SYNC_TODO_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteTodoInternal(id, false);
                break;
            }
            case CATEGORY:
            case SYNC_CATEGORY: {
                // Categories are removed without rescheduling alarms.
                try (Cursor c = mDb.query("Category", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        count += deleteCategoryInternal(c.getLong(0));
                    }
                }
                break;
            }
            case CATEGORY_ID:
            case SYNC_CATEGORY_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteCategoryInternal(id);
                break;
            }
            case ALARM: {
                count = mDb.delete("CalendarAlarms", selection, selectionArgs);
                break;
            }
            case ALARM_ID: {
                long id = ContentUris.parseId(uri);
                count = mDb.delete("CalendarAlarms", "_id=?", new String[]{String.valueOf(id)});
                break;
            }
            case CALENDAR_REMINDER:
            case CALENDAR_REMINDER_ID:
                // Instances change only through their source rows or through the rebuild in
                // update(); update rejects these codes too.
                throw new IllegalArgumentException("Can not delete reminder by content resolver!!!");
            case NOTE: {
                // Delete reminders of one type, then reschedule alarms and notify listeners.
                String typeSelection = "type=2";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND (" + selection + ")";
                } else {
                    selection = typeSelection;
                }
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection, selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        // 24 is the note event type, passed only for deleteEventInternal's trace.
                        count += deleteEventInternal(c.getLong(0), true, 24);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case NOTE_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 24);
                break;
            }
            case REMINDER: {
                String typeSelection = "type=1";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND (" + selection + ")";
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
            case REMINDER_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 21);
                break;
            }
            case CARD: {
                String typeSelection = "type=0";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND (" + selection + ")";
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
            case CARD_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 22);
                break;
            }
            case FLIGHT: {
                String typeSelection = "type=3";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND (" + selection + ")";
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
            case FLIGHT_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 23);
                break;
            }
            case AKO_REMINDER:
            case SYNC_AKO_REMINDER: {
                try (Cursor c = mDb.query("reminder", ID_ONLY_PROJECTION, selection,
                        selectionArgs, null, null, null)) {
                    while (c.moveToNext()) {
                        // No type filter and -1 for the type: any reminder row matching the
                        // selection is deleted, together with its instances of every reminder
                        // event type.
                        count += deleteEventInternal(c.getLong(0), true, -1);
                    }
                    mCalendarAlarm.updateAlarms(false);
                    sendUpdateNotification();
                }
                break;
            }
            case AKO_REMINDER_ID:
            case SYNC_AKO_REMINDER_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, -1);
                break;
            }
            case SYNC:
            case SYNC_SYNC: {
                count = mDb.delete("sync", selection, selectionArgs);
                break;
            }
            case SYNC_ID:
            case SYNC_SYNC_ID: {
                // The id is a parsed long and is inlined, so the caller's args bind only the
                // caller's own placeholders: id 9 with username=? gives _id=9 AND (username=?).
                String whereClause = "_id=" + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(selection)) {
                    whereClause = whereClause + " AND (" + selection + ")";
                }
                count = mDb.delete("sync", whereClause, selectionArgs);
                break;
            }
            case REMEMBER: {
                String typeSelection = "type=4";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND (" + selection + ")";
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
            case REMEMBER_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 25);
                break;
            }
            case COUNTDOWN: {
                String typeSelection = "type=5";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND (" + selection + ")";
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
            case COUNTDOWN_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 26);
                break;
            }
            case PASTTIME: {
                String typeSelection = "type=6";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND (" + selection + ")";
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
            case PASTTIME_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 27);
                break;
            }
            case SNOOZE: {
                count = mDb.delete("Snooze", selection, selectionArgs);
                break;
            }
            case SNOOZE_ID: {
                long id = ContentUris.parseId(uri);
                count = mDb.delete("Snooze", "_id=?", new String[]{String.valueOf(id)});
                break;
            }
            case COLORTHEME: {
                count = mDb.delete("color_theme", selection, selectionArgs);
                break;
            }
            case COLORTHEME_ID: {
                long id = ContentUris.parseId(uri);
                count = mDb.delete("color_theme", "_id=?", new String[]{String.valueOf(id)});
                break;
            }
            case IMAGETHEME: {
                count = mDb.delete("image_theme", selection, selectionArgs);
                break;
            }
            case IMAGETHEME_ID: {
                long id = ContentUris.parseId(uri);
                count = mDb.delete("image_theme", "_id=?", new String[]{String.valueOf(id)});
                break;
            }
            case ANALYTICAL_PLANE_TICKET:
            // The lockscreen plane-ticket codes delete the same type-7 rows.
            case LOCKSCREEN_ANALYTICAL_PLANE_TICKET: {
                String typeSelection = "type=7";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND (" + selection + ")";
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
            case ANALYTICAL_PLANE_TICKET_ID:
            case LOCKSCREEN_ANALYTICAL_PLANE_TICKET_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 28);
                break;
            }
            case ANALYTICAL_CREDIT_CARD:
            // The lockscreen credit-card codes delete the same type-8 rows; the SMS preference
            // that gates inserts is not checked here.
            case LOCKSCREEN_ANALYTICAL_CREDIT_CARD: {
                String typeSelection = "type=8";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND (" + selection + ")";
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
            case ANALYTICAL_CREDIT_CARD_ID:
            case LOCKSCREEN_ANALYTICAL_CREDIT_CARD_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 29);
                break;
            }
            case ANALYTICAL_TRAIN: {
                String typeSelection = "type=9";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND (" + selection + ")";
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
            case ANALYTICAL_TRAIN_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 30);
                break;
            }
            case ANALYTICAL_HEALTH_CHECK: {
                String typeSelection = "type=10";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND (" + selection + ")";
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
            case ANALYTICAL_HEALTH_CHECK_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 31);
                break;
            }
            case ADVERTISEMENT: {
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
            case ADVERTISEMENT_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteAdvertisementInternal(id, false);
                break;
            }
            case RNADV: {
                count = mDb.delete("resident_notification_adv", selection, selectionArgs);
                break;
            }
            case RNADV_ID: {
                long id = ContentUris.parseId(uri);
                count = mDb.delete("resident_notification_adv", "_id=?", new String[]{String.valueOf(id)});
                break;
            }
            case ANALYTICAL_HOTEL: {
                String typeSelection = "type=11";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND (" + selection + ")";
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
            case ANALYTICAL_HOTEL_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 32);
                break;
            }
            case CURRICULUM: {
                String typeSelection = "type=12";
                if (!TextUtils.isEmpty(selection)) {
                    selection = typeSelection + " AND (" + selection + ")";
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
            case CURRICULUM_ID: {
                long id = ContentUris.parseId(uri);
                count = deleteEventInternal(id, false, 35);
                break;
            }
            default:
                // Codes with no delete case throw, among them the voice, schedule, rebuild,
                // joined-alarm and next-alarm codes.
                throw new IllegalArgumentException("Unknown uri:" + uri);
        }
        // Observers of the requested URI are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Reopens the database through a new helper when the given version is not newer than
     * getDBVersion() (a restored file; an older one is upgraded on reopening). Any exception is printed and swallowed, so mDb can be left null if reopening
     * fails after the close.
     */
    public void doUpdateDb(int version){
        if(version <= getDBVersion()){
        	try{
                mDbHelper = null;
        		mDb.close();
                mDb = null;
        		mDbHelper = getDatabaseHelper(mContext);
        		mDb = mDbHelper.getWritableDatabase();
        	}catch (Exception e){
        		e.printStackTrace();
        	}
        }

    }

    /**
     * Returns the current database; doUpdateDb can close it and put another in its place, so a
     * reference kept by a caller may point to a closed database.
     */
    public SQLiteDatabase getDB(){
        return mDb;
    }

    /**
     * synchronized so two callers cannot both create a manager; once created, the same instance is
     * returned each time.
     */
    synchronized CalendarAlarmManager getOrCreateCalendarAlarmManager() {
        if (mCalendarAlarm == null) {
            mCalendarAlarm = new CalendarAlarmManager(mContext);
        }
        return mCalendarAlarm;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri resultUri = null;
        long rowID = 0;
        long begin = System.currentTimeMillis();
        int match = sUriMatcher.match(uri);
        // validateUri throws for an unregistered URI; match was already read, so a NO_MATCH code
        // never reaches the switches below.
        validateUri(uri);
        switch (match){
            // Only these codes are stamped; sync codes and 22 or 222 keep whatever times the
            // caller supplied.
            case BIRTHDAY:
            case TODO:
            case CATEGORY:
            case NOTE:
            case REMINDER:
            case CARD:
            case FLIGHT:
            case REMEMBER:
            case COUNTDOWN:
            case PASTTIME:
            case ANALYTICAL_PLANE_TICKET:
            case ANALYTICAL_CREDIT_CARD:
            case ANALYTICAL_TRAIN:
            case ANALYTICAL_HEALTH_CHECK:
            case ANALYTICAL_HOTEL:
            case CURRICULUM:
            case LOCKSCREEN_ANALYTICAL_PLANE_TICKET:
            case LOCKSCREEN_ANALYTICAL_CREDIT_CARD:
            case LE_VOICE_AKO_REMINDER:
            case LE_VOICE_BIRTHDAY:
                // Network time is now minus the stored offset, local time is now.
                mOffSetOfNet = CalendarUtils.getLongPref(getContext(),"time_offset_of_net",0L);
                initialValues.put("net_last_modified_time", Long.valueOf(begin - mOffSetOfNet));
                initialValues.put("local_last_modified_time", Long.valueOf(begin));
                break;
        }
        // events from the analytical service are routed by their type
        boolean fromAnalystcalService = false;
        // 222 and 22 rows are re-routed by "type". A null type counts as 0 (credit card); an absent
        // key or a type not listed (above 12) leaves match at 222 or 22, which reaches default
        // and throws SQLException.
        if (match == SYNC_AKO_REMINDER || match == AKO_REMINDER){
            fromAnalystcalService = true;
            if (initialValues != null && initialValues.containsKey("type")){
                int analyZType = initialValues.getAsInteger("type") != null ? initialValues.getAsInteger("type") : 0;
                switch (analyZType){
                    case 0:
                        match = CARD;
                        break;

                    case 1:
                        match = REMINDER;
                        break;

                    case 2:
                        match = NOTE;
                        break;

                    case 3:
                        match = FLIGHT;
                        break;

                    case 4:
                        match = REMEMBER;
                        break;

                    case 5:
                        match = COUNTDOWN;
                        break;

                    case 6:
                        match = PASTTIME;
                        break;

                    case 7:
                        match = ANALYTICAL_PLANE_TICKET;
                        break;

                    case 8:
                        match = ANALYTICAL_CREDIT_CARD;
                        break;

                    case 9:
                        match = ANALYTICAL_TRAIN;
                        break;

                    case 10:
                        match = ANALYTICAL_HEALTH_CHECK;
                        break;

                    case 11:
                        match = ANALYTICAL_HOTEL;
                        break;

                    case 12:
                        match = CURRICULUM;
                        break;
                }
            }
        }
        // Voice inserts accept types 1, 4, 5 and 12; any other type, or a missing one, keeps match
        // at 321, which has no case below and throws SQLException.
        if (match == LE_VOICE_AKO_REMINDER){
            if (initialValues.containsKey("type")) {
                int type = initialValues.getAsInteger("type") != null ? initialValues.getAsInteger("type") : 0;
                Logger.debug("LeCalendarProvider", "\u00ffykkmm insert le voice event type:" + type);
                switch (type){
                    case 1:
                        match = REMINDER;
                        break;

                    case 4:
                        match = REMEMBER;
                        break;

                    case 5:
                        match = COUNTDOWN;
                        break;

                    case 12:
                        match = CURRICULUM;
                        break;
                }
            }
        }
        HotelDetails hotel;
        switch (match) {
            // Logs, then falls through to the ordinary birthday insert.
            case LE_VOICE_BIRTHDAY:
                Logger.debug("LeCalendarProvider", "yykkmm insert le voice birthday");
            case BIRTHDAY:
            case SYNC_BIRTHDAY:
                rowID = mDb.insert("birthday", null, initialValues);
                // The builder reads the row just written. If the insert failed, rowID is -1, the
                // builder finds no row and returns 0, and the method returns null below.
                Logger.log("addRemindersForBirthday:i="+addRemindersForBirthday(rowID));
                resultUri = ContentUris.withAppendedId(CalendarContract2.Birthday.birthdayUri, rowID);
                break;

            case TODO:
            case SYNC_TODO:
                if(initialValues.containsKey("category")){
                    String category = initialValues.getAsString("category");
                    if(!categoryExist(category)){
                        ContentValues values = new ContentValues();
                        values.put("display_name", initialValues.getAsString("category"));
                        mContentResolver.insert(CalendarContract2.Category.categoryUri, values);
                    }
                }else{
                    initialValues.put("category", CalendarContract2.Category.defaultCategory);
                }

                initialValues.put("created", begin);
                initialValues.put("last_mod", begin);
                rowID = mDb.insert("Todo", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Todo.todoUri, rowID);
                // Built from the supplied values, not the stored row, so has_alarm and trigger
                // must both be in initialValues for an instance to exist.
                Logger.log("addRemindersForTodo:i="+addRemindersForTodo(rowID,initialValues));
                break;

            case CATEGORY:
            case SYNC_CATEGORY:
                // A duplicate name returns null and writes nothing; the name test is exact.
                if(initialValues.containsKey("display_name") && categoryExist(initialValues.getAsString("display_name"))){
                    return null;
                }

                // display_name as the null-column hack lets an empty values set still insert a
                // row, with that column null.
                rowID = mDb.insert("Category", "display_name", initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Category.categoryUri, rowID);

                sendUpdateNotification();
                break;
            case ALARM:

                // Both keys are required; without them an alarm could not be joined back to its
                // source.
                if (!initialValues.containsKey("event_id")
                        || !initialValues.containsKey("event_type")) {
                    throw new IllegalArgumentException("CalendarAlarms values must contain an event_id and event_type");
                }


                rowID = mDb.insert("CalendarAlarms", null, initialValues);

                resultUri = ContentUris.withAppendedId(CalendarContract2.CalendarAlarms.calendarAlarmsUri, rowID);

                break;
            case CALENDAR_REMINDER:
                rowID = mDb.insert("CalendarReminders", null, initialValues);

                resultUri = ContentUris.withAppendedId(CalendarContract2.CalendarReminders.calendarRemindersUri, rowID);
                // Each instance insert reschedules, so a batch of n instances schedules n times.
                mCalendarAlarm.scheduleNextAlarm(false);
                break;

            case REMINDER:
                rowID = mDb.insert("reminder", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.reminderUri, rowID);
                addRemindersForReminder(rowID);
                break;

            case CARD:
                rowID = mDb.insert("reminder", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.cardUri, rowID);
                addRemindersForCreditcard(rowID);
                break;

            // Notes are stored without instances; resultUri is the request URI plus the new id.
            case NOTE:
                rowID = mDb.insert("reminder", null, initialValues);
                resultUri = ContentUris.withAppendedId(uri, rowID);
                break;

            case FLIGHT:
                rowID = mDb.insert("reminder", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.flightUri, rowID);
                addRemindersForFlight(rowID);
                break;

            case SYNC:
            case SYNC_SYNC:
                rowID = mDb.insert("sync", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Sync.syncUri, rowID);
                break;

            case SNOOZE:
                rowID = mDb.insert("Snooze", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Snooze.snoozeUri, rowID);
                break;

            case COLORTHEME:
                rowID = mDb.insert("color_theme", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.ColorTheme.colorThemeUri, rowID);
                break;

            case IMAGETHEME:
                rowID = mDb.insert("image_theme", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.ImageTheme.imageThemeUri, rowID);
                break;

            case ANALYTICAL_PLANE_TICKET:
            case LOCKSCREEN_ANALYTICAL_PLANE_TICKET:
                EventFilter planeTicktFilter = EventFilter.forType("ted_plane_ticket", mContext);
                // Rows re-routed from 22 or 222 skip parseValues; direct callers must pass it or
                // get null.
                if(!fromAnalystcalService && !planeTicktFilter.parseValues(initialValues)){
                    Logger.error("LeCalendarProvider", "yykkmm invalidate failed");
                    return null;
                }
                // queryExisting looks for an event the filter treats as the same one; a match is
                // updated in place instead of inserted again.
                AnalyticalEvent existingEvent = (PlaneTicketEvent) planeTicktFilter.queryExisting(mDb, initialValues);
                if (existingEvent == null){
                    rowID = mDb.insert("reminder",null,initialValues);
                    addRemindersForAnalyticalPlaneTicket(rowID);
                }else{
                    Logger.error("LeCalendarProvider", "yykkmm find matched event, do update, id:"+existingEvent.getId());
                    // The incoming data2 is merged into the stored JSON, and the whole values set,
                    // merged data2 included, is written to the existing row by
                    // handleAKOReminderUpdate, which rebuilds instances when timing keys are
                    // present.
                    String mergedJson = planeTicktFilter.mergeJson(existingEvent.getRawJson(), initialValues.getAsString("data2"));
                    initialValues.put("data2", mergedJson);
                    // The event type comes from the incoming type, with a null type read as 0 and
                    // mapped to 22; a type outside 0 to 12 gives -1, which clears no instances.
                    int remindType = getReminderTypeFromEventType(initialValues.getAsInteger("type") != null ? initialValues.getAsInteger("type") : 0);
                    rowID = existingEvent.getId();
                    handleAKOReminderUpdate(rowID, initialValues, remindType);
                }

                // The lockscreen code notifies on the lockscreen plane-ticket URI; the caller
                // still gets its own URI plus the row id.
                if (match == LOCKSCREEN_ANALYTICAL_PLANE_TICKET)
                    resultUri = ContentUris.withAppendedId(SmartLockscreenAlert.smartPlaneTicketUri, rowID);
                else
                    resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.planeTicketUri, rowID);
                break;

            // 303 reaches the 42 logic only when the credit-card SMS preference is on, which
            // defaults to on, as CardReminderProvider reads it.
            case LOCKSCREEN_ANALYTICAL_CREDIT_CARD:
                // credit cards read from SMS are only stored when the user enabled it
                if (!CalendarUtils.getBooleanPreference(mContext, "preferences_read_credit_card_sms", true)) {
                    Logger.error("LeCalendarProvider", "yykkmm read sms credit card switch off, can not insert credit card");
                    return null;
                }
                // falls through
            case ANALYTICAL_CREDIT_CARD:
                EventFilter cardFilter = EventFilter.forType("ted_credit_card", mContext);
                if(!fromAnalystcalService && !cardFilter.parseValues(initialValues)){
                    Logger.error("LeCalendarProvider", "yykkmm invalidate failed");
                    return null;
                }
                AnalyticalEvent card = (CreditCardEvent) cardFilter.queryExisting(mDb, initialValues);
                if (card == null){
                    rowID = mDb.insert("reminder",null,initialValues);
                    addRemindersForAnalyticalCreditCard(rowID);
                }else{
                    Logger.error("LeCalendarProvider", "yykkmm find matched event, do update, id:"+card.getId());
                    String mergedJson = cardFilter.mergeJson(card.getRawJson(), initialValues.getAsString("data2"));
                    initialValues.put("data2", mergedJson);
                    int remindType = getReminderTypeFromEventType(initialValues.getAsInteger("type") != null ? initialValues.getAsInteger("type") : 0);
                    rowID = card.getId();
                    handleAKOReminderUpdate(rowID, initialValues, remindType);
                }

                if (match == LOCKSCREEN_ANALYTICAL_CREDIT_CARD)
                    resultUri = ContentUris.withAppendedId(SmartLockscreenAlert.smartCreditCardUri, rowID);
                else
                    resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.creditCardUri, rowID);
                break;

            case ANALYTICAL_TRAIN:
                EventFilter trainFilter = EventFilter.forType("ted_train", mContext);
                if(!fromAnalystcalService && !trainFilter.parseValues(initialValues)){
                    Logger.error("LeCalendarProvider", "yykkmm invalidate failed");
                    return null;
                }
                TrainTicketEvent train = (TrainTicketEvent)trainFilter.queryExisting(mDb, initialValues);
                if (train == null){
                    Logger.error("LeCalendarProvider", "yykkmm insert new one");
                    rowID = mDb.insert("reminder",null,initialValues);
                    addRemindersForAnalyticalTrain(rowID);
                }else{
                    Logger.error("LeCalendarProvider", "yykkmm find matched event, do update, id:"+train.getId());
                    String mergedJson = trainFilter.mergeJson(train.getRawJson(), initialValues.getAsString("data2"));
                    initialValues.put("data2", mergedJson);
                    int remindType = getReminderTypeFromEventType(initialValues.getAsInteger("type") != null ? initialValues.getAsInteger("type") : 0);
                    rowID = train.getId();
                    handleAKOReminderUpdate(rowID, initialValues, remindType);
                }

                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.trainUri, rowID);
                break;

            case ANALYTICAL_HEALTH_CHECK:
                EventFilter hcFilter = EventFilter.forType("ted_health_check", mContext);
                if(!fromAnalystcalService && !hcFilter.parseValues(initialValues)){
                    Logger.error("LeCalendarProvider", "yykkmm invalidate failed");
                    return null;
                }
                HealthCheckEvent hc = (HealthCheckEvent)hcFilter.queryExisting(mDb, initialValues);
                if (hc == null){
                    Logger.error("LeCalendarProvider", "yykkmm insert new one");
                    rowID = mDb.insert("reminder",null,initialValues);
                    addRemindersForAnalyticalHealthCheck(rowID);
                }else{
                    Logger.error("LeCalendarProvider", "yykkmm find matched event, do update, id:"+hc.getId());
                    String mergedJson = hcFilter.mergeJson(hc.getRawJson(), initialValues.getAsString("data2"));
                    initialValues.put("data2", mergedJson);
                    int remindType = getReminderTypeFromEventType(initialValues.getAsInteger("type") != null ? initialValues.getAsInteger("type") : 0);
                    rowID = hc.getId();
                    handleAKOReminderUpdate(rowID, initialValues, remindType);
                }

                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.healthCheckUri, rowID);
                break;

            case ADVERTISEMENT:
                rowID = mDb.insert("advertisement", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Advertisement.advertisementUri, rowID);
                Logger.log("addRemindersForAdvertisement:i="+addRemindersForAdvertisement(rowID));
                break;

            case RNADV:
                rowID = mDb.insert("resident_notification_adv", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.RnAdvertisement.rnAdvUri, rowID);
                break;

            case ANALYTICAL_HOTEL:
                EventFilter hotelFilter = EventFilter.forType("ted_hotel", mContext);
                if(!fromAnalystcalService && !hotelFilter.parseValues(initialValues)){
                    Logger.error("LeCalendarProvider", "yykkmm invalidate failed");
                    return null;
                }
                hotel = (HotelDetails)hotelFilter.queryExisting(mDb, initialValues);
                if (hotel == null){
                    rowID = mDb.insert("reminder",null,initialValues);
                    addRemindersForAnalyticalHotel(rowID);
                }else{
                    Logger.error("LeCalendarProvider", "yykkmm find matched event, do update, id:"+hotel.getId());
                    String mergedJson = hotelFilter.mergeJson(hotel.getRawJson(), initialValues.getAsString("data2"));
                    initialValues.put("data2", mergedJson);
                    int remindType = getReminderTypeFromEventType(initialValues.getAsInteger("type") != null ? initialValues.getAsInteger("type") : 0);
                    rowID = hotel.getId();
                    handleAKOReminderUpdate(rowID, initialValues, remindType);
                }

                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.hotelUri, rowID);
                break;

            case REMEMBER:
                rowID = mDb.insert("reminder", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.rememberUri, rowID);
                // Remember rows get solar and lunar instances for this year and next.
                addRemindersForRemember(rowID);
                break;

            case COUNTDOWN:
                rowID = mDb.insert("reminder", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.countdownUri, rowID);
                addRemindersForCountdown(rowID);
                break;

            // Past-time rows are stored without instances.
            case PASTTIME:
                rowID = mDb.insert("reminder", null, initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.pasttimeUri, rowID);
                break;

            case CURRICULUM:
                rowID = mDb.insert("reminder",null,initialValues);
                resultUri = ContentUris.withAppendedId(CalendarContract2.Event2.curriculumUri,rowID);
                // Curriculum rows (type 12) use the generic builder and get event type 35.
                addRemindersForReminder(rowID);
                break;

            default:
                // Reached by 22 or 222 without a listed type, by 321 with another type, and by
                // codes with no insert case, such as every _ID code.
                throw new SQLException("Insert into db failed, uri not supported:" + uri);
        }
        // mDb.insert returns -1 on failure; a builder may already have run with that id and found
        // nothing.
        if (rowID < 0) {
            return null;
        }
        // resultUri only chooses the URI observers are told about; the value returned is the
        // request URI with the row id appended.
        if (resultUri != null){
            getContext().getContentResolver().notifyChange(resultUri, null);
        }
        return ContentUris.withAppendedId(uri, rowID);
    }

    /**
     * Both differences are signed milliseconds measured from now; 1728000000L times 10 is computed
     * in long arithmetic as 17,280,000,000.
     */
    public boolean needUpdateReminderInstance(){
        boolean flag = false;
        long now = System.currentTimeMillis();
        ProviderMetaData.TimeRange range = mMetaData.getTimeRange();
        long minStartTime = range.startMillis;
        long maxEndTime = range.endMillis;
        // 200 days before the range start, or the range ending more than 30 days ahead
        if ((minStartTime - now) < 1728000000L*10 || (maxEndTime - now) > 2592000000L) {
           flag = true;
        }
        return flag;
    }

    /**
     * A RuntimeException during setup is logged and reported as false instead of escaping
     * onCreate.
     */
    @Override
    public boolean onCreate() {
        Logger.error("LeCalendarProvider", "yykkmm oncreate");
        try {
            return initialize();
        } catch (RuntimeException e) {
            Logger.error("LeCalendarProvider", "yykkmm Cannot start provider");
            return false;
        }
    }

    @Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Reads go through the helper's readable database, not mDb.
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		switch (sUriMatcher.match(uri)) {
		case BIRTHDAY:
		case SYNC_BIRTHDAY:
		case LE_VOICE_BIRTHDAY: {
			qb.setTables("birthday");
			qb.setProjectionMap(sBirthdayProjMap);
		}
			break;

		case BIRTHDAY_ID:
		case SYNC_BIRTHDAY_ID:
		case LE_VOICE_BIRTHDAY_ID: {
			qb.setTables("birthday");
			qb.setProjectionMap(sBirthdayProjMap);
			// The id argument is prepended to match the _id=? that appendWhere places before the
			// caller's selection.
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
			qb.appendWhere("_id=?");
		}
			break;
			
		case TODO:
		case SYNC_TODO: {
	        qb.setTables("Todo");
	        qb.setProjectionMap(sTodoProjMap);
		}
			break;

		case TODO_ID:
		case SYNC_TODO_ID: {
			qb.setTables("Todo");
			qb.setProjectionMap(sTodoProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
			qb.appendWhere("_id=?");
		}
			break;

		case CATEGORY:
		case SYNC_CATEGORY: {
	        qb.setTables("Category");
	        qb.setProjectionMap(sCategoryProjMap);
		}
			break;
			
		case CATEGORY_ID:
		case SYNC_CATEGORY_ID: {
			qb.setTables("Category");
			qb.setProjectionMap(sCategoryProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
			qb.appendWhere("_id=?");
		}
			break;
			
		case ALARM:
		{
			qb.setTables("CalendarAlarms");
			qb.setProjectionMap(sAlarmProjMap);
		}
			break;
			
		case ALARM_ID:
		{
			qb.setTables("CalendarAlarms");
			qb.setProjectionMap(sAlarmProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
			qb.appendWhere("_id=?");
		}
			break;
			
		case CALENDAR_REMINDER:{
	        qb.setTables("CalendarReminders");
	        qb.setProjectionMap(sCalendarReminderProjMap);
		}
	        break;
			
		case CALENDAR_REMINDER_ID:{
	        qb.setTables("CalendarReminders");
	        qb.setProjectionMap(sCalendarReminderProjMap);
	        selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
	        qb.appendWhere("_id=?");
		}
	        break;

        case ALARM_WITH_EVENT:
        {
        	// All alarms joined with the events they belong to
        	String tables = "CalendarAlarms AS ca LEFT OUTER JOIN Todo AS td ON (ca.event_id=td._id AND ca.event_type=1) LEFT OUTER JOIN reminder AS rm ON (ca.event_id=rm._id AND ca.event_type>20 AND ca.event_type<36) LEFT OUTER JOIN birthday AS bd ON (ca.event_id=bd._id AND ca.event_type=0) LEFT OUTER JOIN advertisement AS adv ON (ca.event_id=adv._id AND ca.event_type=2)";
        	Logger.e("LeCalendarProvider", "yykkmm tables: " + tables);
        	// No projection map is set, so caller columns pass through unchanged. _id exists in
        	// every joined table, so callers name columns through the ca, td, rm, bd and adv
        	// aliases.
        	qb.setTables(tables);
        }
            break;
		    
		case NOTE:{
		    qb.setTables("reminder");
			qb.setProjectionMap(sReminderProjMap);
			// The type is bound as an argument here, while delete and update inline it.
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(2));
			qb.appendWhere("type=?");
		}
		    break;

		case NOTE_ID:{
		    long id = ContentUris.parseId(uri);
			qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			// The id is prepended first and the type second, so the type ends at index 0: [2, id,
			// caller args] for type=? AND _id=?.
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(2));
			qb.appendWhere("type=? AND _id=?");
		}
		    break;
		    
		case REMINDER:{
		    qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(1));
			qb.appendWhere("type=?");
		}
		    break;
		    
		case REMINDER_ID:{
		    long id = ContentUris.parseId(uri);
			qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(1));
			qb.appendWhere("type=? AND _id=?");
		}
		    break;
		    
		case CARD:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(0));
			qb.appendWhere("type=?");
		}
		    break;
		    
		case CARD_ID:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(0));
			qb.appendWhere("type=? AND _id=?");
		}
		    break;
		    
		case FLIGHT:{
			qb.setTables("reminder");
			qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(3));
			qb.appendWhere("type=?");
		}
		    break;
		    
		case FLIGHT_ID:{
			long id = ContentUris.parseId(uri);
			qb.setTables("reminder");
			qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(3));
			qb.appendWhere("type=? AND _id=?");
		}
		    break;

		case AKO_REMINDER:
		case SYNC_AKO_REMINDER:{
		    // No type filter: every reminder-table row.
		    qb.setTables("reminder");
			qb.setProjectionMap(sReminderProjMap);
		}
		    break;

		case AKO_REMINDER_ID:
		case SYNC_AKO_REMINDER_ID:
		case LE_VOICE_AKO_REMINDER_ID:{
			long id = ContentUris.parseId(uri);
		    qb.setTables("reminder");
			qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			qb.appendWhere("_id=?");
		}
	        break;
			
		case SYNC:
		case SYNC_SYNC: {
			qb.setTables("sync");
			qb.setProjectionMap(sSyncProjMap);
		}
			break;
			
		case SYNC_ID:
		case SYNC_SYNC_ID: {
			long id = ContentUris.parseId(uri);
			qb.setTables("sync");
			qb.setProjectionMap(sSyncProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			qb.appendWhere("_id=?");
		}
			break;
		    
		case REMEMBER:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(4));
			qb.appendWhere("type=?");
		}
		    break;
		    
		case REMEMBER_ID:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(4));
			qb.appendWhere("type=? AND _id=?");
		}
		    break;
		    
		case COUNTDOWN:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(5));
			qb.appendWhere("type=?");
		}
		    break;
		    
		case COUNTDOWN_ID:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(5));
			qb.appendWhere("type=? AND _id=?");
		}
		    break;

		case PASTTIME:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(6));
			qb.appendWhere("type=?");
		}
		    break;
		    
		case PASTTIME_ID:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(6));
			qb.appendWhere("type=? AND _id=?");
		}
		    break;
	        
		case SNOOZE:{
	        qb.setTables("Snooze");
	        qb.setProjectionMap(sSnoozeProjMap);
		}
	        break;
			
		case SNOOZE_ID:{
	        qb.setTables("Snooze");
	        qb.setProjectionMap(sSnoozeProjMap);
	        selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
	        qb.appendWhere("_id=?");
		}
	        break;
			
		case QUERY_NEXT_ALARM_TIME_FOR_ALL_REMINDERS:{
			long time = ContentUris.parseId(uri);
            Logger.log("ykm", "yykkmmm ; time:" + DateUtils.formatDateTime(mContext, time,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
            // Bypasses the builder, so projection, selection and sortOrder are ignored. Rows are
            // instances of reminder-table kinds only, later than the given time, latest first: a
            // time of 5000 returns every such instance with alarm_time above 5000.
            String query = "SELECT * FROM CalendarReminders WHERE alarm_time>? AND event_type>20 AND event_type<36 ORDER BY alarm_time DESC";
            Logger.log("ykm", "yykkmmm ; query:" + query);
            return db.rawQuery(query, new String[]{String.valueOf(time)});
			}
			
		case COLORTHEME: {
			qb.setTables("color_theme");
			qb.setProjectionMap(sColorThemeProjMap);
		}
			break;

		case COLORTHEME_ID: {
			qb.setTables("color_theme");
			qb.setProjectionMap(sColorThemeProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
			qb.appendWhere("_id=?");
		}
			break;
			
		case IMAGETHEME: {
			qb.setTables("image_theme");
			qb.setProjectionMap(sImageThemeProjMap);
		}
			break;

		case IMAGETHEME_ID: {
			qb.setTables("image_theme");
			qb.setProjectionMap(sImageThemeProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
			qb.appendWhere("_id=?");
		}
			break;

        case ANALYTICAL_PLANE_TICKET:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(7));
            qb.appendWhere("type=?");
        }
            break;
            
        case ANALYTICAL_PLANE_TICKET_ID:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(7));
            qb.appendWhere("type=? AND _id=?");
        }
            break;

        case ANALYTICAL_CREDIT_CARD:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(8));
            qb.appendWhere("type=?");
        }
            break;
            
        case ANALYTICAL_CREDIT_CARD_ID:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(8));
            qb.appendWhere("type=? AND _id=?");
        }
            break;

        case ANALYTICAL_TRAIN:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(9));
            qb.appendWhere("type=?");
        }
            break;
            
        case ANALYTICAL_TRAIN_ID:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(9));
            qb.appendWhere("type=? AND _id=?");
        }
            break;

        case ANALYTICAL_HEALTH_CHECK:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(10));
            qb.appendWhere("type=?");
        }
            break;
            
        case ANALYTICAL_HEALTH_CHECK_ID:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(10));
            qb.appendWhere("type=? AND _id=?");
        }
            break;
		    
		case ADVERTISEMENT:{
            qb.setTables("advertisement");
            qb.setProjectionMap(sAdvertisementProjMap);
		}
		    break;
		    
		case ADVERTISEMENT_ID:{
            qb.setTables("advertisement");
            qb.setProjectionMap(sAdvertisementProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
            qb.appendWhere("_id=?");
		}
		    break;
		    
		case RNADV:{
            qb.setTables("resident_notification_adv");
            qb.setProjectionMap(sRNAdvProjMap);
		}
		    break;
		    
		case RNADV_ID:{
            qb.setTables("resident_notification_adv");
            qb.setProjectionMap(sRNAdvProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));
            qb.appendWhere("_id=?");
		}
		    break;

        case ANALYTICAL_HOTEL:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(11));
            qb.appendWhere("type=?");
        }
            break;
            
        case ANALYTICAL_HOTEL_ID:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(11));
            qb.appendWhere("type=? AND _id=?");
        }
            break;

        case CURRICULUM:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(12));
            qb.appendWhere("type=?");
        }
            break;
            
        case CURRICULUM_ID:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(12));
            qb.appendWhere("type=? AND _id=?");
        }
            break;
            
        case LOCKSCREEN_ANALYTICAL_PLANE_TICKET:{
            qb.setTables("reminder");
            // The lockscreen map limits the columns to _id and data2.
            qb.setProjectionMap(sLockscreenProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(7));
            qb.appendWhere("type=?");
        }
        	break;
        	
        case LOCKSCREEN_ANALYTICAL_PLANE_TICKET_ID:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sLockscreenProjMap);
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
            selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(7));
            qb.appendWhere("type=? AND _id=?");
        }
        	break;
        	
        case LOCKSCREEN_ANALYTICAL_CREDIT_CARD:{
            qb.setTables("reminder");
            qb.setProjectionMap(sLockscreenProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(8));
			qb.appendWhere("type=?");
        }
        	break;
        	
        case LOCKSCREEN_ANALYTICAL_CREDIT_CARD_ID:{
            long id = ContentUris.parseId(uri);
            qb.setTables("reminder");
            qb.setProjectionMap(sLockscreenProjMap);
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(id));
			selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(8));
			qb.appendWhere("type=? AND _id=?");
        }
        	break;
        	
        case LE_VOICE_AKO_REMINDER:{
            qb.setTables("reminder");
            qb.setProjectionMap(sReminderProjMap);
			// The builder wraps appended text in parentheses before joining the caller's selection
			// with AND, so the OR list stays grouped; no argument is prepended because the types
			// are literals.
			qb.appendWhere("type=1 OR type=4 OR type=5");
        }
        	break;
		default:
			// Codes without a query case throw, including the schedule and rebuild commands.
			throw new IllegalArgumentException("Unknown uri:" + uri);
		}
		// No grouping; sortOrder passes straight through.
		return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

    /**
     * Returns null for every URI, so no MIME type is declared.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int count = 0;
        // One timestamp for both stamps on every row this call touches.
        long currentTime = System.currentTimeMillis();
        int match = sUriMatcher.match(uri);

        // Stamp the modified rows with the network-adjusted and the local modification time.
        switch (match) {
            // Only these app-authority codes are stamped; sync codes and plain tables are written
            // as given.
            case BIRTHDAY:
            case BIRTHDAY_ID:
            case TODO:
            case TODO_ID:
            case CATEGORY:
            case CATEGORY_ID:
            case NOTE:
            case NOTE_ID:
            case REMINDER:
            case REMINDER_ID:
            case CARD:
            case CARD_ID:
            case FLIGHT:
            case FLIGHT_ID:
            case AKO_REMINDER:
            case AKO_REMINDER_ID:
            case REMEMBER:
            case REMEMBER_ID:
            case COUNTDOWN:
            case COUNTDOWN_ID:
            case PASTTIME:
            case PASTTIME_ID:
            case ANALYTICAL_PLANE_TICKET:
            case ANALYTICAL_PLANE_TICKET_ID:
            case ANALYTICAL_CREDIT_CARD:
            case ANALYTICAL_CREDIT_CARD_ID:
            case ANALYTICAL_TRAIN:
            case ANALYTICAL_TRAIN_ID:
            case ANALYTICAL_HEALTH_CHECK:
            case ANALYTICAL_HEALTH_CHECK_ID:
            case ANALYTICAL_HOTEL:
            case ANALYTICAL_HOTEL_ID:
            case CURRICULUM:
            case CURRICULUM_ID:
                mOffSetOfNet = CalendarUtils.getLongPref(getContext(),"time_offset_of_net",0l);
                values.put("net_last_modified_time", currentTime - mOffSetOfNet);
                values.put("local_last_modified_time",currentTime);
                break;
            default:
                break;
        }

        switch (match) {
            case TODO:
            case SYNC_TODO: {
                Cursor cursor = mDb.query("Todo",ID_ONLY_PROJECTION,
                        selection,selectionArgs,null,null,null);
                try {
                    // values is shared by every row of the loop, and handleTodoUpdate adds
                    // last_mod to it.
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
            case TODO_ID:
            case SYNC_TODO_ID: {
                count = handleTodoUpdate(ContentUris.parseId(uri),values);
                break;
            }
            case BIRTHDAY:
            case SYNC_BIRTHDAY: {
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
            case BIRTHDAY_ID:
            case SYNC_BIRTHDAY_ID:{
                count = handleBirthdayUpdate(ContentUris.parseId(uri),values);
                break;
            }
            case NOTE:
            case REMINDER:
            case CARD:
            case FLIGHT:
            case AKO_REMINDER:
            case REMEMBER:
            case COUNTDOWN:
            case PASTTIME: {
                // The typed selection limits rows to the code's type, while each row's own type
                // decides which instances are rebuilt.
                Cursor cursor = mDb.query("reminder", ID_AND_TYPE_PROJECTION,
                        typedReminderSelection(match, selection), selectionArgs, null, null, null);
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
            case NOTE_ID:
            case REMINDER_ID:
            case CARD_ID:
            case FLIGHT_ID:
            case AKO_REMINDER_ID:
            case REMEMBER_ID:
            case COUNTDOWN_ID:
            case PASTTIME_ID:{
                long id = ContentUris.parseId(uri);
                // The type is read from the row as it is before this update, so the instances
                // cleared, and the dispatch that rebuilds them, follow the old type.
                Cursor cursor = mDb.query("reminder",ID_AND_TYPE_PROJECTION,
                        "_id=?",new String[]{String.valueOf(id)},
                        null,null,null);
                try {
                    // A missing id leaves count at 0 and writes nothing.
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
            case ADVERTISEMENT_ID: {
                count = handleAdvertisementUpdate(ContentUris.parseId(uri),values);
                break;
            }
            case ADVERTISEMENT:{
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
            case RNADV: {
                count = mDb.update("resident_notification_adv",
                        values,selection,selectionArgs);
                break;
            }
            case RNADV_ID: {
                count = mDb.update("resident_notification_adv",
                        values,"_id=?",
                        new String[]{String.valueOf(ContentUris.parseId(uri))});
                break;
            }
            // SYNC_AKO_REMINDER has no type, so it reaches every reminder row the selection
            // matches.
            case ANALYTICAL_PLANE_TICKET:
            case ANALYTICAL_CREDIT_CARD:
            case ANALYTICAL_TRAIN:
            case ANALYTICAL_HEALTH_CHECK:
            case ANALYTICAL_HOTEL:
            case CURRICULUM:
            case SYNC_AKO_REMINDER:{
                Cursor cursor = mDb.query("reminder", ID_AND_TYPE_PROJECTION,
                        typedReminderSelection(match, selection), selectionArgs, null, null, null);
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
            case ANALYTICAL_PLANE_TICKET_ID:
            case ANALYTICAL_CREDIT_CARD_ID:
            case ANALYTICAL_TRAIN_ID:
            case ANALYTICAL_HEALTH_CHECK_ID:
            case ANALYTICAL_HOTEL_ID:
            case CURRICULUM_ID:
            case SYNC_AKO_REMINDER_ID:{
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
            case CATEGORY:
            case SYNC_CATEGORY: {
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
            case CATEGORY_ID:
            case SYNC_CATEGORY_ID: {
                // The name is read and the cursor closed before the update, because
                // handleCategoryUpdate matches by name.
                Cursor cursor = mDb.query("Category",CATEGORY_NAME_PROJECTION,"_id=?",
                        new String[]{Long.toString(ContentUris.parseId(uri))},null,null,null);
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
            case ALARM: {
                Logger.error("LeCalendarProvider","yykkmm update alarm");
                count = mDb.update("CalendarAlarms", values, selection,
                        selectionArgs);
                break;
            }
            case ALARM_ID: {
                long id = ContentUris.parseId(uri);
                count = mDb.update("CalendarAlarms", values,"_id=?",
                        new String[]{String.valueOf(id)});
                break;
            }
            case CALENDAR_REMINDER:
            case CALENDAR_REMINDER_ID: {
                throw new IllegalArgumentException("yykkmm Reminders should not be updated, "
                        + "either insert or delete" + uri);
            }
            case SCHEDULE_ALARM: {
                // These two codes are commands, not tables: they return 0 without notifying
                // observers.
                mCalendarAlarm.scheduleNextAlarm(false);
                return 0;
            }
            case SCHEDULE_ALARM_REMOVE: {
                mCalendarAlarm.scheduleNextAlarm(true);
                return 0;
            }
            case SNOOZE: {
                count =  mDb.update("Snooze", values, selection, selectionArgs);
                break;
            }
            case SNOOZE_ID: {
                long id = ContentUris.parseId(uri);
                count = mDb.update("Snooze", values,"_id=?",
                        new String[]{String.valueOf(id)});
                break;
            }
            case COLORTHEME:{
                count = mDb.update("color_theme",values,selection,selectionArgs);
                break;
            }
            case COLORTHEME_ID:{
                long id = ContentUris.parseId(uri);
                count = mDb.update("color_theme",values,
                        "_id=?",new String[]{String.valueOf(id)});
                break;
            }
            case IMAGETHEME:{
                count = mDb.update("image_theme",values,selection,selectionArgs);
                break;
            }
            case IMAGETHEME_ID:{
                long id = ContentUris.parseId(uri);
                count = mDb.update("image_theme",values,
                        "_id=?",new String[]{String.valueOf(id)});
                break;
            }
            case UPDATE_REMINDER_INSTANCE:{
                // Rebuild all reminder instances and alarms from scratch.
                Logger.info("LeCalendarProvider","yykkmm start update reminder instance");
                // The window is moved to the present before the wipe, so the rebuild fills the new
                // window.
                updateMetaData();
                mDb.delete("CalendarReminders",null,null);
                mDb.delete("CalendarAlarms",null,null);
                try (Cursor birthdayCursor = mDb.query("birthday", ID_ONLY_PROJECTION,
                        null, null, null, null, null);
                     Cursor reminderCursor = mDb.query("reminder",
                             ID_AND_TYPE_PROJECTION, null, null, null, null, null);
                    Cursor todoCursor = mDb.query("Todo", new String[] {"_id", "has_alarm", "trigger"},
                            null, null, null, null, null);
                ) {
                    // The builders shown here write CalendarReminders, not the source tables, so
                    // the three open cursors are not disturbed by the inserts.
                    while (reminderCursor.moveToNext()){
                        Logger.debug("addRemindersForAkoReminder:i="
                                + addRemindersForAkoReminder(reminderCursor.getLong(0),getReminderTypeFromEventType(reminderCursor.getInt(1))));
                    }

                    while (birthdayCursor.moveToNext()){
                        addRemindersForBirthday(birthdayCursor.getLong(0));
                    }

                    while (todoCursor.moveToNext()){
                        ContentValues todoValues = new ContentValues();
                        // Copies _id, has_alarm and trigger into the values, so
                        // addRemindersForTodo sees the keys it requires.
                        DatabaseUtils.cursorRowToContentValues(todoCursor, todoValues);
                        addRemindersForTodo(todoCursor.getLong(0), todoValues);
                    }
                }
                return 0;
            }
            case SYNC:
            case SYNC_SYNC:{
                count = mDb.update("sync", values, selection, selectionArgs);
                break;
            }
            case SYNC_ID:
            case SYNC_SYNC_ID:{
                // The id is a parsed long and is inlined, so selectionArgs bind only the
                // placeholders in the caller's selection. For example, id 7 with selection
                // "account=?" gives "_id=7 AND (account=?)".
                String whereClause = "_id=" + ContentUris.parseId(uri);
                if (!TextUtils.isEmpty(selection)) {
                    whereClause += " AND (" + selection + ")";
                }
                count = mDb.update("sync", values, whereClause, selectionArgs);
                break;
            }
            default:{
                throw new IllegalArgumentException("yykkmm Unknown uri:" + uri);
            }
        }
        // Runs for every code that reaches the end of the switch, even with count 0.
        getContext().getContentResolver().notifyChange(uri,null);
        return count;
    }

    /**
     * Routes through the resolver so the UPDATE_REMINDER_INSTANCE case in update() does the work;
     * any exception is printed and swallowed, so startup continues.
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
     * Static access for the anonymous receiver; it reads the field directly and returns null
     * before initCalendarAlarm has run.
     */
    static CalendarAlarmManager getCalendarAlarm(LeCalendarProvider leCalendarProvider) {
        return leCalendarProvider.mCalendarAlarm;
    }

    static Boolean getDebug() {
        return DEBUG;
    }

    // Maps the event type stored in the reminder table to its reminder type.
    private int getReminderTypeFromEventType(int eventtype) {
        // Takes the reminder table's type column (0 to 12) and returns the event_type code its
        // instances carry, 21 to 35. Type 2 gives 24 and 6 gives 27, for which
        // addRemindersForAkoReminder builds nothing; any other value gives -1.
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
