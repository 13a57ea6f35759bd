/*
 * Binds the event editor's rows to an EventAttendees model. setModel fills the fields and derives
 * the repeat choice and its end from the model's RRULE. Row clicks open dialogs or start option
 * screens, and prepareForSave copies the typed text back into the model. The calendars arrive
 * separately through setCalendarsCursor and are held in three parallel lists, one entry per cursor
 * row. A new event without a calendar gets the preferred one, whichever of setModel and
 * setCalendarsCursor runs second. The repeat lives in mRepeatItem and mUntil, and ruleOf rebuilds
 * the RRULE from them when either is chosen and again on save.
 */
package com.syteza.calendar.event.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syteza.calendar.R;
import com.syteza.calendar.event.options.EventAheadActivity;
import com.syteza.calendar.event.options.EventLastDateActivity;
import com.syteza.calendar.widget.dialog.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import calendar.event.EventAttendees;
import calendar.event.EventAttendees.Attendee2;
import calendar.event.EventAttendees.Reminder2;
import helper.EventHelper;

/**
 * The view of the event editor (layout edit_event): title, all day, start and end, repeat with its
 * last date, reminders, calendar, guests, place and description. It shows the model it is given
 * and writes the fields back into it in {@link #prepareForSave()}. Reminders are picked in
 * EventAheadActivity (request 13) and the last date in EventLastDateActivity (request 12), both
 * started through the fragment, which hands their results back here.
 */
public class EditEventView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /** Lead times offered by EventAheadActivity, in its order. */
    private static final int[] AHEAD_MINUTES = {0, 5, 15, 30, 60, 120, 180, 1440, 2880, 10080};
    /**
     * Parallel to AHEAD_MINUTES, position for position; updateReminders looks up a label by the
     * position of a reminder's minutes.
     */
    private static final int[] AHEAD_LABELS = {R.string.ontime, R.string.ahead_5m, R.string.ahead_15m,
            R.string.ahead_30m, R.string.ahead_1h, R.string.ahead_2h, R.string.ahead_3h, R.string.ahead_1d,
            R.string.ahead_2d, R.string.ahead_1w};
    /**
     * Sent to EventAheadActivity as the most lead times it may offer for selection.
     */
    private static final int MAX_REMINDERS = 5;

    private final Activity mActivity;
    private final EventHelper.SaveCallback mDone;
    private final Fragment mFragment;
    public EditText mTitleTextView;
    public EditText mAttendeesList;
    private final EditText mLocationText;
    private final EditText mDescriptionText;
    private final CompoundButton mAllDaySwitch;
    private final TextView mStartText;
    private final TextView mEndText;
    private final TextView mRepeatText;
    private final View mLastDateRow;
    private final TextView mLastDateText;
    private final TextView mReminderText;
    private final TextView mCalendarText;
    /**
     * Set on each start or end row click: true for the start row, false for the end row.
     */
    public boolean mTimeSelectedWasStartTime;
    public boolean mDateSelectedWasStartDate;

    private EventAttendees mModel;
    private int mModification;
    /**
     * Index i of mCalendarIds, mCalendarNames and mCalendarAccess describes the same cursor row.
     * Names hold the shown name, owner account, account name and account type, in the order
     * selectCalendar reads them.
     */
    private final ArrayList<long[]> mCalendarIds = new ArrayList<>();
    private final ArrayList<String[]> mCalendarNames = new ArrayList<>();
    private final ArrayList<Integer> mCalendarAccess = new ArrayList<>();
    /**
     * Calendar id asked for by the last setCalendarsCursor call; preferredCalendarIndex tries it
     * before the settings' default.
     */
    private long mPreferredCalendarId = -1;
    /**
     * Holds at most one open dialog; each new one is opened only after disPick closes the old one.
     */
    private Dialog mPicker;
    private int mRepeatItem;
    /** The repeat's end (UNTIL) in millis, -1 for never. */
    private long mUntil = -1;

    public EditEventView(Activity activity, View view, EventHelper.SaveCallback done, Fragment fragment) {
        mActivity = activity;
        mDone = done;
        mFragment = fragment;
        mTitleTextView = view.findViewById(R.id.event_title);
        mLocationText = view.findViewById(R.id.event_location);
        mDescriptionText = view.findViewById(R.id.event_description);
        mAttendeesList = view.findViewById(R.id.event_attendees);
        mAllDaySwitch = view.findViewById(R.id.event_all_day);
        mStartText = view.findViewById(R.id.event_start_text);
        mEndText = view.findViewById(R.id.event_end_text);
        mRepeatText = view.findViewById(R.id.event_repeat_text);
        mLastDateRow = view.findViewById(R.id.event_last_date_row);
        mLastDateText = view.findViewById(R.id.event_last_date_text);
        mReminderText = view.findViewById(R.id.event_reminder_text);
        mCalendarText = view.findViewById(R.id.event_calendar_text);
        view.findViewById(R.id.event_start_row).setOnClickListener(this);
        view.findViewById(R.id.event_end_row).setOnClickListener(this);
        view.findViewById(R.id.event_repeat_row).setOnClickListener(this);
        view.findViewById(R.id.event_reminder_row).setOnClickListener(this);
        view.findViewById(R.id.event_calendar_row).setOnClickListener(this);
        mLastDateRow.setOnClickListener(this);
        mAllDaySwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Position of {@code minutes} in the offered reminder values; a value that is not offered
     * gives the first position.
     */
    public static int findMinutesInReminderList(Context context, ArrayList<Integer> values, int minutes,
            boolean isAllDay) {
        // Boxed lookup with Integer equality. Example: values [0, 10, 30] with minutes 10 give 1,
        // and minutes 20 give 0.
        int index = values.indexOf(minutes);
        return index == -1 ? 0 : index;
    }

    /** The minute values a reminder may take (R.array.reminder_minutes_values). */
    public ArrayList<Integer> getReminderMinuteValues() {
        ArrayList<Integer> list = new ArrayList<>();
        for (int value : mActivity.getResources().getIntArray(R.array.reminder_minutes_values)) {
            list.add(value);
        }
        return list;
    }

    /** The repeat chosen: 0 none, 1 daily, 2 weekdays, 3 weekly, 4 monthly, 5 yearly, 6 another rule. */
    public int getRepeatItem() {
        return mRepeatItem;
    }

    public void setModification(int modification) {
        mModification = modification;
    }

    /** Shows the model, or lets go of it (null). */
    public void setModel(EventAttendees model) {
        mModel = model;
        if (model == null) {
            return;
        }
        // Picks a calendar here only if the list is already loaded; otherwise setCalendarsCursor
        // does it when the list arrives.
        if (model.calendarId == -1 && !mCalendarIds.isEmpty()) {
            selectCalendar(preferredCalendarIndex());
        }
        mTitleTextView.setText(model.title);
        // Puts the cursor after the title's last character.
        mTitleTextView.setSelection(mTitleTextView.length());
        mLocationText.setText(model.location);
        mDescriptionText.setText(model.description);
        StringBuilder guests = new StringBuilder();
        // Guests are joined with ", ", a form that prepareForSave splits again on commas,
        // semicolons and whitespace.
        for (Attendee2 attendee : model.attendees.values()) {
            if (guests.length() > 0) {
                guests.append(", ");
            }
            guests.append(attendee.email);
        }
        mAttendeesList.setText(guests);
        // With the listener detached, showing the model's value does not run onCheckedChanged and
        // call updateTimes a second time.
        mAllDaySwitch.setOnCheckedChangeListener(null);
        mAllDaySwitch.setChecked(model.allDay);
        mAllDaySwitch.setOnCheckedChangeListener(this);
        // Both values must come from the rule before updateRepeat uses them to set the repeat and
        // last-date texts.
        mRepeatItem = repeatItemOf(model.rrule);
        mUntil = untilOf(model.rrule);
        updateTimes();
        updateRepeat();
        updateReminders();
        updateCalendar();
    }

    /**
     * Writes the fields into the model; false when there is no model yet, or a new event has no
     * calendar to go to.
     */
    public boolean prepareForSave() {
        // An existing event (uri set) can be saved with no calendars loaded; a new one cannot,
        // since it would have no calendar to go to.
        if (mModel == null || (mCalendarIds.isEmpty() && mModel.uri == null)) {
            return false;
        }
        mModel.title = mTitleTextView.getText().toString().trim();
        mModel.location = mLocationText.getText().toString().trim();
        mModel.description = mDescriptionText.getText().toString().trim();
        mModel.allDay = mAllDaySwitch.isChecked();
        // Choices 0 to 5 are rebuilt from the start day, and choice 6 keeps the stored rule with
        // only its end replaced.
        mModel.rrule = ruleOf(mRepeatItem, mModel.rrule);
        java.util.LinkedHashMap<String, Attendee2> attendees = new java.util.LinkedHashMap<>();
        for (String email : mAttendeesList.getText().toString().split("[,;\\s]+")) {
            if (!TextUtils.isEmpty(email)) {
                Attendee2 known = mModel.attendees.get(email);
                // Addresses already on the model keep their Attendee2 object, and new ones get a
                // fresh one. The LinkedHashMap keeps typed order and folds repeated addresses into
                // one entry.
                attendees.put(email, known != null ? known : new Attendee2(null, email));
            }
        }
        mModel.attendees = attendees;
        return true;
    }

    /** The calendars a new event may go to; the one with selectedCalendarId is chosen first. */
    public void setCalendarsCursor(Cursor cursor, boolean userVisible, long selectedCalendarId) {
        mCalendarIds.clear();
        mCalendarNames.clear();
        mCalendarAccess.clear();
        mPreferredCalendarId = selectedCalendarId;
        if (cursor != null) {
            // Rewinds so the loop reads every row, even if the cursor was used before.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                mCalendarIds.add(new long[] {cursor.getLong(0)});
                mCalendarNames.add(new String[] {cursor.getString(1), cursor.getString(2),
                        cursor.getString(8), cursor.getString(9)});
                mCalendarAccess.add(cursor.getInt(5));
            }
        }
        // Only a model that still has no calendar is given one, so an event's existing calendar is
        // not overwritten.
        if (mModel != null && mModel.calendarId == -1 && !mCalendarIds.isEmpty()) {
            selectCalendar(preferredCalendarIndex());
            updateCalendar();
        }
    }

    /** The calendar at position index of the list (the account picker's answer). */
    public void setCalendarType(int index) {
        // An index outside the list is ignored.
        if (index >= 0 && index < mCalendarIds.size()) {
            selectCalendar(index);
            updateCalendar();
        }
    }

    /** The repeat's last day (year, 0-based month, day), or year -1 for a repeat that never ends. */
    public void onLastDateSet(int year, int month, int day) {
        if (year == -1) {
            mUntil = -1;
        } else {
            // All-day events keep their times as UTC midnights, so their last day is built in UTC.
            // This matches the UTC formatting in ruleOf and the FORMAT_UTC flag in updateRepeat.
            Calendar c = Calendar.getInstance(mModel != null && !mModel.allDay ? TimeZone.getDefault()
                    : TimeZone.getTimeZone("UTC"));
            // Clearing first zeroes the milliseconds and every other field, so only the date and
            // the time set next count.
            c.clear();
            // Ends the last day at 23:59:59, so an instance on that day still falls before UNTIL.
            c.set(year, month, day, 23, 59, 59);
            mUntil = c.getTimeInMillis();
        }
        if (mModel != null) {
            // Rebuilds the rule with the new end at once. With no repeat (choice 0), the rule
            // stays null.
            mModel.rrule = ruleOf(mRepeatItem, mModel.rrule);
        }
        updateRepeat();
    }

    /** The lead times chosen in EventAheadActivity: aheads[i] set for each chosen position. */
    public void onSetAhead(boolean[] aheads) {
        if (mModel == null) {
            return;
        }
        ArrayList<Reminder2> reminders = new ArrayList<>();
        if (aheads != null) {
            // Bounded by both arrays, so any flags beyond the offered lead times are ignored.
            for (int i = 0; i < aheads.length && i < AHEAD_MINUTES.length; i++) {
                if (aheads[i]) {
                    reminders.add(Reminder2.of(AHEAD_MINUTES[i], CalendarContract.Reminders.METHOD_ALERT));
                }
            }
        }
        // Reminders are kept in Reminder2's own ordering.
        java.util.Collections.sort(reminders);
        mModel.reminders = reminders;
        mModel.hasAlarm = !reminders.isEmpty();
        updateReminders();
    }

    /** Closes a picker that is still open. */
    public void disPick() {
        if (mPicker != null && mPicker.isShowing()) {
            mPicker.dismiss();
        }
        // Cleared even when the dialog was already closed, so a later disPick has nothing stale to
        // dismiss.
        mPicker = null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without a model the switch change is only visual; prepareForSave reads the switch itself
        // anyway.
        if (mModel != null) {
            mModel.allDay = isChecked;
            updateTimes();
        }
    }

    @Override
    public void onClick(View v) {
        // Rows do nothing until setModel has given a model.
        if (mModel == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.event_start_row || id == R.id.event_end_row) {
            final boolean isStart = id == R.id.event_start_row;
            mTimeSelectedWasStartTime = isStart;
            mDateSelectedWasStartDate = isStart;
            disPick();
            // Only the picked millis are used; the picker's other result is ignored.
            mPicker = new TimePickerDialog(mActivity, (dialog, millis, lunar) -> onTimeSet(isStart, millis),
                    isStart ? mModel.start : mModel.end, true, false, isStart);
            mPicker.show();
        } else if (id == R.id.event_repeat_row) {
            disPick();
            mPicker = new AlertDialog.Builder(mActivity)
                    .setSingleChoiceItems(repeatLabels(), Math.min(mRepeatItem, 5), (dialog, which) -> {
                        mRepeatItem = which;
                        // Rebuilt from the choice alone; the end already chosen in mUntil is
                        // appended again.
                        mModel.rrule = ruleOf(which, null);
                        updateRepeat();
                        dialog.dismiss();
                    }).create();
            mPicker.show();
        } else if (id == R.id.event_last_date_row) {
            Intent intent = new Intent(mActivity, EventLastDateActivity.class);
            // -2 stands for a repeat without end; the date shown is that of the other extra.
            intent.putExtra("eventLastDate", mUntil == -1 ? -2L : mUntil);
            intent.putExtra("eventLastTime", mUntil == -1 ? mModel.start : mUntil);
            mFragment.startActivityForResult(intent, 12);
        } else if (id == R.id.event_reminder_row) {
            // Example: reminders of 5 and 60 minutes are sent as "5", the ahead_split_en string,
            // then "60". With no reminders, "no" is sent.
            StringBuilder ahead = new StringBuilder();
            for (Reminder2 reminder : mModel.reminders) {
                if (ahead.length() > 0) {
                    ahead.append(mActivity.getString(R.string.ahead_split_en));
                }
                ahead.append(reminder.getMinutes());
            }
            Intent intent = new Intent(mActivity, EventAheadActivity.class);
            intent.putExtra(EventAheadActivity.AHEAD_TIME, ahead.length() == 0 ? "no" : ahead.toString());
            intent.putExtra(EventAheadActivity.MAX_AHEAD, MAX_REMINDERS);
            mFragment.startActivityForResult(intent, 13);
        } else if (id == R.id.event_calendar_row) {
            // A saved event keeps its calendar, and with no calendars loaded there is nothing to
            // offer.
            if (mModel.uri != null || mCalendarIds.isEmpty()) {
                return;
            }
            String[] names = new String[mCalendarNames.size()];
            int checked = 0;
            // If the model's calendar is not listed, the first row is shown checked.
            for (int i = 0; i < names.length; i++) {
                names[i] = mCalendarNames.get(i)[0];
                if (mCalendarIds.get(i)[0] == mModel.calendarId) {
                    checked = i;
                }
            }
            disPick();
            mPicker = new AlertDialog.Builder(mActivity)
                    .setSingleChoiceItems(names, checked, (dialog, which) -> {
                        setCalendarType(which);
                        dialog.dismiss();
                    }).create();
            mPicker.show();
        }
    }

    /** A new start moves the end with it; an end before the start is refused. */
    private void onTimeSet(boolean isStart, long millis) {
        if (isStart) {
            // Example: start 1000 and end 4600 give a length of 3600; a new start of 9000 moves
            // the end to 12600. A negative length becomes 0, so the end equals the new start.
            long length = mModel.end - mModel.start;
            mModel.start = millis;
            mModel.end = millis + Math.max(0, length);
        } else if (millis >= mModel.start) {
            mModel.end = millis;
        }
        updateTimes();
    }

    /**
     * Order of choice: the id given to setCalendarsCursor, then the settings' default calendar,
     * then the first row.
     */
    private int preferredCalendarIndex() {
        for (int i = 0; i < mCalendarIds.size(); i++) {
            if (mCalendarIds.get(i)[0] == mPreferredCalendarId) {
                return i;
            }
        }
        // No calendar asked for: the default calendar of the settings, stored as "name(type label)".
        String defaultCalendar = app.util2.PreferencesUtils.getString(mActivity, "preference_defaultCalendar", null);
        for (int i = 0; defaultCalendar != null && i < mCalendarNames.size(); i++) {
            String[] names = mCalendarNames.get(i);
            // The stored name must equal the shown name followed by the account type's label in
            // parentheses.
            if (defaultCalendar.equals(names[0] + "(" + com.syteza.calendar.selectcalendars.AccountLabelManager
                    .labelFor(mActivity, names[3]) + ")")) {
                return i;
            }
        }
        return 0;
    }

    private void selectCalendar(int index) {
        if (mModel == null) {
            return;
        }
        // Callers pass an index already checked against the list.
        String[] names = mCalendarNames.get(index);
        mModel.calendarId = mCalendarIds.get(index)[0];
        mModel.ownerAccount = names[1];
        mModel.accountName = names[2];
        mModel.accountType = names[3];
        mModel.calendarAccessLevel = mCalendarAccess.get(index);
    }

    private void updateTimes() {
        if (mModel == null) {
            return;
        }
        // All-day events show dates only; timed events add the time.
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR;
        if (!mModel.allDay) {
            flags |= DateUtils.FORMAT_SHOW_TIME;
        }
        mStartText.setText(DateUtils.formatDateTime(mActivity, mModel.start, flags));
        mEndText.setText(DateUtils.formatDateTime(mActivity, mModel.end, flags));
    }

    private void updateRepeat() {
        String[] labels = repeatLabels();
        // A rule outside the six labels (choice 6) is shown as its raw text.
        if (mRepeatItem < labels.length) {
            mRepeatText.setText(labels[mRepeatItem]);
        } else {
            mRepeatText.setText(mModel != null ? mModel.rrule : "");
        }
        // The last date means nothing without a repeat, so its row is hidden for choice 0.
        mLastDateRow.setVisibility(mRepeatItem == 0 ? View.GONE : View.VISIBLE);
        // FORMAT_UTC makes an all-day end, built in UTC, show on its own day in any device zone.
        mLastDateText.setText(mUntil == -1 ? mActivity.getString(R.string.repeat_never_ends)
                : DateUtils.formatDateTime(mActivity, mUntil,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                | (mModel != null && !mModel.allDay ? 0 : DateUtils.FORMAT_UTC)));
    }

    private void updateReminders() {
        if (mModel == null || mModel.reminders.isEmpty()) {
            mReminderText.setText(R.string.no_alert);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Reminder2 reminder : mModel.reminders) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            int position = -1;
            // Minutes with no offered label are shown as a bare number.
            for (int i = 0; i < AHEAD_MINUTES.length; i++) {
                if (AHEAD_MINUTES[i] == reminder.getMinutes()) {
                    position = i;
                }
            }
            sb.append(position == -1 ? String.valueOf(reminder.getMinutes())
                    : mActivity.getString(AHEAD_LABELS[position]));
        }
        mReminderText.setText(sb);
    }

    private void updateCalendar() {
        if (mModel == null) {
            return;
        }
        // A calendar not in the list, such as a saved event's, is shown by its account name.
        for (int i = 0; i < mCalendarIds.size(); i++) {
            if (mCalendarIds.get(i)[0] == mModel.calendarId) {
                mCalendarText.setText(mCalendarNames.get(i)[0]);
                return;
            }
        }
        mCalendarText.setText(mModel.accountName);
    }

    /**
     * Indices 0 to 5 match repeat choices 0 to 5, and the weekly label names the weekday of the
     * model's start.
     */
    private String[] repeatLabels() {
        return new String[] {mActivity.getString(R.string.does_not_repeat), mActivity.getString(R.string.daily),
                mActivity.getString(R.string.every_weekday), mActivity.getString(R.string.weekly,
                        DateUtils.formatDateTime(mActivity, mModel.start, DateUtils.FORMAT_SHOW_WEEKDAY)),
                mActivity.getString(R.string.monthly), mActivity.getString(R.string.yearly_plain)};
    }

    /** The rule of a repeat choice on the model's start day, with the chosen end. */
    private String ruleOf(int item, String current) {
        // Uses the device's zone, so weekday and day of month are those the user sees for the
        // start.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(mModel.start);
        String[] days = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
        String rule;
        switch (item) {
            case 0: return null;
            case 1: rule = "FREQ=DAILY"; break;
            case 2: rule = "FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR"; break;
            // DAY_OF_WEEK counts from 1 for Sunday. A Wednesday start gives 4, so days[3] is "WE".
            case 3: rule = "FREQ=WEEKLY;BYDAY=" + days[start.get(Calendar.DAY_OF_WEEK) - 1]; break;
            // Example: a start on the 15th gives FREQ=MONTHLY;BYMONTHDAY=15.
            case 4: rule = "FREQ=MONTHLY;BYMONTHDAY=" + start.get(Calendar.DAY_OF_MONTH); break;
            case 5: rule = "FREQ=YEARLY"; break;
            default:
                // A rule this editor does not offer keeps its parts; only its end changes.
                rule = current == null ? null
                        : current.replaceAll(mUntil == -1 ? ";?UNTIL=[^;]*" : ";?(UNTIL|COUNT)=[^;]*", "");
                if (rule == null) {
                    return null;
                }
        }
        if (mUntil != -1) {
            // UNTIL is written as a UTC date-time, the form untilOf reads back.
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'",
                    java.util.Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            rule += ";UNTIL=" + format.format(new java.util.Date(mUntil));
        }
        return rule;
    }

    private static int repeatItemOf(String rrule) {
        if (TextUtils.isEmpty(rrule)) {
            return 0;
        }
        // UNTIL and WKST do not change the choice, but any other extra part does.
        // FREQ=DAILY;WKST=MO gives 1, while FREQ=DAILY;COUNT=10 gives 6.
        String r = rrule.replaceAll(";?(UNTIL|WKST)=[^;]*", "");
        if (r.equals("FREQ=DAILY")) {
            return 1;
        }
        if (r.equals("FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR")) {
            return 2;
        }
        // Weekly with exactly one two-letter day, or with no BYDAY at all.
        if (r.startsWith("FREQ=WEEKLY;BYDAY=") && r.length() == "FREQ=WEEKLY;BYDAY=".length() + 2
                || r.equals("FREQ=WEEKLY")) {
            return 3;
        }
        // Monthly, with or without a day-of-month number.
        if (r.matches("FREQ=MONTHLY(;BYMONTHDAY=[0-9]+)?")) {
            return 4;
        }
        if (r.equals("FREQ=YEARLY")) {
            return 5;
        }
        return 6;
    }

    private static long untilOf(String rrule) {
        if (TextUtils.isEmpty(rrule)) {
            return -1;
        }
        // Reads the first UNTIL part. A value longer than eight characters is a date-time;
        // otherwise it is a date alone, and both are read in UTC. An unreadable value counts as
        // never ending.
        for (String part : rrule.split(";")) {
            if (part.startsWith("UNTIL=")) {
                String value = part.substring(6);
                try {
                    java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
                            value.length() > 8 ? "yyyyMMdd'T'HHmmss'Z'" : "yyyyMMdd", java.util.Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    return format.parse(value).getTime();
                } catch (java.text.ParseException e) {
                    return -1;
                }
            }
        }
        return -1;
    }
}
