/*
 * Stand-in for the phone's system calendar provider (android.provider.CalendarContract, authority
 * com.android.calendar), which Robolectric does not have: Calendars, Events, Instances, Reminders and
 * Attendees on an in-memory SQLite database, with the columns of CalendarContract. Instances are
 * expanded on each query over the asked range from each event's RRULE/RDATE/EXRULE/EXDATE with
 * lib-recur; exceptions (original_id) replace their instance. CALLER_IS_SYNCADAPTER and the
 * ACCOUNT_NAME/ACCOUNT_TYPE query parameters act as on a phone: only a sync adapter may add a
 * calendar (for the account on the URI), a delete by anyone else marks events deleted and dirty, and
 * the account parameters limit calendars and events to that account. Registered by host.Hosts.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.Duration;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

public class CalendarProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = CalendarContract.AUTHORITY;

    private static final int CALENDARS = 1, CALENDAR_ID = 2, EVENTS = 3, EVENT_ID = 4, INSTANCES = 5,
            INSTANCES_BY_DAY = 6, REMINDERS = 7, REMINDER_ID = 8, ATTENDEES = 9, ATTENDEE_ID = 10;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(AUTHORITY, "calendars/#", CALENDAR_ID);
        MATCHER.addURI(AUTHORITY, "events", EVENTS);
        MATCHER.addURI(AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(AUTHORITY, "instances/when/#/#", INSTANCES);
        MATCHER.addURI(AUTHORITY, "instances/whenbyday/#/#", INSTANCES_BY_DAY);
        MATCHER.addURI(AUTHORITY, "reminders", REMINDERS);
        MATCHER.addURI(AUTHORITY, "reminders/#", REMINDER_ID);
        MATCHER.addURI(AUTHORITY, "attendees", ATTENDEES);
        MATCHER.addURI(AUTHORITY, "attendees/#", ATTENDEE_ID);
    }

    private static final String SYNC_COLUMNS = "_sync_id TEXT, dirty INTEGER DEFAULT 0, mutators TEXT, "
            + "deleted INTEGER NOT NULL DEFAULT 0";
    private static final String CAL_SYNC = "cal_sync1 TEXT, cal_sync2 TEXT, cal_sync3 TEXT, cal_sync4 TEXT, "
            + "cal_sync5 TEXT, cal_sync6 TEXT, cal_sync7 TEXT, cal_sync8 TEXT, cal_sync9 TEXT, cal_sync10 TEXT";
    /** The calendar's columns that an event row shows too. */
    private static final String CALENDAR_VIEW_COLUMNS = "account_name, account_type, canPartiallyUpdate, "
            + "calendar_color, calendar_color_index, calendar_displayName, calendar_access_level, visible, "
            + "calendar_timezone, sync_events, ownerAccount, canOrganizerRespond, canModifyTimeZone, "
            + "maxReminders, allowedReminders, allowedAvailability, allowedAttendeeTypes, isPrimary, "
            + "cal_sync1, cal_sync2, cal_sync3, cal_sync4, cal_sync5, cal_sync6, cal_sync7, cal_sync8, "
            + "cal_sync9, cal_sync10";

    private static final String[] SCHEMA = {
            "CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, "
                    + "account_type TEXT, canPartiallyUpdate INTEGER DEFAULT 0, " + SYNC_COLUMNS + ", "
                    + CAL_SYNC + ", name TEXT, calendar_displayName TEXT, calendar_color INTEGER, "
                    + "calendar_color_index TEXT, calendar_access_level INTEGER, visible INTEGER NOT NULL DEFAULT 1, "
                    + "calendar_timezone TEXT, sync_events INTEGER NOT NULL DEFAULT 0, ownerAccount TEXT, "
                    + "canOrganizerRespond INTEGER NOT NULL DEFAULT 1, canModifyTimeZone INTEGER DEFAULT 1, "
                    + "maxReminders INTEGER DEFAULT 5, allowedReminders TEXT DEFAULT '0,1', "
                    + "allowedAvailability TEXT DEFAULT '0,1', allowedAttendeeTypes TEXT DEFAULT '0,1,2', "
                    + "isPrimary INTEGER, calendar_location TEXT)",
            "CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL, "
                    + "title TEXT, description TEXT, eventLocation TEXT, eventColor INTEGER, eventColor_index TEXT, "
                    + "eventStatus INTEGER, selfAttendeeStatus INTEGER NOT NULL DEFAULT 0, sync_data1 TEXT, "
                    + "sync_data2 TEXT, sync_data3 TEXT, sync_data4 TEXT, sync_data5 TEXT, sync_data6 TEXT, "
                    + "sync_data7 TEXT, sync_data8 TEXT, sync_data9 TEXT, sync_data10 TEXT, "
                    + "lastSynced INTEGER DEFAULT 0, dtstart INTEGER, dtend INTEGER, duration TEXT, "
                    + "eventTimezone TEXT, eventEndTimezone TEXT, allDay INTEGER NOT NULL DEFAULT 0, "
                    + "accessLevel INTEGER NOT NULL DEFAULT 0, availability INTEGER NOT NULL DEFAULT 0, "
                    + "hasAlarm INTEGER NOT NULL DEFAULT 0, hasExtendedProperties INTEGER NOT NULL DEFAULT 0, "
                    + "rrule TEXT, rdate TEXT, exrule TEXT, exdate TEXT, original_id INTEGER, "
                    + "original_sync_id TEXT, originalInstanceTime INTEGER, originalAllDay INTEGER, "
                    + "lastDate INTEGER, hasAttendeeData INTEGER NOT NULL DEFAULT 0, "
                    + "guestsCanModify INTEGER NOT NULL DEFAULT 0, guestsCanInviteOthers INTEGER NOT NULL DEFAULT 1, "
                    + "guestsCanSeeGuests INTEGER NOT NULL DEFAULT 1, organizer TEXT, isOrganizer INTEGER, "
                    + "customAppPackage TEXT, customAppUri TEXT, uid2445 TEXT, " + SYNC_COLUMNS + ")",
            "CREATE TABLE Instances (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, begin INTEGER, "
                    + "end INTEGER, startDay INTEGER, endDay INTEGER, startMinute INTEGER, endMinute INTEGER)",
            "CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, "
                    + "minutes INTEGER, method INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, attendeeName TEXT, "
                    + "attendeeEmail TEXT, attendeeStatus INTEGER, attendeeRelationship INTEGER, "
                    + "attendeeType INTEGER, attendeeIdentity TEXT, attendeeIdNamespace TEXT)",
            "CREATE VIEW EventsView AS SELECT e.*, COALESCE(e.eventColor, c.calendar_color) AS displayColor, "
                    + "c." + CALENDAR_VIEW_COLUMNS.replace(", ", ", c.")
                    + " FROM Events e LEFT JOIN Calendars c ON e.calendar_id = c._id",
    };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
                // The instance view lists every event column but the event's _id, which is event_id here.
                StringBuilder cols = new StringBuilder();
                try (Cursor c = db.rawQuery("PRAGMA table_info(EventsView)", null)) {
                    while (c.moveToNext()) {
                        if (!"_id".equals(c.getString(1))) {
                            cols.append(", ev.").append(c.getString(1));
                        }
                    }
                }
                db.execSQL("CREATE VIEW InstancesView AS SELECT i._id AS _id, i.event_id AS event_id, i.begin, "
                        + "i.end, i.startDay, i.endDay, i.startMinute, i.endMinute" + cols
                        + " FROM Instances i JOIN EventsView ev ON ev._id = i.event_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static boolean isSyncAdapter(Uri uri) {
        return "true".equalsIgnoreCase(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER));
    }

    /** The account the URI names in its ACCOUNT_NAME and ACCOUNT_TYPE parameters, or null. */
    private static String[] account(Uri uri) {
        String name = uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME);
        String type = uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE);
        if (name == null || type == null) {
            return null;
        }
        return new String[]{name, type};
    }

    private static String and(String a, String b) {
        if (a == null || a.isEmpty()) return b;
        if (b == null || b.isEmpty()) return a;
        return "(" + a + ") AND (" + b + ")";
    }

    private static String[] concat(String[] a, String... b) {
        if (b.length == 0) return a;
        List<String> all = new ArrayList<>();
        if (a != null) for (String s : a) all.add(s);
        for (String s : b) all.add(s);
        return all.toArray(new String[0]);
    }

    /** A selection and its arguments, with the row id of an item URI and the URI's account added. */
    private static final class Where {
        String selection;
        String[] args;

        Where(Uri uri, String selection, String[] args, boolean byId, String accountPrefix) {
            this.selection = selection;
            this.args = args;
            if (byId) {
                this.selection = and(this.selection, "_id=?");
                this.args = concat(this.args, String.valueOf(ContentUris.parseId(uri)));
            }
            String[] account = account(uri);
            if (account != null && accountPrefix != null) {
                this.selection = and(this.selection, accountPrefix);
                this.args = concat(this.args, account);
            }
        }
    }

    private static final String CALENDAR_ACCOUNT = "account_name=? AND account_type=?";
    private static final String EVENT_ACCOUNT =
            "calendar_id IN (SELECT _id FROM Calendars WHERE account_name=? AND account_type=?)";

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        String table;
        Where where;
        long[] range = null;
        switch (match) {
            case CALENDARS:
            case CALENDAR_ID:
                table = "Calendars";
                where = new Where(uri, selection, selectionArgs, match == CALENDAR_ID, CALENDAR_ACCOUNT);
                break;
            case EVENTS:
            case EVENT_ID:
                table = "EventsView";
                where = new Where(uri, selection, selectionArgs, match == EVENT_ID, CALENDAR_ACCOUNT);
                break;
            case INSTANCES:
            case INSTANCES_BY_DAY:
                List<String> seg = uri.getPathSegments();
                long begin = Long.parseLong(seg.get(2));
                long end = Long.parseLong(seg.get(3));
                if (match == INSTANCES_BY_DAY) {
                    // Julian days to the local day's first and last millisecond.
                    begin = dayStart((int) begin);
                    end = dayStart((int) end + 1) - 1;
                }
                range = new long[]{begin, end};
                table = "InstancesView";
                where = new Where(uri, selection, selectionArgs, false, null);
                where.selection = and(where.selection, "\"begin\"<=? AND \"end\">=?");
                where.args = concat(where.args, String.valueOf(end), String.valueOf(begin));
                break;
            case REMINDERS:
            case REMINDER_ID:
                table = "Reminders";
                where = new Where(uri, selection, selectionArgs, match == REMINDER_ID, null);
                break;
            case ATTENDEES:
            case ATTENDEE_ID:
                table = "Attendees";
                where = new Where(uri, selection, selectionArgs, match == ATTENDEE_ID, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c;
        // One query at a time: an Instances query fills the shared Instances table for its own range, and its
        // cursor is filled before another query may refill that table.
        synchronized (this) {
            if (range != null) {
                expandInstances(db, range[0], range[1]);
            }
            c = db.query(table, projection, where.selection, where.args, null, null, sortOrder);
            c.getCount();
        }
        c.setNotificationUri(getContext().getContentResolver(), CalendarContract.CONTENT_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues(values);
        boolean sync = isSyncAdapter(uri);
        long id;
        switch (MATCHER.match(uri)) {
            case CALENDARS: {
                String[] account = account(uri);
                if (!sync || account == null) {
                    throw new IllegalArgumentException("Only a sync adapter with an account may insert a calendar: " + uri);
                }
                if (!v.containsKey("account_name")) v.put("account_name", account[0]);
                if (!v.containsKey("account_type")) v.put("account_type", account[1]);
                id = db.insertOrThrow("Calendars", null, v);
                break;
            }
            case EVENTS:
                if (!v.containsKey("calendar_id")) {
                    throw new IllegalArgumentException("An event needs calendar_id");
                }
                if (!sync) v.put("dirty", 1);
                id = db.insertOrThrow("Events", null, v);
                break;
            case REMINDERS:
                id = db.insertOrThrow("Reminders", null, v);
                db.execSQL("UPDATE Events SET hasAlarm=1 WHERE _id=?", new Object[]{v.getAsLong("event_id")});
                break;
            case ATTENDEES:
                id = db.insertOrThrow("Attendees", null, v);
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        notifyChange();
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues(values);
        int match = MATCHER.match(uri);
        int count;
        switch (match) {
            case CALENDARS:
            case CALENDAR_ID: {
                Where w = new Where(uri, selection, selectionArgs, match == CALENDAR_ID, CALENDAR_ACCOUNT);
                count = db.update("Calendars", v, w.selection, w.args);
                break;
            }
            case EVENTS:
            case EVENT_ID: {
                Where w = new Where(uri, selection, selectionArgs, match == EVENT_ID, EVENT_ACCOUNT);
                if (!isSyncAdapter(uri)) v.put("dirty", 1);
                count = db.update("Events", v, w.selection, w.args);
                break;
            }
            case REMINDERS:
            case REMINDER_ID: {
                Where w = new Where(uri, selection, selectionArgs, match == REMINDER_ID, null);
                count = db.update("Reminders", v, w.selection, w.args);
                break;
            }
            case ATTENDEES:
            case ATTENDEE_ID: {
                Where w = new Where(uri, selection, selectionArgs, match == ATTENDEE_ID, null);
                count = db.update("Attendees", v, w.selection, w.args);
                break;
            }
            default:
                throw new IllegalArgumentException("Cannot update " + uri);
        }
        if (count > 0) notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        int count;
        switch (match) {
            case CALENDARS:
            case CALENDAR_ID: {
                Where w = new Where(uri, selection, selectionArgs, match == CALENDAR_ID, CALENDAR_ACCOUNT);
                count = db.delete("Calendars", w.selection, w.args);
                db.delete("Events", "calendar_id NOT IN (SELECT _id FROM Calendars)", null);
                break;
            }
            case EVENTS:
            case EVENT_ID: {
                Where w = new Where(uri, selection, selectionArgs, match == EVENT_ID, EVENT_ACCOUNT);
                if (isSyncAdapter(uri)) {
                    count = db.delete("Events", w.selection, w.args);
                } else {
                    ContentValues v = new ContentValues();
                    v.put("deleted", 1);
                    v.put("dirty", 1);
                    count = db.update("Events", v, w.selection, w.args);
                }
                break;
            }
            case REMINDERS:
            case REMINDER_ID: {
                Where w = new Where(uri, selection, selectionArgs, match == REMINDER_ID, null);
                count = db.delete("Reminders", w.selection, w.args);
                break;
            }
            case ATTENDEES:
            case ATTENDEE_ID: {
                Where w = new Where(uri, selection, selectionArgs, match == ATTENDEE_ID, null);
                count = db.delete("Attendees", w.selection, w.args);
                break;
            }
            default:
                throw new IllegalArgumentException("Cannot delete " + uri);
        }
        db.delete("Reminders", "event_id NOT IN (SELECT _id FROM Events)", null);
        db.delete("Attendees", "event_id NOT IN (SELECT _id FROM Events)", null);
        if (count > 0) notifyChange();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null);
    }

    // ---- Instances ----

    private static final int EPOCH_JULIAN_DAY = 2440588;
    private static final long DAY = 86400000L;

    private static int julianDay(long millis, TimeZone tz) {
        return (int) Math.floorDiv(millis + tz.getOffset(millis), DAY) + EPOCH_JULIAN_DAY;
    }

    private static long dayStart(int julianDay) {
        long utc = (julianDay - EPOCH_JULIAN_DAY) * DAY;
        return utc - TimeZone.getDefault().getOffset(utc);
    }

    /** Fills the Instances table with every instance of a live event that overlaps begin..end. */
    private void expandInstances(SQLiteDatabase db, long begin, long end) {
        db.beginTransaction();
        try {
            db.delete("Instances", null, null);
            // Instances that an exception event (original_id) stands in for, per original event.
            Map<Long, Set<Long>> replaced = new HashMap<>();
            try (Cursor c = db.rawQuery("SELECT original_id, originalInstanceTime FROM Events "
                    + "WHERE original_id IS NOT NULL AND originalInstanceTime IS NOT NULL AND deleted=0", null)) {
                while (c.moveToNext()) {
                    replaced.computeIfAbsent(c.getLong(0), k -> new HashSet<>()).add(c.getLong(1));
                }
            }
            try (Cursor c = db.rawQuery("SELECT _id, dtstart, dtend, duration, allDay, eventTimezone, rrule, "
                    + "rdate, exrule, exdate, eventStatus FROM Events WHERE deleted=0 AND dtstart IS NOT NULL", null)) {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    long dtstart = c.getLong(1);
                    boolean allDay = c.getInt(4) != 0;
                    TimeZone tz = allDay ? TimeZone.getTimeZone("UTC")
                            : c.isNull(5) ? TimeZone.getDefault() : TimeZone.getTimeZone(c.getString(5));
                    boolean recurring = !c.isNull(6) || !c.isNull(7);
                    if (!recurring && !c.isNull(10) && c.getInt(10) == CalendarContract.Events.STATUS_CANCELED) {
                        continue;
                    }
                    Duration duration = c.isNull(3) ? null : Duration.parse(c.getString(3));
                    long fixedLength = c.isNull(2) ? 0 : c.getLong(2) - dtstart;
                    // The longest an instance lasts, to find those that began before the range.
                    long reach = duration != null ? Math.abs(duration.toMillis()) + DAY : fixedLength;
                    Set<Long> skip = replaced.getOrDefault(id, new HashSet<>());
                    TreeSet<Long> starts = new TreeSet<>();
                    if (!recurring) {
                        starts.add(dtstart);
                    } else {
                        addRule(starts, c.getString(6), dtstart, tz, begin - reach, end);
                        addDates(starts, c.getString(7), tz, begin - reach, end);
                        TreeSet<Long> excluded = new TreeSet<>();
                        addRule(excluded, c.getString(8), dtstart, tz, begin - reach, end);
                        addDates(excluded, c.getString(9), tz, Long.MIN_VALUE, Long.MAX_VALUE);
                        starts.removeAll(excluded);
                    }
                    for (long start : starts) {
                        long stop = duration != null ? duration.addTo(tz, start) : start + fixedLength;
                        if (skip.contains(start) || start > end || stop < begin) {
                            continue;
                        }
                        TimeZone dayZone = allDay ? tz : TimeZone.getDefault();
                        long lastMoment = allDay && stop > start ? stop - 1 : stop;
                        ContentValues v = new ContentValues();
                        v.put("event_id", id);
                        v.put("begin", start);
                        v.put("end", stop);
                        v.put("startDay", julianDay(start, dayZone));
                        v.put("endDay", julianDay(lastMoment, dayZone));
                        v.put("startMinute", minuteOfDay(start, dayZone));
                        v.put("endMinute", minuteOfDay(stop, dayZone));
                        db.insert("Instances", null, v);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static int minuteOfDay(long millis, TimeZone tz) {
        return (int) (Math.floorMod(millis + tz.getOffset(millis), DAY) / 60000L);
    }

    private static void addRule(Set<Long> into, String rule, long dtstart, TimeZone tz, long from, long to) {
        if (rule == null || rule.isEmpty()) {
            return;
        }
        RecurrenceRuleIterator it;
        try {
            it = new RecurrenceRule(rule, RecurrenceRule.RfcMode.RFC2445_LAX).iterator(dtstart, tz);
        } catch (Exception e) {
            return; // a rule the phone cannot read gives no instances
        }
        it.fastForward(from);
        while (it.hasNext()) {
            long t = it.nextMillis();
            if (t > to) {
                break;
            }
            into.add(t);
        }
    }

    /** A comma-separated list of RFC 5545 date-times, optionally led by "TZID;". */
    private static void addDates(Set<Long> into, String list, TimeZone tz, long from, long to) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int semi = list.indexOf(';');
        if (semi >= 0) {
            tz = TimeZone.getTimeZone(list.substring(0, semi));
            list = list.substring(semi + 1);
        }
        for (String s : list.split(",")) {
            long t = DateTime.parse(tz, s.trim()).getTimestamp();
            if (t >= from && t <= to) {
                into.add(t);
            }
        }
    }
}
