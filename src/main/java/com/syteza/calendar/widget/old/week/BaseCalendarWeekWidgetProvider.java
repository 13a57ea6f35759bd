/*
 * Drives a home-screen widget that shows one week. Each full update builds a RemoteViews from one
 * layout, rescales sizes when the display density differs from a default, fills seven day columns
 * for the week containing a stored anchor time, and wires the previous, next and reset buttons to
 * broadcasts back to this provider. onReceive handles those broadcasts by moving the anchor back a
 * week, forward a week or to now, saving it in default preferences, and redrawing every instance.
 * A settings change redraws only the day contents through a partial update. Subclasses supply the
 * component class used both to find instances and to address the broadcasts.
 */
package com.syteza.calendar.widget.old.week;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.os.UserManagerCompat;

import com.syteza.calendar.R;
import com.syteza.calendar.provider.CardReminderProvider;
import calendar.date.CalendarUtils;
import com.syteza.calendar.widget.base.BaseAppWidgetProvider;


import app.util.DeviceVersion;

import app.holiday.HolidayUtil;

import java.util.Calendar;
import java.util.Objects;

import app.calendar.data.LunarUtil;

import app.util2.LocaleUtils;
import app.util2.Logger;

import calendar.widget.WidgetUtils;

/**
 * Subclasses must return a receiver class from getComponentName. It is used both to list placed
 * instances and as the explicit target of the button broadcasts, so the three actions only reach
 * that class.
 */
public abstract class BaseCalendarWeekWidgetProvider extends BaseAppWidgetProvider {
    /**
     * The three actions are sent only by the PendingIntents built in updateAll and matched in
     * onReceive, so changing a string here changes both ends together.
     */
    private static final String ACTION_NEXT_WEEK = "com.lenovo.calendar.CalendarWeekWidgetProvider.action.NEXT_WEEK";
    private static final String ACTION_PREVIOUS_WEEK = "com.lenovo.calendar.CalendarWeekWidgetProvider.action.PREVIOUS_WEEK";
    private static final String ACTION_RESET_WEEK = "com.lenovo.calendar.CalendarWeekWidgetProvider.action.RESET_WEEK";
    /**
     * Preference key holding the anchor time in milliseconds; -1 means no week has been chosen, so
     * the next step starts from the current time.
     */
    private static final String CURRENT_TIME = "WEEK_CURRENT_TIME";
    public static final int WEEK_DAYS = 7;
    /**
     * Each id array holds seven view ids in column order, with index 0 as the first day of the
     * week chosen in updateWeek. Loops index them by column up to WEEK_DAYS, so every array must
     * keep that length.
     */
    private final int[] header_text_ids = {R.id.header_text_1, R.id.header_text_2, R.id.header_text_3, R.id.header_text_4, R.id.header_text_5, R.id.header_text_6, R.id.header_text_7};
    private final int[] row_today_ids = {R.id.row_today_1, R.id.row_today_2, R.id.row_today_3, R.id.row_today_4, R.id.row_today_5, R.id.row_today_6, R.id.row_today_7};
    private final int[] row_ids = {R.id.row_1, R.id.row_2, R.id.row_3, R.id.row_4, R.id.row_5, R.id.row_6, R.id.row_7};
    private final int[] iv_ids = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7};
    private final int[] iv_bg_ids = {R.id.iv_bg_1, R.id.iv_bg_2, R.id.iv_bg_3, R.id.iv_bg_4, R.id.iv_bg_5, R.id.iv_bg_6, R.id.iv_bg_7};
    private final int[] isholiday_ids = {R.id.isholiday_1, R.id.isholiday_2, R.id.isholiday_3, R.id.isholiday_4, R.id.isholiday_5, R.id.isholiday_6, R.id.isholiday_7};
    private final int[] sonar_text_ids = {R.id.sonar_text_1, R.id.sonar_text_2, R.id.sonar_text_3, R.id.sonar_text_4, R.id.sonar_text_5, R.id.sonar_text_6, R.id.sonar_text_7};
    private final int[] lunar_text_ids = {R.id.lunar_text_1, R.id.lunar_text_2, R.id.lunar_text_3, R.id.lunar_text_4, R.id.lunar_text_5, R.id.lunar_text_6, R.id.lunar_text_7};
    /**
     * Anchor time for the week being drawn; -1 means unset. onReceive reloads it from preferences
     * before stepping, so navigation continues from the stored week and not from whatever this
     * object last held.
     */
    private long currentTime = -1;
    private static final String TAG = "WeekWidget";
    /** The same weekday and time of day, weeks away, also across a daylight-saving change. */
    private static long addWeeks(long time, int weeks) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.WEEK_OF_YEAR, weeks);
        return calendar.getTimeInMillis();
    }

    /**
     * Rescales sizes when the device density differs from the default that WidgetUtils reports.
     * Each dimension, read in pixels at the current density, is divided by that density and
     * multiplied by the default. For example, 24 px at density 3.0 with a default of 2.75 becomes
     * 22 px, so the widget keeps the size it would have at the default density.
     */
    private void initWeekWidgetDensity(Context context, RemoteViews remoteViews) {
        WidgetUtils widgetUtils = WidgetUtils.INSTANCE;
        float defaultDensity = widgetUtils.getDensity();
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        Logger.info("nowDensity:" + density + "  defaultDensity:" + defaultDensity);
        if (defaultDensity == density) {
            Logger.info("defaultDensity == nowDensity,Do nothing");
            return;
        }
        remoteViews.setTextViewTextSize(R.id.week_label, TypedValue.COMPLEX_UNIT_PX, (resources.getDimension(R.dimen.widget_month_top_text) / density) * defaultDensity);
        for (int id : this.header_text_ids) {
            remoteViews.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_PX, (resources.getDimension(R.dimen.curriculum_widget_week_text_size) / density) * defaultDensity);
        }
        // RemoteViews layout width and height setters exist only from API 31, so button and
        // day-cell sizes are adjusted only there. Earlier versions get only the label and header
        // text sizes.
        if (DeviceVersion.isAndroid12OrLater()) {
            float buttonSize = (resources.getDimension(R.dimen.widget_day_bg_height) / density) * defaultDensity;
            remoteViews.setViewLayoutWidth(R.id.prev_week_button, buttonSize, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutHeight(R.id.prev_week_button, buttonSize, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutWidth(R.id.next_week_button, buttonSize, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutHeight(R.id.next_week_button, buttonSize, TypedValue.COMPLEX_UNIT_PX);
            float addButtonSize = (resources.getDimension(R.dimen.widget_add_btn_size) / density) * defaultDensity;
            remoteViews.setViewLayoutWidth(R.id.widget_todo_add, addButtonSize, TypedValue.COMPLEX_UNIT_PX);
            remoteViews.setViewLayoutHeight(R.id.widget_todo_add, addButtonSize, TypedValue.COMPLEX_UNIT_PX);
            float dayBgSize = (resources.getDimension(R.dimen.widget_day_bg_height) / density) * defaultDensity;
            for (int id : this.iv_bg_ids) {
                remoteViews.setViewLayoutWidth(id, dayBgSize, TypedValue.COMPLEX_UNIT_PX);
                remoteViews.setViewLayoutHeight(id, dayBgSize, TypedValue.COMPLEX_UNIT_PX);
            }
            for (int id : this.row_today_ids) {
                remoteViews.setViewLayoutWidth(id, dayBgSize, TypedValue.COMPLEX_UNIT_PX);
                remoteViews.setViewLayoutHeight(id, dayBgSize, TypedValue.COMPLEX_UNIT_PX);
            }
            for (int id : this.sonar_text_ids) {
                remoteViews.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_PX, (resources.getDimension(R.dimen.widget_sonar_size) / density) * defaultDensity);
            }
            for (int id : this.isholiday_ids) {
                remoteViews.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_PX, (resources.getDimension(R.dimen.widget_holiday_size) / density) * defaultDensity);
            }
            for (int id : this.lunar_text_ids) {
                remoteViews.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_PX, (resources.getDimension(R.dimen.widget_lunar_size) / density) * defaultDensity);
            }
        }
    }

    private RemoteViews remoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.widget_week_layout);
    }

    /**
     * Redraws every placed instance of the subclass's component with the full view, buttons
     * included.
     */
    private void updateAll(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int appWidgetId : AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getComponentName()))) {
            updateAll(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * After a settings change, rebuilds the week contents of each instance and merges them into
     * the views it shows, so the buttons keep their intents.
     */
    private void updateHead(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getComponentName()));
        for (int appWidgetId : appWidgetIds) {
            // A fresh RemoteViews carries only the week-content actions, so the merge also leaves
            // the earlier density scaling of the shown view in place.
            RemoteViews remoteViews = remoteViews(context);
            updateWeek(context, remoteViews, appWidgetId);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Fills one RemoteViews with the header row, month label and seven day cells for the week
     * containing currentTime, plus a click intent per day. It pushes nothing itself, so each
     * caller chooses between a full and a partial update.
     */
    private void updateWeek(Context context, RemoteViews remoteViews, int appWidgetId) {
        Calendar calendar = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        Logger.debug(TAG, "onReceive function runs,action = updateWeek: " + this.currentTime);
        calendar.setTimeInMillis(this.currentTime);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int todayYear = today.get(Calendar.YEAR);
        int todayDayOfYear = today.get(Calendar.DAY_OF_YEAR);
        int todayMonth = today.get(Calendar.MONTH);
        LunarUtil lunarUtil = LunarUtil.obtain(context);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String weekStart = com.syteza.calendar.utils.CalendarUtils.getSharedPreferences(context).getString("preferences_week_start_day", LocaleUtils.getRegionCode());
        // The stored start day is either "-1", meaning the locale's first day, or a Calendar
        // day-of-week number parsed as an integer. A value that is neither makes parseInt throw.
        int firstDayOfWeek = "-1".equals(weekStart) ? Calendar.getInstance().getFirstDayOfWeek() : Integer.parseInt(weekStart);
        int color = context.getResources().getColor(R.color.old_widget_lunar_text, null);
        long timeInMillis = calendar.getTimeInMillis();
        // The label is formatted from the anchor day before the calendar is moved back to the week
        // start, so it shows that day's month and year.
        remoteViews.setTextViewText(R.id.week_label, com.syteza.calendar.utils.CalendarUtils.formatDateRange(context, timeInMillis, timeInMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY));
        String[] stringArray = context.getResources().getStringArray(R.array.widget_course_array);
        int column = 0;
        int day = firstDayOfWeek;
        // day runs from firstDayOfWeek for seven steps, and day % 7 folds it back into Calendar's
        // 1 to 7 range, with 0 becoming 7. With Monday (2) first, the columns get 2,3,4,5,6,7,1.
        // The string array is indexed by that number, so its entry 0 is never read.
        while (day < firstDayOfWeek + WEEK_DAYS) {
            int weekDay = day % 7;
            if (weekDay == 0) {
                weekDay = 7;
            }
            remoteViews.setTextViewText(this.header_text_ids[column], stringArray[weekDay]);
            // Sunday and Saturday headers are highlighted
            if (weekDay != 1 && weekDay != 7) {
                remoteViews.setTextColor(this.header_text_ids[column], color);
            } else {
                remoteViews.setTextColor(this.header_text_ids[column], context.getColor(R.color.calendar_selected_color));
            }
            day++;
            column++;
        }
        // Moves back to the week start. With the anchor on Sunday (1) and Monday (2) first,
        // dayOfWeek becomes 8 and the calendar steps back 6 days; without the +7 the offset would
        // be negative and move forward.
        if (dayOfWeek < firstDayOfWeek) {
            dayOfWeek += WEEK_DAYS;
        }
        calendar.add(Calendar.DATE, -(dayOfWeek - firstDayOfWeek));
        // Julian day of the first column. Each column index adds to it, and the marked-day lookup
        // covers exactly the seven days through lastJulianDay.
        int julianDay = CalendarUtils.getJulianDay(calendar);
        CardReminderProvider reminderProvider = CardReminderProvider.getInstance(context);
        Objects.requireNonNull(reminderProvider);
        int lastJulianDay = (julianDay + WEEK_DAYS) - 1;
        SparseBooleanArray markedDays = reminderProvider.getMarkedDays(julianDay, lastJulianDay);
        boolean hasToday = false;
        int index = 0;
        // Each pass draws one column and then advances the calendar by one day, so the calendar
        // holds the date of the column being drawn.
        while (index < WEEK_DAYS) {
            boolean sameMonth = calendar.get(Calendar.MONTH) == todayMonth;
            boolean isToday = calendar.get(Calendar.YEAR) == todayYear && sameMonth && calendar.get(Calendar.DAY_OF_YEAR) == todayDayOfYear;
            String dayText = Integer.toString(calendar.get(Calendar.DATE));
            remoteViews.setTextViewText(this.sonar_text_ids[index], dayText);
            // Only today's cell gets white digits and a visible background view. hasToday records
            // whether the week contains today, for the add button below.
            if (isToday) {
                remoteViews.setTextColor(this.sonar_text_ids[index], context.getResources().getColor(R.color.white, null));
                remoteViews.setViewVisibility(this.iv_bg_ids[index], View.VISIBLE);
                hasToday = true;
            } else {
                remoteViews.setTextColor(this.sonar_text_ids[index], context.getResources().getColor(R.color.old_widget_day_text, null));
                remoteViews.setViewVisibility(this.iv_bg_ids[index], View.INVISIBLE);
            }
            boolean showLunar = com.syteza.calendar.utils.CalendarUtils.getBooleanPreference(context, "preferences_show_lunar", LocaleUtils.isSimplifiedChinese());
            boolean showFestival = com.syteza.calendar.utils.CalendarUtils.getBooleanPreference(context, "preferences_show_festival", LocaleUtils.isChineseLocale());
            String festivalText = showFestival ? lunarUtil.getFestivalText(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)) : "";
            // In lunar mode the cell shows the first ';'-separated entry of the festival text, or
            // the lunar day name when there is none; text "A;B" shows "A". In festival-only mode
            // it shows that entry or hides the view.
            if (showLunar) {
                String festivalName;
                if (TextUtils.isEmpty(festivalText)) {
                    festivalName = lunarUtil.getDayName(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                } else {
                    festivalName = festivalText.split(";")[0];
                }
                remoteViews.setTextViewText(this.lunar_text_ids[index], festivalName);
                remoteViews.setViewVisibility(this.lunar_text_ids[index], View.VISIBLE);
            } else if (showFestival) {
                if (!TextUtils.isEmpty(festivalText)) {
                    String festivalName = festivalText.split(";")[0];
                    remoteViews.setTextViewText(this.lunar_text_ids[index], festivalName);
                    remoteViews.setViewVisibility(this.lunar_text_ids[index], View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(this.lunar_text_ids[index], View.INVISIBLE);
                }
            } else {
                remoteViews.setViewVisibility(this.lunar_text_ids[index], View.INVISIBLE);
            }
            // The status for this column is read at julianDay + index from a range lookup over the
            // whole week. Any status other than 1 or 2 clears the tag.
            if (com.syteza.calendar.utils.CalendarUtils.getBooleanPreference(context, "preferences_show_offical_holiday", LocaleUtils.isChineseOrEnglish())) {
                // 1 marks a holiday, 2 a working day
                int holidayStatus = new HolidayUtil(context).getStatusRange(calendar.get(Calendar.YEAR), julianDay, lastJulianDay).get(julianDay + index);
                if (holidayStatus == 1) {
                    remoteViews.setTextViewText(this.isholiday_ids[index], context.getResources().getString(R.string.holiday));
                    remoteViews.setTextColor(this.isholiday_ids[index], context.getColor(R.color.month_view_holiday_tag_color));
                } else if (holidayStatus == 2) {
                    remoteViews.setTextViewText(this.isholiday_ids[index], context.getResources().getString(R.string.work));
                    remoteViews.setTextColor(this.isholiday_ids[index], context.getColor(R.color.month_view_work_tag_color));
                } else {
                    remoteViews.setTextViewText(this.isholiday_ids[index], "");
                }
            } else {
                remoteViews.setTextViewText(this.isholiday_ids[index], "");
            }
            int dayJulianDay = julianDay + index;
            // SparseBooleanArray returns false for absent keys, so days without marks from
            // CardReminderProvider hide their indicator.
            if (markedDays.get(dayJulianDay)) {
                remoteViews.setViewVisibility(this.iv_ids[index], View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(this.iv_ids[index], View.INVISIBLE);
            }
            calendar.add(Calendar.DATE, 1);
            // The click time comes from dayJulianDay rather than from calendar, which the previous
            // line has already advanced to the next day.
            long dayTimeMillis = CalendarUtils.toCalendar(dayJulianDay, null).getTimeInMillis();
            Logger.debug("widgetyyy", "updateWeek: " + DateUtils.formatDateTime(context, dayTimeMillis, DateUtils.FORMAT_SHOW_DATE));
            // Request code appWidgetId * 7 + index is distinct per instance and column (instance
            // 5, column 3 gives 38), so the day PendingIntents of different instances do not
            // replace each other.
            remoteViews.setOnClickPendingIntent(this.row_ids[index], WidgetUtils.getViewPendingIntent(context, dayTimeMillis, appWidgetId * WEEK_DAYS + index, appWidgetId));
            index++;
        }
        // The add button carries the reset-week intent, so it is shown only when the drawn week
        // does not contain today, as a way back.
        if (hasToday) {
            remoteViews.setViewVisibility(R.id.widget_todo_add, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.widget_todo_add, View.VISIBLE);
        }
    }

    @Override // com.syteza.calendar.widget.base.BaseAppWidgetProvider
    public String getWidgetSize() {
        return isPad() ? "2,1" : "4,2";
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onDisabled(Context context) {
        // Clearing the stored anchor when the last instance is removed makes the next navigation
        // start from the current time.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(CURRENT_TIME, -1L).apply();
        super.onDisabled(context);
    }

    @Override // android.appwidget.AppWidgetProvider, android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Before the user unlocks the device, credential-protected storage such as default shared
        // preferences is unavailable, so the broadcast is dropped entirely.
        if (!UserManagerCompat.isUserUnlocked(context)) {
            Logger.warn("onReceive updateWidget:isUserLocked");
            return;
        }
        String action = intent.getAction();
        Logger.trace("defaultChange", "onReceive function runs,action22 = " + action);
        // super.onReceive dispatches framework broadcasts such as APPWIDGET_UPDATE to onUpdate
        // before the action checks below. Such actions then also reach the final branch, which
        // resets to the current week and redraws again.
        super.onReceive(context, intent);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!WidgetUtils.hasWidgets(context.getApplicationContext(), getComponentName())) {
            Logger.error("The widget does not exist and does not go down");
        } else if ("com.syteza.calendar.ACTION_PREF_CHANGED".equals(action)) {
            this.currentTime = System.currentTimeMillis();
            defaultSharedPreferences.edit().putLong(CURRENT_TIME, this.currentTime).apply();
            updateHead(context);
        } else if (ACTION_PREVIOUS_WEEK.equals(action)) {
            // Previous and next start from the saved anchor, or from now when none is saved. They
            // move it by exactly one week and save it before redrawing, so the next click
            // continues from there.
            long savedTime = defaultSharedPreferences.getLong(CURRENT_TIME, -1L);
            if (savedTime == -1) {
                this.currentTime = System.currentTimeMillis();
            } else {
                this.currentTime = savedTime;
            }
            this.currentTime = addWeeks(this.currentTime, -1);
            defaultSharedPreferences.edit().putLong(CURRENT_TIME, this.currentTime).apply();
            updateAll(context);
        } else if (ACTION_NEXT_WEEK.equals(action)) {
            long savedTime = defaultSharedPreferences.getLong(CURRENT_TIME, -1L);
            if (savedTime == -1) {
                this.currentTime = System.currentTimeMillis();
            } else {
                this.currentTime = savedTime;
            }
            this.currentTime = addWeeks(this.currentTime, 1);
            defaultSharedPreferences.edit().putLong(CURRENT_TIME, this.currentTime).apply();
            updateAll(context);
        } else if (ACTION_RESET_WEEK.equals(action)) {
            this.currentTime = System.currentTimeMillis();
            defaultSharedPreferences.edit().putLong(CURRENT_TIME, this.currentTime).apply();
            updateAll(context);
        } else {
            Logger.trace("APPWIDGET_UPDATE", "onReceive: " + action);
            this.currentTime = System.currentTimeMillis();
            defaultSharedPreferences.edit().putLong(CURRENT_TIME, this.currentTime).apply();
            updateAll(context);
        }
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Logger.debug(TAG, "onReceive function runs,action = onUpdateonUpdateonUpdate ");
        // Only fills in the anchor when it is unset. It does not read the saved preference, so a
        // fresh object draws the current week.
        if (this.currentTime == -1) {
            this.currentTime = System.currentTimeMillis();
        }
        for (int appWidgetId : appWidgetIds) {
            updateAll(context, appWidgetManager, appWidgetId);
        }
    }

    private void updateAll(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // onUpdate calls this directly, so the lock check is repeated here.
        if (!UserManagerCompat.isUserUnlocked(context)) {
            Logger.warn("onReceive updateWidget:isUserLocked");
            return;
        }
        RemoteViews remoteViews = remoteViews(context);
        initWeekWidgetDensity(context, remoteViews);
        updateWeek(context, remoteViews, appWidgetId);
        // The three button intents all use request code 0 but differ in action, so each is a
        // separate PendingIntent. FLAG_UPDATE_CURRENT refreshes it in place on every redraw.
        remoteViews.setOnClickPendingIntent(R.id.prev_week_button, PendingIntent.getBroadcast(context, 0, new Intent(context, getComponentName()).setAction(ACTION_PREVIOUS_WEEK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        remoteViews.setOnClickPendingIntent(R.id.next_week_button, PendingIntent.getBroadcast(context, 0, new Intent(context, getComponentName()).setAction(ACTION_NEXT_WEEK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        remoteViews.setOnClickPendingIntent(R.id.widget_todo_add, PendingIntent.getBroadcast(context, 0, new Intent(context, getComponentName()).setAction(ACTION_RESET_WEEK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (appWidgetManager == null) {
            return;
        }
        Logger.debug("testback", "onDataSetChanged: updateAll");
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
}
