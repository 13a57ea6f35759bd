/*
 * Turns an EventAttendees model into Calendar-provider writes and back. The setModelFrom* methods
 * fill the model from cursors built with this class's projections and read by fixed index.
 * saveEvent then uses getContentValuesFromModel for the event row. It picks insert, update,
 * exception or series split from the modify mode, and adds reminder and attendee operations.
 * Everything goes to the provider in one applyBatch call. Rows inserted with the event refer to it
 * by back-reference to operation 0, so the event's insert must stay first in the batch.
 */
package helper;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import app.util2.Logger;
import calendar.event.EventAttendees;
import calendar.event.EventAttendees.Attendee2;
import calendar.event.EventAttendees.Reminder2;

/**
 * The event editor's work with the system calendar: the projections it reads an event, its guests,
 * reminders and calendars with; the model filled from them; what the user may change; and the
 * save, as one batch of provider operations. A change to a repeating event applies to the chosen
 * instances: 1 this one (an exception event), 2 this and the following ones (the series is cut
 * before it and a new one starts), 3 all of them.
 */
public class EventHelper {
    private static final String TAG = "EventHelper";

    /**
     * The modify modes saveEvent accepts; any other value on a repeating event falls through to
     * the series-split branch.
     */
    public static final int MODIFY_SELECTED = 1;
    public static final int MODIFY_ALL_FOLLOWING = 2;
    public static final int MODIFY_ALL = 3;

    /**
     * The trailing numbers are the cursor indexes setModelFromCursor reads by position, so
     * reordering or inserting a column here shifts every field read there.
     */
    public static final String[] EVENT_PROJECTION = new String[] {
            Events._ID,               // 0
            Events.TITLE,             // 1
            Events.DESCRIPTION,       // 2
            Events.EVENT_LOCATION,    // 3
            Events.ALL_DAY,           // 4
            Events.HAS_ALARM,         // 5
            Events.CALENDAR_ID,       // 6
            Events.DTSTART,           // 7
            Events.DTEND,             // 8
            Events.DURATION,          // 9
            Events.EVENT_TIMEZONE,    // 10
            Events.RRULE,             // 11
            Events._SYNC_ID,          // 12
            Events.AVAILABILITY,      // 13
            Events.ACCESS_LEVEL,      // 14
            Events.OWNER_ACCOUNT,     // 15
            Events.HAS_ATTENDEE_DATA, // 16
            Events.ORIGINAL_SYNC_ID,  // 17
            Events.ORGANIZER,         // 18
            Events.GUESTS_CAN_MODIFY, // 19
            Events.ORIGINAL_ID,       // 20
    };

    /**
     * Read by index in setModelFromCalendarCursor (0, 2, 5, 8 and 9), so the order must stay in
     * step with it.
     */
    public static final String[] CALENDAR_PROJECTION = new String[] {
            Calendars._ID,                   // 0
            Calendars.CALENDAR_DISPLAY_NAME, // 1
            Calendars.OWNER_ACCOUNT,         // 2
            Calendars.CALENDAR_COLOR,        // 3
            Calendars.CAN_ORGANIZER_RESPOND, // 4
            Calendars.CALENDAR_ACCESS_LEVEL, // 5
            Calendars.VISIBLE,               // 6
            Calendars.MAX_REMINDERS,         // 7
            Calendars.ACCOUNT_NAME,          // 8
            Calendars.ACCOUNT_TYPE,          // 9
    };

    /**
     * Each trailing number is the column's index in a cursor made with this projection.
     */
    public static final String[] ATTENDEE_PROJECTION = new String[] {
            Attendees._ID,                     // 0
            Attendees.ATTENDEE_NAME,           // 1
            Attendees.ATTENDEE_EMAIL,          // 2
            Attendees.ATTENDEE_RELATIONSHIP,   // 3
            Attendees.ATTENDEE_STATUS,         // 4
    };

    public static final String[] REMINDER_PROJECTION = new String[] {
            Reminders._ID,      // 0
            Reminders.MINUTES,  // 1
            Reminders.METHOD,   // 2
    };

    /** Told how the editor ends a save (flags) and run to end it. */
    public interface SaveCallback extends Runnable {
        void setFlags(int flags);
    }

    /**
     * Supplies the ContentResolver that saveEvent's batch runs through.
     */
    private final Context mContext;

    public EventHelper(Context context) {
        mContext = context;
    }

    /** The time rounded up to the next full hour. */
    public long roundToHour(long time) {
        // Always lands on the next hour, even when time is already on one: 10:20:35 becomes
        // 11:00:00, and 10:00:00 becomes 11:00:00 too.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        return calendar.getTimeInMillis();
    }

    /** A new event lasts an hour. */
    public long computeEnd(long start) {
        // 60 * 60 * 1000 = 3,600,000 ms; the L keeps the product a long.
        return start + 60 * 60 * 1000L;
    }

    public static boolean canModifyCalendar(EventAttendees model) {
        // Contributor access or above allows edits; a calendarId of -1 also passes, whatever the
        // access level.
        return model.calendarAccessLevel >= Calendars.CAL_ACCESS_CONTRIBUTOR || model.calendarId == -1;
    }

    public static boolean canModifyEvent(EventAttendees model) {
        // The calendar must allow edits, and the user must own the event or its guests must be
        // allowed to change it.
        return canModifyCalendar(model) && (model.isOrganizer || model.guestsCanModify);
    }

    public static boolean canAddReminders(EventAttendees model) {
        return model.calendarAccessLevel >= Calendars.CAL_ACCESS_READ;
    }

    /** The event's alarms need setting again when it had any and its calendar can be read. */
    public static boolean canScheduleAlarms(EventAttendees model) {
        return model.hasAlarm && canAddReminders(model);
    }

    /** Reads one row of {@link #EVENT_PROJECTION}. */
    public static void setModelFromCursor(EventAttendees model, Cursor cursor) {
        // Any row count other than exactly one leaves the model as it was.
        if (model == null || cursor == null || cursor.getCount() != 1) {
            Logger.error(TAG, "setModelFromCursor: not one event row");
            return;
        }
        cursor.moveToFirst();
        model.id = cursor.getLong(0);
        model.title = cursor.getString(1);
        model.description = cursor.getString(2);
        model.location = cursor.getString(3);
        model.allDay = cursor.getInt(4) != 0;
        model.hasAlarm = cursor.getInt(5) != 0;
        model.calendarId = cursor.getLong(6);
        model.start = cursor.getLong(7);
        // An empty zone keeps whatever timezone the model already had.
        String tz = cursor.getString(10);
        if (!TextUtils.isEmpty(tz)) {
            model.timezone = tz;
        }
        model.rrule = cursor.getString(11);
        model.syncId = cursor.getString(12);
        model.availability = cursor.getInt(13);
        model.accessLevel = cursor.getInt(14);
        model.ownerAccount = cursor.getString(15);
        model.hasAttendeeData = cursor.getInt(16) != 0;
        model.originalSyncId = cursor.getString(17);
        model.organizer = cursor.getString(18);
        // && binds tighter than ||, so the user counts as organizer when the owner matches the
        // organizer (ignoring case) or when there is no organizer at all.
        model.isOrganizer = model.ownerAccount != null && model.ownerAccount.equalsIgnoreCase(model.organizer)
                || TextUtils.isEmpty(model.organizer);
        model.guestsCanModify = cursor.getInt(19) != 0;
        // -1 marks an event that is not an exception of a series.
        model.originalId = cursor.isNull(20) ? -1 : cursor.getLong(20);
        if (TextUtils.isEmpty(model.rrule)) {
            model.end = cursor.getLong(8);
        } else {
            // A repeating event keeps its length as a duration.
            model.end = model.start + durationMillis(cursor.getString(9));
        }
        // These copies let isChanged and getContentValuesFromModel tell whether the user moved the
        // event, and serve as the instance time when an exception is written.
        model.originalStart = model.start;
        model.originalEnd = model.end;
    }

    /** Reads the event's calendar, one row of {@link #CALENDAR_PROJECTION}. */
    public static void setModelFromCalendarCursor(EventAttendees model, Cursor cursor) {
        if (model == null || cursor == null) {
            return;
        }
        // Rewinds first so the scan always covers every row, whatever position the cursor was left
        // at; if no row matches calendarId, the model keeps its earlier values.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            if (cursor.getLong(0) != model.calendarId) {
                continue;
            }
            model.ownerAccount = cursor.getString(2);
            model.calendarAccessLevel = cursor.getInt(5);
            model.accountName = cursor.getString(8);
            model.accountType = cursor.getString(9);
            return;
        }
    }

    /**
     * Adds to ops what turns the original reminders into the new ones (all deleted, the new ones
     * inserted); false when they are the same and forceSave is not set. eventId -1 refers the new
     * rows to the event inserted by the first operation of the batch.
     */
    public static boolean buildReminderOps(Context context, ArrayList<ContentProviderOperation> ops,
            long eventId, ArrayList<Reminder2> reminders, ArrayList<Reminder2> originalReminders,
            boolean forceSave, boolean allDay) {
        // A null list counts as empty, so every existing reminder is deleted and none inserted.
        if (reminders == null) {
            reminders = new ArrayList<>();
        }
        if (!forceSave && originalReminders != null && reminders.equals(originalReminders)) {
            return false;
        }
        // With -1 there is no stored event yet, so there is nothing to delete.
        if (eventId != -1) {
            ops.add(ContentProviderOperation.newDelete(Reminders.CONTENT_URI)
                    .withSelection(Reminders.EVENT_ID + "=?", new String[] {Long.toString(eventId)})
                    .build());
        }
        for (Reminder2 reminder : reminders) {
            ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(Reminders.CONTENT_URI)
                    .withValue(Reminders.MINUTES, reminder.getMinutes())
                    .withValue(Reminders.METHOD, reminder.getMethod());
            if (eventId == -1) {
                // Takes the id of the row inserted by operation 0, which saveEvent keeps as the
                // event insert in every case that leaves eventId at -1.
                b.withValueBackReference(Reminders.EVENT_ID, 0);
            } else {
                b.withValue(Reminders.EVENT_ID, eventId);
            }
            ops.add(b.build());
        }
        return true;
    }

    /**
     * Saves the model: a new event is inserted; an existing one is changed for the instances
     * modify names. False when there is nothing to save or the provider refused the batch.
     */
    public boolean saveEvent(EventAttendees model, EventAttendees original, int modify) {
        // The order matters: an invalid model fails before the change check, and an unchanged
        // model saves nothing.
        if (model == null || !model.isValid()) {
            return false;
        }
        if (original != null && !isChanged(model, original)) {
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ContentValues values = getContentValuesFromModel(model);
        // Stays -1 for every branch that inserts a new event row; only the row-update branch sets
        // it, and reminders and attendees follow that choice.
        long eventId = -1;
        boolean forceReminders = false;
        // Set from the model's guests here; the new-event branch below sets it to 1 regardless.
        if (!model.attendees.isEmpty()) {
            values.put(Events.HAS_ATTENDEE_DATA, 1);
        }
        if (model.uri == null || original == null) {
            // A new event.
            values.put(Events.HAS_ATTENDEE_DATA, 1);
            values.put(Events.STATUS, Events.STATUS_CONFIRMED);
            ops.add(ContentProviderOperation.newInsert(Events.CONTENT_URI).withValues(values).build());
            // A new row has no reminders yet, so they are inserted even when equal to the
            // original's.
            forceReminders = true;
        } else if (TextUtils.isEmpty(original.rrule) || modify == MODIFY_ALL
                || (modify == MODIFY_ALL_FOLLOWING && model.isFirstEventInSeries)) {
            // A single event, or every instance of the series: the row itself changes.
            if (!TextUtils.isEmpty(original.rrule) && !TextUtils.isEmpty(model.rrule)
                    && modify == MODIFY_ALL) {
                // All instances keep the series' own first start.
                long offset = model.start - model.originalStart;
                // Example: an instance moved from 10:00 to 11:00 gives offset one hour, so the
                // series start moves by one hour; the length becomes the series' DURATION.
                long length = model.end - model.start;
                // Uses original.start, the series row's own start, so the whole series moves
                // rather than jumping to the chosen instance's date.
                values.put(Events.DTSTART, original.start + offset);
                values.put(Events.DURATION, durationOf(length, model.allDay));
            }
            eventId = model.id;
            // Starting the update from the first instance means nothing is left before it to cut,
            // so the whole series row is rewritten.
            ops.add(ContentProviderOperation.newUpdate(Uri.parse(model.uri)).withValues(values).build());
        } else if (modify == MODIFY_SELECTED) {
            // One instance: an exception event in its place.
            values.remove(Events.RRULE);
            values.remove(Events.DURATION);
            values.put(Events.DTEND, model.end);
            values.put(Events.ORIGINAL_ID, model.id);
            // model.originalStart is the instance's start as read, which ties the exception to the
            // instance it replaces.
            values.put(Events.ORIGINAL_INSTANCE_TIME, model.originalStart);
            values.put(Events.ORIGINAL_ALL_DAY, original.allDay ? 1 : 0);
            if (!TextUtils.isEmpty(original.syncId)) {
                values.put(Events.ORIGINAL_SYNC_ID, original.syncId);
            }
            values.put(Events.STATUS, Events.STATUS_CONFIRMED);
            ops.add(ContentProviderOperation.newInsert(Events.CONTENT_URI).withValues(values).build());
            forceReminders = true;
        } else {
            // This and the following instances: the series ends before this one and a new series
            // starts with it.
            ContentValues cut = new ContentValues();
            // Example: "FREQ=DAILY;COUNT=10" becomes "FREQ=DAILY;UNTIL=…", ending one second
            // before the chosen instance, or the day before for all-day.
            cut.put(Events.RRULE, untilBefore(original.rrule, model.originalStart, original.allDay));
            ops.add(ContentProviderOperation.newUpdate(Uri.parse(model.uri)).withValues(cut).build());
            // Inserted at index 0 so the new series is operation 0: the reminder and attendee
            // back-references to 0 then point at it and not at the cut update.
            ops.add(0, ContentProviderOperation.newInsert(Events.CONTENT_URI).withValues(values).build());
            forceReminders = true;
        }
        buildReminderOps(mContext, ops, eventId, model.reminders,
                original == null ? null : original.reminders, forceReminders, model.allDay);
        // Every new row (new event, exception or new series) gets all of the model's guests,
        // referred to operation 0.
        if (eventId == -1) {
            for (Attendee2 attendee : model.attendees.values()) {
                ops.add(ContentProviderOperation.newInsert(Attendees.CONTENT_URI)
                        .withValue(Attendees.ATTENDEE_NAME, attendee.name)
                        .withValue(Attendees.ATTENDEE_EMAIL, attendee.email)
                        .withValue(Attendees.ATTENDEE_RELATIONSHIP, Attendees.RELATIONSHIP_ATTENDEE)
                        .withValue(Attendees.ATTENDEE_TYPE, Attendees.TYPE_REQUIRED)
                        .withValue(Attendees.ATTENDEE_STATUS, Attendees.ATTENDEE_STATUS_NONE)
                        .withValueBackReference(Attendees.EVENT_ID, 0)
                        .build());
            }
        } else if (original != null) {
            // For an updated row only the difference is written, matched by email: guests already
            // there are skipped, and removed ones are deleted below.
            for (Attendee2 attendee : model.attendees.values()) {
                if (original.attendees.containsKey(attendee.email)) {
                    continue;
                }
                ops.add(ContentProviderOperation.newInsert(Attendees.CONTENT_URI)
                        .withValue(Attendees.ATTENDEE_NAME, attendee.name)
                        .withValue(Attendees.ATTENDEE_EMAIL, attendee.email)
                        .withValue(Attendees.ATTENDEE_RELATIONSHIP, Attendees.RELATIONSHIP_ATTENDEE)
                        .withValue(Attendees.ATTENDEE_TYPE, Attendees.TYPE_REQUIRED)
                        .withValue(Attendees.ATTENDEE_STATUS, Attendees.ATTENDEE_STATUS_NONE)
                        .withValue(Attendees.EVENT_ID, eventId)
                        .build());
            }
            for (String email : original.attendees.keySet()) {
                if (!model.attendees.containsKey(email)) {
                    ops.add(ContentProviderOperation.newDelete(Attendees.CONTENT_URI)
                            .withSelection(Attendees.EVENT_ID + "=? AND " + Attendees.ATTENDEE_EMAIL + "=?",
                                    new String[] {Long.toString(eventId), email})
                            .build());
                }
            }
        }
        // Any exception from the batch, the provider's included, is logged and reported as false.
        try {
            ContentResolver resolver = mContext.getContentResolver();
            resolver.applyBatch(CalendarContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "saveEvent failed: " + e);
            return false;
        }
    }

    private static boolean isChanged(EventAttendees model, EventAttendees original) {
        // The times are compared with the model's own original copies, not with original.start and
        // original.end.
        return !TextUtils.equals(model.title, original.title)
                || !TextUtils.equals(model.location, original.location)
                || !TextUtils.equals(model.description, original.description)
                || !TextUtils.equals(model.rrule, original.rrule)
                || model.start != model.originalStart || model.end != model.originalEnd
                || model.allDay != original.allDay || model.calendarId != original.calendarId
                || model.availability != original.availability || model.accessLevel != original.accessLevel
                || !TextUtils.equals(model.timezone, original.timezone)
                || !model.reminders.equals(original.reminders)
                || !model.attendees.keySet().equals(original.attendees.keySet());
    }

    /** The provider's columns of the model: a repeating event gets a duration in place of an end. */
    ContentValues getContentValuesFromModel(EventAttendees model) {
        ContentValues values = new ContentValues();
        long start = model.start;
        long end = model.end;
        // A model without a zone is saved in the device's default zone.
        String timezone = model.timezone == null ? TimeZone.getDefault().getID() : model.timezone;
        if (model.allDay) {
            // All-day events run from UTC midnight to UTC midnight. A stored all-day event's own
            // times (zone UTC, not moved in the editor) already do, and are kept.
            boolean stored = "UTC".equals(model.timezone);
            timezone = "UTC";
            // Times the user left as read are kept as they are; moved ones are snapped to the UTC
            // midnight of their local date.
            start = stored && start == model.originalStart ? start : utcMidnight(start);
            // The end is at least one day after the start, so an all-day event whose end falls on
            // its start date still covers one full day.
            end = Math.max(stored && end == model.originalEnd ? end : utcMidnight(end), start + 24 * 60 * 60 * 1000L);
        }
        values.put(Events.CALENDAR_ID, model.calendarId);
        values.put(Events.EVENT_TIMEZONE, timezone);
        values.put(Events.TITLE, model.title);
        values.put(Events.ALL_DAY, model.allDay ? 1 : 0);
        values.put(Events.DTSTART, start);
        values.put(Events.DESCRIPTION, model.description);
        values.put(Events.EVENT_LOCATION, model.location);
        values.put(Events.AVAILABILITY, model.availability);
        values.put(Events.ACCESS_LEVEL, model.accessLevel);
        // HAS_ALARM follows the model's reminder list, not the stored flag.
        values.put(Events.HAS_ALARM, model.reminders.isEmpty() ? 0 : 1);
        if (TextUtils.isEmpty(model.rrule)) {
            values.put(Events.DTEND, end);
            values.putNull(Events.DURATION);
            values.putNull(Events.RRULE);
        } else {
            values.put(Events.RRULE, model.rrule);
            // Example: a 90-minute timed event gives "PT5400S"; an all-day one spanning 36 hours
            // gives "P2D".
            values.put(Events.DURATION, durationOf(end - start, model.allDay));
            values.putNull(Events.DTEND);
        }
        return values;
    }

    private static long utcMidnight(long time) {
        // The date is read in the device's zone and rebuilt at 00:00 UTC; in UTC+2, 01:30 local
        // (23:30 UTC the day before) gives the local date's midnight UTC.
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(time);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes hour, minute, second and millisecond, so only the date set below remains.
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    /** RFC 5545 duration of a length: whole days for all-day events, seconds otherwise. */
    static String durationOf(long millis, boolean allDay) {
        if (allDay) {
            // Rounds up to whole days with at least one: 36 h gives 2, 24 h gives 1 and 0 gives 1.
            long days = Math.max(1, (millis + 24 * 60 * 60 * 1000L - 1) / (24 * 60 * 60 * 1000L));
            return "P" + days + "D";
        }
        // Negative lengths become "PT0S".
        return "PT" + Math.max(0, millis / 1000) + "S";
    }

    /** Millis of "P<n>D", "PT<n>H", "P<n>S" or "PT<n>M" style durations; 0 when unreadable. */
    static long durationMillis(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        try {
            // With P and T stripped, M always means minutes. Example: "P1DT2H30M" becomes
            // "1D2H30M" = 86,400,000 + 7,200,000 + 1,800,000 = 95,400,000 ms.
            String d = duration.replace("P", "").replace("T", "");
            long total = 0;
            StringBuilder num = new StringBuilder();
            for (char c : d.toCharArray()) {
                if (Character.isDigit(c)) {
                    num.append(c);
                    continue;
                }
                // A letter without digits before it adds 0, and digits left at the end without a
                // unit are dropped.
                long n = num.length() == 0 ? 0 : Long.parseLong(num.toString());
                num.setLength(0);
                switch (c) {
                    case 'W': total += n * 7 * 24 * 3600_000L; break;
                    case 'D': total += n * 24 * 3600_000L; break;
                    case 'H': total += n * 3600_000L; break;
                    case 'M': total += n * 60_000L; break;
                    case 'S': total += n * 1000L; break;
                    default: break;
                }
            }
            return total;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The rule ended (UNTIL) just before the instance at time; COUNT gives way to UNTIL. */
    static String untilBefore(String rrule, long time, boolean allDay) {
        StringBuilder sb = new StringBuilder();
        for (String part : rrule.split(";")) {
            // Any earlier end is removed, so the new UNTIL is the only one, and empty parts from
            // ";;" or a trailing ";" are skipped.
            if (part.startsWith("UNTIL=") || part.startsWith("COUNT=") || part.isEmpty()) {
                continue;
            }
            sb.append(part).append(';');
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
                allDay ? "yyyyMMdd" : "yyyyMMdd'T'HHmmss'Z'", java.util.Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // All-day rules take the date of the day before the instance; timed ones end one second
        // before it, so that instance and later ones are excluded.
        sb.append("UNTIL=").append(format.format(new java.util.Date(allDay ? time - 24 * 3600_000L : time - 1000)));
        return sb.toString();
    }
}
