/*
 * Drives the calendar provider only through a ContentResolver. checkRow is the shared path for the
 * reminder, countdown, anniversary and birthday tests: insert and read back, find the alarm rows
 * and their alarm_state, take the earliest RTC_WAKEUP alarm from Robolectric's shadow
 * AlarmManager, pass its intent to AlarmReceiver and look for the notification, then update and
 * delete. The other tests cover the call methods, the step between repeated alarm rows, payment
 * day 0, lunar birthdays, past reminders, rebuilding reminder instances, and inserts through the
 * note and plain event paths. After each test the DatabaseHelper singleton is reset.
 */
package com.syteza.calendar.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import org.robolectric.RuntimeEnvironment;
import com.syteza.calendar.alerts.AlarmReceiver;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The provider through a ContentResolver: rows of each kind with their alarm rows and the
 * notification at the alarm time, the call methods, and the rules of the alarm expansion.
 */
@RunWith(RobolectricTestRunner.class)
public class LeCalendarProviderTest {
    /**
     * Rows in both tables are matched by event_id and event_type. A row in the alarms table is
     * also matched to its reminder row by alarm_time.
     */
    private static final Uri REMINDERS = CalendarContract2.CalendarReminders.calendarRemindersUri;
    private static final Uri ALARMS = CalendarContract2.CalendarAlarms.calendarAlarmsUri;

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    @After
    public void tearDown() throws Exception {
        // The helper is a process singleton holding the first test's context.
        TestSingletons.resetDatabaseHelper();
    }

    /** Tomorrow (or later) at 10:30, so it is ahead of now and inside the instance range. */
    private static long tomorrowAt1030(int daysAhead) {
        Calendar c = Calendar.getInstance();
        // Days are added before the clock fields are set, so a month end rolls over correctly.
        // With daysAhead 0 the result is today at 10:30, which may already be past.
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 30);
        // Seconds and milliseconds are zeroed so the value can equal the stored alarm_time
        // exactly, since the tests compare with equals.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Lists one event's alarm times in ascending order, so get(0) is its first alarm. An event
     * with no alarm rows gives an empty list.
     */
    private List<Long> reminderTimes(long eventId, int eventType) {
        List<Long> times = new ArrayList<>();
        try (Cursor c = resolver.query(REMINDERS, new String[] {"alarm_time"},
                "event_id=? AND event_type=?", new String[] {"" + eventId, "" + eventType},
                "alarm_time ASC")) {
            while (c.moveToNext()) {
                times.add(c.getLong(0));
            }
        }
        return times;
    }

    /** The intent of the earliest reminder alarm set with the AlarmManager. */
    private Intent nextReminderAlarm() {
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm next = null;
        // Only RTC_WAKEUP alarms count, and the smallest trigger time wins. On a tie the first one
        // seen is kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (alarm.getType() == AlarmManager.RTC_WAKEUP
                    && (next == null || alarm.getTriggerAtMs() < next.getTriggerAtMs())) {
                next = alarm;
            }
        }
        assertNotNull(next);
        // checkRow hands this intent straight to AlarmReceiver, so its action is checked here
        // first.
        Intent intent = shadowOf(next.operation).getSavedIntent();
        assertEquals(AlarmReceiver.ACTION_EVENT_REMINDER, intent.getAction());
        return intent;
    }

    private String readString(Uri uri, String column) {
        try (Cursor c = resolver.query(uri, new String[] {column}, null, null, null)) {
            // Gives null when no row matches, which is how checkRow detects a deleted row.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Inserts a row, reads it, checks its alarm rows, fires the system alarm set for the first of
     * them and finds the notification, then updates and deletes the row.
     */
    private void checkRow(Uri kindUri, ContentValues values, String titleColumn, int eventType,
            long expectedAlarm) {
        // The id parsed from the returned URI is also the event_id of the row's alarm rows.
        Uri row = resolver.insert(kindUri, values);
        assertNotNull(row);
        long id = ContentUris.parseId(row);
        Uri rowUri = ContentUris.withAppendedId(kindUri, id);
        String title = values.getAsString(titleColumn);
        assertEquals(title, readString(rowUri, titleColumn));

        List<Long> times = reminderTimes(id, eventType);
        // The check uses contains rather than get(0), because one event can have several alarm
        // rows (the countdown asks for two) and only the expected one is checked.
        assertTrue("alarm rows " + times, times.contains(expectedAlarm));
        // The earliest alarm row must have a matching row in the alarms table, with alarm_state 0
        // before anything fires.
        try (Cursor c = resolver.query(ALARMS, new String[] {"alarm_state"},
                "event_id=? AND event_type=? AND alarm_time=?",
                new String[] {"" + id, "" + eventType, "" + times.get(0)}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }

        Intent fired = nextReminderAlarm();
        // The scheduled system alarm must belong to the earliest alarm row, and its alarm_time
        // extra is what ties the intent back to that row.
        assertEquals((long) times.get(0), fired.getLongExtra("alarm_time", 0));
        // onReceive is called directly with the saved intent, as the system would at the trigger
        // time, and the notification is looked for once it returns.
        new AlarmReceiver().onReceive(app, fired);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        boolean posted = false;
        // One notification with the row's title, the high_importance_channel channel and a content
        // intent is enough to pass. Any other posted notifications are ignored.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            posted |= title.equals(n.extras.getString(Notification.EXTRA_TITLE))
                    && "high_importance_channel".equals(n.getChannelId())
                    && n.contentIntent != null;
        }
        assertTrue("notification for " + title, posted);

        ContentValues update = new ContentValues();
        update.put(titleColumn, title + " 2");
        // Update and delete go through the row's own URI and must each touch exactly one row.
        assertEquals(1, resolver.update(rowUri, update, null, null));
        assertEquals(title + " 2", readString(rowUri, titleColumn));

        assertEquals(1, resolver.delete(rowUri, null, null));
        assertEquals(null, readString(rowUri, titleColumn));
        // Deleting the row must also remove its alarm rows.
        assertTrue(reminderTimes(id, eventType).isEmpty());
    }

    @Test
    public void reminder() {
        long start = tomorrowAt1030(1);
        ContentValues v = new ContentValues();
        v.put("Title", "Dentist");
        v.put("type", 1);
        v.put("StartDate", start);
        v.put("HasAlarm", 1);
        v.put("alarm_time", 3); // ten minutes before
        v.put("alarm_type", 0);
        // Reminder rows carry event_type 21. The expected alarm is ten minutes before the start:
        // tomorrow at 10:30 gives tomorrow at 10:20.
        checkRow(CalendarContract2.Event2.reminderUri, v, "Title", 21, start - 10 * 60000L);
    }

    @Test
    public void countdown() {
        long start = tomorrowAt1030(5);
        ContentValues v = new ContentValues();
        v.put("Title", "Exam");
        v.put("type", 5);
        v.put("StartDate", start);
        v.put("HasAlarm", 1);
        v.put("card_reminders", 1 | 2); // on the day and one day before
        // Only the earlier of the two alarms is asserted, start minus 86 400 000 ms. It is still
        // ahead of now because the start is five days out.
        checkRow(CalendarContract2.Event2.countdownUri, v, "Title", 26, start - DateUtils.DAY_IN_MILLIS);
    }

    @Test
    public void anniversary() {
        long start = tomorrowAt1030(3);
        // The first occurrence is five years back. The alarm expected is therefore this year's
        // return of the date, three days ahead at 10:30.
        Calendar firstYear = Calendar.getInstance();
        firstYear.setTimeInMillis(start);
        firstYear.add(Calendar.YEAR, -5);
        ContentValues v = new ContentValues();
        v.put("Title", "Wedding");
        v.put("type", 4);
        v.put("StartDate", firstYear.getTimeInMillis());
        v.put("HasAlarm", 1);
        v.put("card_reminders", 1);
        v.put("alert_type", 2); // solar
        checkRow(CalendarContract2.Event2.rememberUri, v, "Title", 25, start);
    }

    @Test
    public void birthday() {
        long start = tomorrowAt1030(2);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);
        ContentValues v = new ContentValues();
        v.put("Name", "Ada");
        v.put("year", 1990);
        // Calendar months are 0-based, while the stored month is 1-based: MAY, which is 4, is
        // stored as 5.
        v.put("month", day.get(Calendar.MONTH) + 1);
        v.put("day", day.get(Calendar.DAY_OF_MONTH));
        v.put("AlertTime", start);
        v.put("birthday_reminders", 1);
        v.put("IsLunar", 0);
        v.put("AlertType", 2);
        v.put("HasAlarm", 1);
        // Birthday rows carry event_type 0. The expected alarm is AlertTime itself, two days
        // ahead.
        checkRow(CalendarContract2.Birthday.birthdayUri, v, "Name", 0, start);
    }

    @Test
    public void callAnswersStudentInfo() {
        utils.LenovoIdManager.INSTANCE.clearLenovoInfo(app); // an earlier test's sign-in stays in memory
        // The getStudentInfo call must give back the token, status and studentid written here.
        // commit finishes the write before the call.
        app.getSharedPreferences("sp_curriculum", 0).edit().putString("token", "t1")
                .putLong("studentid", 42L).putInt("status", 1).commit();
        Bundle info = resolver.call(CalendarContract2.authorityUri, "getStudentInfo", null, null);
        assertEquals("t1", info.getString("token"));
        assertEquals(1, info.getInt("status"));
        assertEquals(42L, info.getLong("studentid"));

        Bundle range = new Bundle();
        // This is a two-day window around tomorrow. With no courses stored, the count is 0.
        range.putLong("StartDate", tomorrowAt1030(1) - DateUtils.DAY_IN_MILLIS);
        range.putLong("EndDate", tomorrowAt1030(1) + DateUtils.DAY_IN_MILLIS);
        Bundle count = resolver.call(CalendarContract2.authorityUri, "getCourseCount", null, range);
        assertEquals(0, count.getInt("Curriculum_Count"));
    }

    /** Successive alarm rows of a repeating reminder step by a day, a week, a month, a year. */
    @Test
    public void repeatsStepDailyToYearly() {
        // fields[i] pairs with alarmTypes[i]. Types 1 and 3 are checked by fixed millisecond steps
        // instead of calendar steps.
        int[] fields = {Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
        int[] alarmTypes = {1, 3, 5, 6};
        Calendar tenth = Calendar.getInstance();
        tenth.setTimeInMillis(tomorrowAt1030(0));
        // The start is the 10th of next month at 10:30, so it lies ahead and monthly steps never
        // hit a short month's end. For example, from 10 March the next rows are 10 April and 10
        // May.
        tenth.add(Calendar.MONTH, 1);
        tenth.set(Calendar.DAY_OF_MONTH, 10);
        long start = tenth.getTimeInMillis();
        for (int i = 0; i < alarmTypes.length; i++) {
            ContentValues v = new ContentValues();
            v.put("Title", "repeat " + alarmTypes[i]);
            v.put("type", 1);
            v.put("StartDate", start);
            v.put("HasAlarm", 1);
            v.put("alarm_type", alarmTypes[i]);
            long id = ContentUris.parseId(resolver.insert(CalendarContract2.Event2.reminderUri, v));
            List<Long> times = reminderTimes(id, 21);
            // At least two rows are needed before any step between them means anything.
            assertTrue(times.size() >= 2);
            Calendar expected = Calendar.getInstance();
            expected.setTimeInMillis(start);
            for (long t : times) {
                // Daily and weekly rows must be start plus n times 1 or 7 days in milliseconds,
                // where n is the row's index. indexOf finds the right n because the times are
                // distinct.
                if (alarmTypes[i] == 1 || alarmTypes[i] == 3) {
                    // fixed 24-hour steps
                    assertEquals(start + (alarmTypes[i] == 1 ? 1 : 7)
                            * DateUtils.DAY_IN_MILLIS * times.indexOf(t), t);
                } else {
                    // Monthly and yearly rows follow Calendar.add, which keeps the 10th and the
                    // clock time. expected advances one step after each compare.
                    assertEquals(expected.getTimeInMillis(), t);
                    expected.add(fields[i], 1);
                }
            }
        }
    }

    /** A credit card with payment day 0 is stored with its first due date's alarm. */
    @Test(timeout = 20000)
    public void cardWithPaymentDayZeroIsInserted() throws Exception {
        long start = tomorrowAt1030(1);
        ContentValues v = new ContentValues();
        v.put("Title", "Bank card");
        v.put("type", 0);
        v.put("StartDate", start);
        // Payment day 0 is the case under test. The insert must still return, and the first alarm
        // must be stored.
        v.put("DayOfMonth", 0);
        v.put("HasAlarm", 1);
        v.put("card_reminders", 1); // on the day
        v.put("sms_id", -1);
        // Robolectric's timeout cannot stop a busy loop, so the insert runs on its own thread.
        FutureTask<Uri> insert = new FutureTask<>(() -> resolver.insert(CalendarContract2.Event2.cardUri, v));
        new Thread(insert).start();
        // The 10-second bound turns a hang into a TimeoutException, well inside the 20-second test
        // timeout.
        long id = ContentUris.parseId(insert.get(10, TimeUnit.SECONDS));
        assertEquals("Bank card", readString(ContentUris.withAppendedId(
                CalendarContract2.Event2.cardUri, id), "Title"));
        // Card rows carry event_type 22. With a reminder only on the day, the alarm equals the
        // start.
        assertTrue(reminderTimes(id, 22).contains(start));
    }

    /** A lunar birthday is alerted on the solar day of its lunar date: here lunar new year. */
    @Test
    public void lunarBirthdayFallsOnLunarNewYear() {
        // These are the listed solar dates for 2026 to 2035, each at 9:00, matching the hour and
        // minute of AlertTime below.
        long[] newYears = new long[10];
        int[][] days = {{2026, 2, 17}, {2027, 2, 6}, {2028, 1, 26}, {2029, 2, 13}, {2030, 2, 3},
                {2031, 1, 23}, {2032, 2, 11}, {2033, 1, 31}, {2034, 2, 19}, {2035, 2, 8}};
        for (int i = 0; i < days.length; i++) {
            newYears[i] = AlertTimeCalculator.solarAlertMillis(days[i][0], days[i][1], days[i][2], 9, 0);
        }
        // AlertTime keeps today's seconds and milliseconds, yet the alarms must equal the 9:00
        // times exactly. So only its hour and minute carry over.
        Calendar alert = Calendar.getInstance();
        alert.set(Calendar.HOUR_OF_DAY, 9);
        alert.set(Calendar.MINUTE, 0);
        ContentValues v = new ContentValues();
        v.put("Name", "Lunar");
        v.put("year", 1980);
        v.put("month", 1);
        v.put("day", 1);
        v.put("AlertTime", alert.getTimeInMillis());
        v.put("birthday_reminders", 1);
        v.put("IsLunar", 1);
        v.put("AlertType", 1);
        // The row is stored with is_leap_month 1, and its alarms must still fall on the listed
        // days.
        v.put("is_leap_month", 1);
        v.put("HasAlarm", 1);
        long id = ContentUris.parseId(resolver.insert(CalendarContract2.Birthday.birthdayUri, v));
        List<Long> times = reminderTimes(id, 0);
        assertFalse(times.isEmpty());
        // Every alarm row, however many there are, must be one of the ten listed times. A row
        // later than 2035 would fail.
        for (long t : times) {
            boolean found = false;
            for (long n : newYears) {
                found |= n == t;
            }
            assertTrue("not a lunar new year: " + t, found);
        }
    }

    /** A one-off reminder long past gets no alarm row; one earlier today gets no system alarm. */
    @Test
    public void pastReminderIsNotAlarmed() {
        // With no alarm_type set, a start thirty days ago gets no alarm row at all.
        ContentValues v = new ContentValues();
        v.put("Title", "Old");
        v.put("type", 1);
        v.put("StartDate", System.currentTimeMillis() - 30 * DateUtils.DAY_IN_MILLIS);
        v.put("HasAlarm", 1);
        long old = ContentUris.parseId(resolver.insert(CalendarContract2.Event2.reminderUri, v));
        assertTrue(reminderTimes(old, 21).isEmpty());

        // The same values with a start one hour ago still get one alarm row.
        v.put("StartDate", System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS);
        long recent = ContentUris.parseId(resolver.insert(CalendarContract2.Event2.reminderUri, v));
        assertEquals(1, reminderTimes(recent, 21).size());
        // That recent row is not ahead of now, so it gets no row in the alarms table.
        try (Cursor c = resolver.query(ALARMS, null, "event_id=?", new String[] {"" + recent}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    /** Rebuilding the reminder instances keeps the todo alarms. */
    @Test
    public void rebuildKeepsTodoAlarms() {
        ContentValues todo = new ContentValues();
        todo.put("summary", "Call back");
        todo.put("has_alarm", 1);
        todo.put("trigger", tomorrowAt1030(1));
        long id = ContentUris.parseId(resolver.insert(CalendarContract2.Todo.todoUri, todo));
        assertEquals(1, reminderTimes(id, 1).size());
        resolver.update(Uri.withAppendedPath(CalendarContract2.authorityUri, "update_reminder_instance"),
                null, null, null);
        assertEquals(1, reminderTimes(id, 1).size());
    }

    /** Notes (event/note) and rows on the plain event path (by their type) can be inserted. */
    @Test
    public void noteAndPlainEventInsert() {
        ContentValues note = new ContentValues();
        note.put("Title", "Note");
        note.put("type", 2);
        // A note goes through the event/note path and needs no StartDate.
        assertNotNull(resolver.insert(Uri.withAppendedPath(CalendarContract2.Event2.eventUri, "note"), note));
        ContentValues plain = new ContentValues();
        plain.put("Title", "Plain");
        plain.put("type", 1);
        plain.put("StartDate", tomorrowAt1030(1));
        // The plain event path picks the table by type. Type 1 lands with the reminders, so the
        // same id is read back through reminderUri.
        Uri row = resolver.insert(CalendarContract2.Event2.eventUri, plain);
        assertEquals("Plain", readString(ContentUris.withAppendedId(CalendarContract2.Event2.reminderUri,
                ContentUris.parseId(row)), "Title"));
    }
}
