package com.syteza.calendar.newbuild;

import static org.junit.Assert.assertArrayEquals;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syteza.calendar.R;
import com.syteza.calendar.event.edit.EditEventActivity;
import com.syteza.calendar.provider.CalendarContract2;
import com.syteza.calendar.reminder.EditReminderActivity;
import com.syteza.calendar.reminder.ReminderEditFragment2;
import com.syteza.calendar.reminder.RepeatSelectedActivity;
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
        Hosts.register();
    }

    private static long tomorrowAt1030() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private NewBuildActivity openTab(int index) throws Exception {
        Intent intent = new Intent().setClassName(AppStart.PACKAGE, NewBuildActivity.class.getName())
                .putExtra("time", tomorrowAt1030())
                .putExtra("index", index);
        return (NewBuildActivity) AppStart.start(intent);
    }

    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(Uri uri, String selection, String... args) {
        try (Cursor c = app.getContentResolver().query(uri, null, selection, args, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    /** The items the day list loads for a Julian day. */
    private ArrayList<AgendaItem> day(int julianDay) throws InterruptedException {
        ArrayList<AgendaItem> list = new ArrayList<>();
        boolean[] done = new boolean[1];
        new EventDataLoader(app).loadEvents(julianDay, list, () -> {
            done[0] = true;
            return kotlin.Unit.INSTANCE;
        }, () -> kotlin.Unit.INSTANCE, false);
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
        activity.onSaveClicked();
        assertFalse(activity.isFinishing());
        assertEquals(0, count(CalendarContract2.Event2.reminderUri, "Title=?", ""));

        type(activity, R.id.reminderEtTitle, "Call the bank");
        activity.onSaveClicked();
        assertTrue(activity.isFinishing());
        try (Cursor c = app.getContentResolver().query(CalendarContract2.Event2.reminderUri,
                new String[] {"StartDate"}, "Title=?", new String[] {"Call the bank"}, null)) {
            assertTrue(c.moveToFirst());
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
     * Saves a birthday for name from the date picker: its switch labelled switchLabel turned over,
     * then the wheels set (year -1 leaves the year wheel); the saved year, month, day, IsLunar,
     * ignoreYear and is_leap_month.
     */
    private int[] saveBirthday(String name, int switchLabel, int year, int month, int day) throws Exception {
        NewBuildActivity activity = openTab(4);
        type(activity, R.id.birthdayTvName, name);
        activity.findViewById(R.id.birthdayLlDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        ArrayList<View> toggles = new ArrayList<>();
        picker.findViewsWithText(toggles, app.getString(switchLabel), View.FIND_VIEWS_WITH_TEXT);
        toggles.get(0).performClick();
        ViewGroup wheels = (ViewGroup) picker.getChildAt(0);
        if (year != -1) {
            ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        }
        ((NumberPicker) wheels.getChildAt(1)).setValue(month);
        ((NumberPicker) wheels.getChildAt(2)).setValue(day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onSaveClicked();
        String[] columns = {"year", "month", "day", "IsLunar", "ignoreYear", "is_leap_month"};
        try (Cursor c = app.getContentResolver().query(CalendarContract2.Birthday.birthdayUri, columns,
                "Name=?", new String[] {name}, null)) {
            assertTrue(c.moveToFirst());
            int[] row = new int[columns.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = c.getInt(i);
            }
            return row;
        }
    }

    /** A birthday picked without its year keeps year 1600; one picked by its lunar date keeps that date. */
    @Test
    public void birthdayKeepsADateWithoutYearOrALunarDate() throws Exception {
        assertArrayEquals(new int[] {DatePickerDialog.NO_YEAR, 5, 12, 0, 1, 0},
                saveBirthday("Cleo", R.string.date_picker_show_year, -1, 5, 12));
        // The lunar wheels' first month is never a leap month: lunar 1990-1-5, not leap (flag 1).
        assertArrayEquals(new int[] {1990, 1, 5, 1, 0, 1},
                saveBirthday("Dan", R.string.lunar_calendar_label, 1990, 1, 5));
    }

    @Test
    public void eventTabSavesIntoTheLocalCalendar() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        AccountLabelManager.Companion.addLocalAccount(app);
        NewBuildActivity activity = openTab(1);
        // The calendars are read on the query handler's thread.
        for (int i = 0; i < 200 && ((TextView) activity.findViewById(R.id.event_calendar_text)).length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        type(activity, R.id.event_title, "Dentist");
        // The event page ignores a save within half a second of its making.
        Thread.sleep(600);
        activity.onSaveClicked();
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND},
                CalendarContract.Events.TITLE + "=?", new String[] {"Dentist"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(tomorrowAt1030(), c.getLong(0));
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
        Uri event = app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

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
        minutes.setValue(45);
        shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 30, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600);
        ((EditEventActivity) edit).onSaveClicked();
        shadowOf(Looper.getMainLooper()).idle();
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
        repeat.onBackPressed();
        Intent result = shadowOf(repeat).getResultIntent();
        assertEquals(RepeatSelectedActivity.RESULT, shadowOf(repeat).getResultCode());
        assertEquals(RepeatSelectedActivity.EVERY_WEEK, result.getIntExtra("type", 0));

        NewBuildActivity activity = openTab(0);
        type(activity, R.id.reminderEtTitle, "Team call");
        page(activity, ReminderEditFragment2.class).onActivityResult(12, RepeatSelectedActivity.RESULT, result);
        String repeatText = ((TextView) activity.findViewById(R.id.reminderRepeatTxt)).getText().toString();
        activity.onSaveClicked();
        long id;
        try (Cursor c = app.getContentResolver().query(CalendarContract2.Event2.reminderUri,
                new String[] {"_id", "alarm_type"}, "Title=?", new String[] {"Team call"}, null)) {
            assertTrue(c.moveToFirst());
            id = c.getLong(0);
            assertEquals(RepeatSelectedActivity.EVERY_WEEK, c.getInt(1));
        }
        Calendar weekLater = Calendar.getInstance();
        weekLater.setTimeInMillis(tomorrowAt1030());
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
        assertEquals(1, count(CalendarContract2.Event2.reminderUri, "_id=? AND Title=?", "" + id, "Team call moved"));
    }
}
