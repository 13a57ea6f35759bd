package helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import calendar.event.EventAttendees;

import host.Hosts;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The event editor's save: a new repeating event with its reminder, then a change from one instance on. */
@RunWith(RobolectricTestRunner.class)
public class EventHelperTest {
    private static final long HOUR = 3600_000L;
    private Application app;
    private ContentResolver resolver;
    private long calendarId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Hosts.register();
        resolver = app.getContentResolver();
        Uri uri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, "PC Sync")
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        ContentValues values = new ContentValues();
        values.put(Calendars.ACCOUNT_NAME, "PC Sync");
        values.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(Calendars.CALENDAR_DISPLAY_NAME, "PC Sync");
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        values.put(Calendars.OWNER_ACCOUNT, "PC Sync");
        calendarId = ContentUris.parseId(resolver.insert(uri, values));
    }

    private static long mondayAt(int weeksAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.WEEK_OF_YEAR, weeksAhead + 1);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private EventAttendees load(long id) {
        EventAttendees model = new EventAttendees();
        try (Cursor c = resolver.query(ContentUris.withAppendedId(Events.CONTENT_URI, id),
                EventHelper.EVENT_PROJECTION, null, null, null)) {
            EventHelper.setModelFromCursor(model, c);
        }
        try (Cursor c = resolver.query(Calendars.CONTENT_URI, EventHelper.CALENDAR_PROJECTION, null, null, null)) {
            EventHelper.setModelFromCalendarCursor(model, c);
        }
        model.uri = ContentUris.withAppendedId(Events.CONTENT_URI, id).toString();
        return model;
    }

    private int instances(String title, long from, long to) {
        Uri.Builder b = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(b, from);
        ContentUris.appendId(b, to);
        try (Cursor c = resolver.query(b.build(), new String[] {CalendarContract.Instances.BEGIN},
                CalendarContract.Instances.TITLE + "=?", new String[] {title}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void newRepeatingEventThenChangeFromTheThirdWeekOn() {
        EventHelper helper = new EventHelper(app);
        EventAttendees model = new EventAttendees();
        model.calendarId = calendarId;
        model.title = "Yoga";
        model.start = mondayAt(0);
        model.end = model.start + HOUR;
        model.rrule = "FREQ=WEEKLY;BYDAY=MO";
        model.reminders.add(EventAttendees.Reminder2.of(15, Reminders.METHOD_ALERT));
        assertTrue(helper.saveEvent(model, null, EventHelper.MODIFY_ALL));

        long id;
        try (Cursor c = resolver.query(Events.CONTENT_URI, new String[] {Events._ID, Events.DURATION, Events.HAS_ALARM},
                Events.TITLE + "=?", new String[] {"Yoga"}, null)) {
            assertTrue(c.moveToFirst());
            id = c.getLong(0);
            assertEquals("PT3600S", c.getString(1));
            assertEquals(1, c.getInt(2));
        }
        try (Cursor c = resolver.query(Reminders.CONTENT_URI, new String[] {Reminders.MINUTES},
                Reminders.EVENT_ID + "=?", new String[] {"" + id}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(15, c.getInt(0));
        }
        assertEquals(4, instances("Yoga", mondayAt(0) - HOUR, mondayAt(3) + HOUR));

        // The third Monday's instance is renamed "for this and the following ones".
        EventAttendees original = load(id);
        EventAttendees changed = load(id);
        changed.start = mondayAt(2);
        changed.end = changed.start + HOUR;
        changed.originalStart = changed.start;
        changed.originalEnd = changed.end;
        changed.isFirstEventInSeries = false;
        changed.title = "Pilates";
        assertTrue(helper.saveEvent(changed, original, EventHelper.MODIFY_ALL_FOLLOWING));

        assertEquals(2, instances("Yoga", mondayAt(0) - HOUR, mondayAt(3) + HOUR));
        assertEquals(2, instances("Pilates", mondayAt(0) - HOUR, mondayAt(3) + HOUR));
    }

    /** In New York an all-day event saved again with a new title keeps its day. */
    @Test
    public void allDayEventKeepsItsDayWhenSavedAgainWestOfUtc() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            EventHelper helper = new EventHelper(app);
            EventAttendees model = new EventAttendees();
            model.calendarId = calendarId;
            model.title = "Holiday";
            model.allDay = true;
            model.start = mondayAt(0);
            model.end = model.start;
            assertTrue(helper.saveEvent(model, null, EventHelper.MODIFY_ALL));
            long id;
            try (Cursor c = resolver.query(Events.CONTENT_URI, new String[] {Events._ID},
                    Events.TITLE + "=?", new String[] {"Holiday"}, null)) {
                assertTrue(c.moveToFirst());
                id = c.getLong(0);
            }
            EventAttendees original = load(id);
            EventAttendees changed = load(id);
            changed.title = "Day off";
            assertTrue(helper.saveEvent(changed, original, EventHelper.MODIFY_ALL));
            EventAttendees saved = load(id);
            assertEquals("Day off", saved.title);
            assertEquals(original.start, saved.start);
            assertEquals(original.end, saved.end);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
