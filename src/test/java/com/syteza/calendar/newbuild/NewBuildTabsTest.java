/*
 * Tests NewBuildActivity, opened with a time extra of tomorrow at 10:30 and an index extra that
 * selects the tab. These tests use 0 for reminder, 1 for event, 3 for countdown, 4 for birthday
 * and 5 for anniversary. The helpers open a tab, find a page fragment by type, type into a field,
 * count provider rows, and run EventDataLoader for one Julian day. Saves are checked against the
 * app's own provider URIs, the system calendar provider, or the day list. The repeat, event-edit
 * and reminder-edit screens are started directly through AppStart, and their results are handed to
 * a page by calling its onActivityResult.
 */
package com.syteza.calendar.newbuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syteza.calendar.R;
import com.syteza.calendar.birthday.EditBirthdayFragment;
import com.syteza.calendar.event.edit.EditEventActivity;
import com.syteza.calendar.provider.CalendarContract2;
import com.syteza.calendar.reminder.EditReminderActivity;
import com.syteza.calendar.reminder.ReminderEditFragment2;
import com.syteza.calendar.reminder.RepeatSelectedActivity;
import com.syteza.calendar.reminder.utils.ReminderFormatter;
import com.syteza.calendar.selectcalendars.AccountLabelManager;
import com.syteza.calendar.widget.dialog.DatePicker;
import com.syteza.calendar.widget.dialog.DatePickerDialog;

import host.AppStart;
import host.Hosts;

import java.util.ArrayList;
import java.util.Calendar;

import app.agenda.AgendaItem;
import calendar.dataloader.EventDataLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The new-item screen: each tab saves its item from a typed title and the time the screen was
 * opened for; an empty title is refused; a repeat picked in RepeatSelectedActivity is stored and
 * shown again by the edit screen, which changes the item.
 */
@RunWith(RobolectricTestRunner.class)
public class NewBuildTabsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Called in setUp, so registration comes before every activity start in these tests.
        Hosts.register();
    }

    /**
     * Seconds and milliseconds are zeroed, so every call within one test returns the same value
     * and can be compared with stored StartDate or DTSTART. The values would differ only if
     * midnight passed between calls.
     */
    private static long tomorrowAt1030() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Every tab opens with the same time extra. A saved item without a picked date therefore
     * carries tomorrow at 10:30, as the reminder test checks.
     */
    private NewBuildActivity openTab(int index) throws Exception {
        Intent intent = new Intent().setClassName(AppStart.PACKAGE, NewBuildActivity.class.getName())
                .putExtra("time", tomorrowAt1030())
                .putExtra("index", index);
        return (NewBuildActivity) AppStart.start(intent);
    }

    /**
     * Returns the first fragment of that type among the activity's top-level fragments. Child
     * fragments are not searched, and a miss fails the test.
     */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Idles the main looper after setting the text, so anything posted in reaction to the change
     * runs before the next step, such as a save.
     */
    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the rows matching the selection and its arguments, treating a null cursor as 0.
     * try-with-resources skips close() for a null resource, so a null cursor does not throw here.
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor c = app.getContentResolver().query(uri, null, selection, args, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    /** The items the day list loads for a Julian day. */
    private ArrayList<AgendaItem> day(int julianDay) throws InterruptedException {
        // The loader is given this list to fill.
        ArrayList<AgendaItem> list = new ArrayList<>();
        // A one-element array lets the lambda set the flag, because Java lambdas can capture only
        // effectively final locals.
        boolean[] done = new boolean[1];
        // The first callback marks completion, and the second does nothing. Both return
        // kotlin.Unit.INSTANCE because the loader takes Kotlin function types.
        new EventDataLoader(app).loadEvents(julianDay, list, () -> {
            done[0] = true;
            return kotlin.Unit.INSTANCE;
        }, () -> kotlin.Unit.INSTANCE, false);
        // Polls up to 1000 times with a 10 ms sleep between rounds, about ten seconds. If
        // completion was never signalled, the assertion below fails the test.
        for (int i = 0; i < 1000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done[0]);
        return list;
    }

    @Test
    public void reminderTabSavesAndEmptyTitleIsRefused() throws Exception {
        NewBuildActivity activity = openTab(0);
        // A save with the title still empty must leave the screen open and store no reminder
        // titled "".
        activity.onSaveClicked();
        assertFalse(activity.isFinishing());
        assertEquals(0, count(CalendarContract2.Event2.reminderUri, "Title=?", ""));

        type(activity, R.id.reminderEtTitle, "Call the bank");
        activity.onSaveClicked();
        assertTrue(activity.isFinishing());
        try (Cursor c = app.getContentResolver().query(CalendarContract2.Event2.reminderUri,
                new String[] {"StartDate"}, "Title=?", new String[] {"Call the bank"}, null)) {
            assertTrue(c.moveToFirst());
            // No time was picked, so the stored start must equal the time extra the screen was
            // opened with.
            assertEquals(tomorrowAt1030(), c.getLong(0));
        }
    }

    @Test
    public void countdownTabSaves() throws Exception {
        NewBuildActivity activity = openTab(3);
        type(activity, R.id.countDownTvTitle, "Exams");
        activity.onSaveClicked();
        assertEquals(1, count(CalendarContract2.Event2.countdownUri, "Title=?", "Exams"));
    }

    @Test
    public void anniversaryTabSaves() throws Exception {
        NewBuildActivity activity = openTab(5);
        type(activity, R.id.rememberEtTitle, "Wedding day");
        activity.onSaveClicked();
        assertEquals(1, count(CalendarContract2.Event2.rememberUri, "Title=?", "Wedding day"));
    }

    @Test
    public void birthdayTabSaves() throws Exception {
        NewBuildActivity activity = openTab(4);
        type(activity, R.id.birthdayTvName, "Ann");
        activity.onSaveClicked();
        assertEquals(1, count(CalendarContract2.Birthday.birthdayUri, "Name=?", "Ann"));
    }

    /**
     * Picks a date through the picker of the date row, by its lunar date when lunar: the wheels set
     * to year, month (1-based; the lunar wheels' first month is never a leap month) and day. The
     * picker offers its wheels and the lunar switch alone, the year wheel shown.
     */
    private void pickDate(Activity activity, int dateRow, boolean lunar, int year, int month, int day) {
        // Clicking the date row opens the date dialog, which is then taken as the latest dialog.
        activity.findViewById(dateRow).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(2, picker.getChildCount());
        assertTrue(picker.isYearShown());
        if (lunar) {
            ArrayList<View> toggles = new ArrayList<>();
            // The lunar switch is found by its label text, and the first match is clicked before
            // the wheels are set, so the values below are read as lunar ones.
            picker.findViewsWithText(toggles, app.getString(R.string.lunar_calendar_label), View.FIND_VIEWS_WITH_TEXT);
            toggles.get(0).performClick();
        }
        // The wheels are children 0, 1 and 2, for year, month and day. NumberPicker.setValue does
        // not call the value-change listener.
        ViewGroup wheels = (ViewGroup) picker.getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(1)).setValue(month);
        ((NumberPicker) wheels.getChildAt(2)).setValue(day);
        // Confirms the dialog, then idles the looper so the picked date reaches the row before the
        // caller saves.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A birthday and an anniversary, each picked by its solar date (12 May 1990) and by its lunar
     * date (lunar 1990-1-5, 31 January 1990), save and show on their day.
     */
    @Test
    public void birthdayAndAnniversaryPickedBySolarOrLunarDateShowOnTheirDay() throws Exception {
        // The solar pass saves "Cleo" on 12 May 1990. The lunar pass saves "Dan" on lunar
        // 1990-1-5, which is 31 January 1990.
        for (boolean lunar : new boolean[] {false, true}) {
            String name = lunar ? "Dan" : "Cleo";
            NewBuildActivity activity = openTab(4);
            type(activity, R.id.birthdayTvName, name);
            // The month wheel is 1-based, so 5 means May in the solar pass and 1 is the first
            // lunar month in the lunar pass.
            pickDate(activity, R.id.birthdayLlDate, lunar, 1990, lunar ? 1 : 5, lunar ? 5 : 12);
            activity.onSaveClicked();
            activity = openTab(5);
            type(activity, R.id.rememberEtTitle, name + "'s day");
            pickDate(activity, R.id.rememberLlDate, lunar, 1990, lunar ? 1 : 5, lunar ? 5 : 12);
            activity.onSaveClicked();

            Calendar date = Calendar.getInstance();
            date.clear();
            // clear() first zeroes the time fields. The 0-based month constants then give 31
            // January 1990 for the lunar pass and 12 May 1990 for the solar pass.
            date.set(1990, lunar ? Calendar.JANUARY : Calendar.MAY, lunar ? 31 : 12);
            ArrayList<String> titles = new ArrayList<>();
            for (AgendaItem item : day(calendar.date.CalendarUtils.getJulianDay(date))) {
                titles.add(item.getTitle());
            }
            // Both the birthday and the anniversary must be listed on that day, and the failure
            // message shows the titles that were found.
            assertTrue(titles.toString(), titles.contains(name) && titles.contains(name + "'s day"));
        }
    }

    /**
     * A contact picked for a birthday, with the lunar birthday 1990-12-10 (25 January 1991), sets
     * the birthday's date: the date picker opens at it.
     */
    @Test
    public void contactsLunarBirthdayInJanuaryOpensThePickerAtIt() throws Exception {
        // An empty raw contact. The aggregate contact_id read back below is what the birthday page
        // receives as the picked contact.
        Uri raw = app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        ContentValues lunar = new ContentValues();
        lunar.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(raw));
        // The lunar birthday is a data row of this MIME type, holding the date text "1990-12-10"
        // in data1.
        lunar.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/lenovo_contact_lunar_birthday");
        lunar.put("data1", "1990-12-10");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, lunar);
        long contactId;
        try (Cursor c = app.getContentResolver().query(raw, new String[] {"contact_id"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            contactId = c.getLong(0);
        }
        NewBuildActivity activity = openTab(4);
        // Hands the page a result directly, with request code 4 and the contact's URI, as if the
        // contact had just been picked.
        page(activity, EditBirthdayFragment.class).onActivityResult(4, Activity.RESULT_OK, new Intent().setData(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
        activity.findViewById(R.id.birthdayLlDate).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertTrue(picker.isLunar());
        // getMonth() is 0-based, hence the +1. Lunar month 12 appears as 12 only if the picker
        // holds 11.
        assertEquals("1990-12-10", picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth());
    }

    /**
     * A lunar date's monthly and yearly repeats read as words, in the repeat screen and in the
     * course editor's label: "Monthly 8th", "Yearly 11th Month 8th" for 16 Dec 2026 (the lunar
     * names in the locale the shared LunarUtil was made in).
     */
    @Test
    public void lunarRepeatLabelsReadAsWords() throws Exception {
        Calendar date = Calendar.getInstance();
        date.clear();
        // clear() leaves the seconds and milliseconds at zero, so this is exactly 10:30 on 16 Dec
        // 2026.
        date.set(2026, Calendar.DECEMBER, 16, 10, 30);
        Activity repeat = AppStart.start(new Intent().setClassName(AppStart.PACKAGE,
                RepeatSelectedActivity.class.getName()).putExtra("start", date.getTimeInMillis()).putExtra("lunar", 1));
        // The expected texts come from ReminderFormatter itself, so only the "Monthly "/"Yearly "
        // wording and the screen's use of the formatter are checked, not the locale's lunar names.
        String monthly = "Monthly " + ReminderFormatter.INSTANCE.monthlyText(app, 2026, Calendar.DECEMBER, 16);
        assertEquals(monthly, ((TextView) repeat.findViewById(R.id.repeatTvMonth2)).getText().toString());
        assertEquals("Yearly " + ReminderFormatter.INSTANCE.yearlyText(app, 2026, Calendar.DECEMBER, 16),
                ((TextView) repeat.findViewById(R.id.repeatTvYear)).getText().toString());
        TextView label = new TextView(app);
        // Repeat type 5 with a null last argument must give the same text as the repeat screen's
        // monthly label.
        curriculum.search.CurriculumUtils.INSTANCE.setRepeatLabel(app, label, 5, date.getTimeInMillis(), null);
        assertEquals(monthly, label.getText().toString());
    }

    @Test
    public void eventTabSavesIntoTheLocalCalendar() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Both calendar permissions and a local account are in place before the event tab opens,
        // so the page has a calendar to offer and save into.
        AccountLabelManager.Companion.addLocalAccount(app);
        NewBuildActivity activity = openTab(1);
        // The calendars are read on the query handler's thread.
        for (int i = 0; i < 200 && ((TextView) activity.findViewById(R.id.event_calendar_text)).length() == 0; i++) {
            // Up to 200 rounds of 10 ms: the loop ends once the calendar name text is non-empty.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        type(activity, R.id.event_title, "Dentist");
        // The event page ignores a save within half a second of its making.
        Thread.sleep(600);
        // The 600 ms sleep just above clears the half-second window by 100 ms, so this save is not
        // ignored.
        activity.onSaveClicked();
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND},
                CalendarContract.Events.TITLE + "=?", new String[] {"Dentist"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(tomorrowAt1030(), c.getLong(0));
            // With no end picked, the saved end is one hour, 3,600,000 ms, after the start, which
            // is 11:30.
            assertEquals(tomorrowAt1030() + 3600_000L, c.getLong(1));
        }
    }

    /**
     * The event's edit screen (ACTION_EDIT on the event's URI), its query done before the screen
     * starts, shows the event's title and saves a new start time under it.
     */
    @Test
    public void eventEditScreenChangesTheEvent() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        AccountLabelManager.Companion.addLocalAccount(app);
        long calendarId;
        try (Cursor c = app.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[] {CalendarContract.Calendars._ID}, null, null, null)) {
            assertTrue(c.moveToFirst());
            calendarId = c.getLong(0);
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, "Dentist");
        values.put(CalendarContract.Events.DTSTART, tomorrowAt1030());
        values.put(CalendarContract.Events.DTEND, tomorrowAt1030() + 3600_000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        // The row is inserted directly into the system calendar provider. Its URI carries the id
        // that the edit screen opens and that the final count matches on.
        Uri event = app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

        // beginTime and endTime repeat the stored start and end, and allDay is false.
        Activity edit = AppStart.start(new Intent(Intent.ACTION_EDIT, event)
                .setClassName(AppStart.PACKAGE, EditEventActivity.class.getName())
                .putExtra("beginTime", tomorrowAt1030())
                .putExtra("endTime", tomorrowAt1030() + 3600_000L)
                .putExtra("allDay", false));
        assertEquals("Dentist", ((EditText) edit.findViewById(R.id.event_title)).getText().toString());
        // The start moves from 10:30 to 10:45.
        edit.findViewById(R.id.event_start_row).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker minutes = picker.findViewById(R.id.minute_picker);
        // setValue does not fire the listener, so the listener recorded by the shadow is called by
        // hand with the old value 30 and the new value 45.
        minutes.setValue(45);
        shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 30, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Again waits past the half-second window before saving.
        Thread.sleep(600);
        ((EditEventActivity) edit).onSaveClicked();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one row must have the original id, the same title and a start 900,000 ms (15
        // minutes) after 10:30. That shows the original row itself now starts at 10:45.
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI, CalendarContract.Events._ID + "=? AND "
                + CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?",
                "" + ContentUris.parseId(event), "Dentist", "" + (tomorrowAt1030() + 15 * 60_000L)));
    }

    /**
     * A weekly repeat picked for a new reminder is stored, the reminder shows on the same weekday a
     * week later, and the edit screen shows and changes it.
     */
    @Test
    public void repeatRuleRoundTrip() throws Exception {
        Activity repeat = AppStart.start(new Intent().setClassName(AppStart.PACKAGE,
                RepeatSelectedActivity.class.getName()).putExtra("start", tomorrowAt1030()));
        repeat.findViewById(R.id.repeatRlWeek).performClick();
        // Leaving by back hands the choice to the caller: result code RESULT, with EVERY_WEEK in
        // the type extra.
        repeat.onBackPressed();
        Intent result = shadowOf(repeat).getResultIntent();
        assertEquals(RepeatSelectedActivity.RESULT, shadowOf(repeat).getResultCode());
        assertEquals(RepeatSelectedActivity.EVERY_WEEK, result.getIntExtra("type", 0));

        NewBuildActivity activity = openTab(0);
        type(activity, R.id.reminderEtTitle, "Team call");
        // Request code 12 with the repeat screen's own result intent, as if returned from it. The
        // repeat text shown afterwards is kept for comparison with the edit screen.
        page(activity, ReminderEditFragment2.class).onActivityResult(12, RepeatSelectedActivity.RESULT, result);
        String repeatText = ((TextView) activity.findViewById(R.id.reminderRepeatTxt)).getText().toString();
        activity.onSaveClicked();
        long id;
        try (Cursor c = app.getContentResolver().query(CalendarContract2.Event2.reminderUri,
                new String[] {"_id", "alarm_type"}, "Title=?", new String[] {"Team call"}, null)) {
            assertTrue(c.moveToFirst());
            id = c.getLong(0);
            // alarm_type must hold the picked repeat type.
            assertEquals(RepeatSelectedActivity.EVERY_WEEK, c.getInt(1));
        }
        Calendar weekLater = Calendar.getInstance();
        weekLater.setTimeInMillis(tomorrowAt1030());
        // Seven days after tomorrow falls on the same weekday, so a weekly repeat must list the
        // reminder there.
        weekLater.add(Calendar.DAY_OF_MONTH, 7);
        boolean listed = false;
        for (AgendaItem item : day(calendar.date.CalendarUtils.getJulianDay(weekLater))) {
            listed |= "Team call".equals(item.getTitle());
        }
        assertTrue(listed);

        EditReminderActivity edit = (EditReminderActivity) AppStart.start(new Intent().setClassName(
                AppStart.PACKAGE, EditReminderActivity.class.getName()).putExtra("id", id));
        assertEquals("Team call", ((EditText) edit.findViewById(R.id.reminderEtTitle)).getText().toString());
        assertEquals(repeatText, ((TextView) edit.findViewById(R.id.reminderRepeatTxt)).getText().toString());
        type(edit, R.id.reminderEtTitle, "Team call moved");
        edit.onSaveClicked();
        // The same row id now carries the new title, so the edit screen changed the reminder
        // rather than only adding a row.
        assertEquals(1, count(CalendarContract2.Event2.reminderUri, "_id=? AND Title=?", "" + id, "Team call moved"));
    }
}
