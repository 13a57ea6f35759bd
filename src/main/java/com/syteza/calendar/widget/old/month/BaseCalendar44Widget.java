/*
 * Drives a month-calendar home-screen widget. Button broadcasts move the displayed month back,
 * forward or to today, and the month is stored as year and month ints in the default shared
 * preferences. Date, time, data and settings broadcasts either reset that month or simply redraw.
 * Every change path ends in updateAllWidgets(context), which redraws the header (month label and
 * weekday row) and makes the grid's remote adapter reload. The full build in onUpdate also wires
 * the grid's click template, the navigation buttons and text scaling. Subclasses supply
 * getComponentName, the provider class used as the target of every broadcast and for looking up
 * instance ids.
 */
package com.syteza.calendar.widget.old.month;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.os.UserManagerCompat;

import app.util2.LocaleUtils;
import app.util2.Logger;

import com.syteza.calendar.R;
import com.syteza.calendar.utils.CalendarUtils;
import com.syteza.calendar.widget.base.BaseAppWidgetProvider;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

import analytics.ue.AppEventsKt;
import app.calendar.data.LunarUtil;
import calendar.widget.WidgetUtils;

public abstract class BaseCalendar44Widget extends BaseAppWidgetProvider {

    public static final String TAG = "MonthWidget";
    /**
     * Preference keys for the displayed month (a 0-based Calendar.MONTH value) and year; when they
     * are absent, readers fall back to today's month.
     */
    private static final String PREF_YEAR = "year";
    private static final String PREF_MONTH = "month";
    /**
     * Each of these actions is set on a PendingIntent that targets this provider class, so the
     * button clicks come back through onReceive.
     */
    private static final String ACTION_PREVIOUS_MONTH = "com.lenovo.calendar.Calendar44Widget.action.PREVIOUS_MONTH";
    private static final String ACTION_NEXT_MONTH = "com.lenovo.calendar.Calendar44Widget.action.NEXT_MONTH";
    private static final String ACTION_RESET_MONTH = "com.lenovo.calendar.Calendar44Widget.action.RESET_MONTH";
    public static final String CLICK_VIEW_ACTION = "com.lenovo.calendar.Calendar44Widget.action.CLICK_VIEW_ACTION";

    /**
     * super.onReceive dispatches callbacks such as onUpdate before this field is assigned below,
     * so updateWeek also fills it lazily.
     */
    private SharedPreferences sp;

    /**
     * Navigation bounds: stepping back stops at January of MIN_YEAR, stepping forward at December
     * of MAX_YEAR.
     */
    private static final int MIN_YEAR = 1970;
    private static final int MAX_YEAR = 2037;

    /**
     * Runs only when the display density differs from the density stored in WidgetUtils. Each px
     * size from resources is divided by the current density and multiplied by the stored one. For
     * example, 30px at density 3.0 with a stored density of 2.0 becomes 20px.
     */
    private void initMonthWidgetDensity(Context context,RemoteViews rv) {
        float defaultDensity = WidgetUtils.INSTANCE.getDensity();
        float nowDensity= context.getResources().getDisplayMetrics().density;
        Logger.i("nowDensity:" + nowDensity + "  defaultDensity:" + defaultDensity);
        if(defaultDensity==nowDensity){
            Logger.i("defaultDensity == nowDensity,Do nothing");
            return;
        }
        Resources resources = context.getResources();
        rv.setTextViewTextSize(R.id.month_label, TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.widget_month_top_text)/nowDensity*defaultDensity);
        for (int i : this.header_text_ids) {
            rv.setTextViewTextSize(i, TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.curriculum_widget_week_text_size)/nowDensity*defaultDensity);
        }
    }

    /**
     * Weekday header views in display order; updateWeek fills indexes 0 to 6, starting from the
     * configured first day of the week.
     */
    private final int[] header_text_ids = new int[] {
        R.id.header_text_1,
        R.id.header_text_2,
        R.id.header_text_3,
        R.id.header_text_4,
        R.id.header_text_5,
        R.id.header_text_6,
        R.id.header_text_7,
    };

    @Override
    public String getWidgetSize() {
        return isPad() ? "2,2" : "4,4";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns before super.onReceive, so no standard widget callback runs while the user is
        // locked either.
        if (!UserManagerCompat.isUserUnlocked(context)) {
            Logger.d("onReceive updateWidget:isUserLocked");
            return;
        }
        final String action = intent.getAction();
        Logger.debug(TAG, "test onReceive function runs,action = " + action);
        super.onReceive(context, intent);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (ACTION_PREVIOUS_MONTH.equals(action)) {
            Calendar cal = Calendar.getInstance();
            // With no stored values, the step starts from today's month and year.
            int m = sp.getInt(PREF_MONTH, cal.get(Calendar.MONTH));
            int y = sp.getInt(PREF_YEAR, cal.get(Calendar.YEAR));

            if (y == MIN_YEAR && m == Calendar.JANUARY) { //out of left bound
                return;
            }
            // Anchoring at day 1 keeps a month change from overflowing, e.g. the 31st rolling past
            // a shorter month.
            cal.set(y, m, 1);
            // Month 0 of year y becomes month 11 of year y-1.
            if (m == Calendar.JANUARY) {
                cal.set(Calendar.YEAR, y - 1);
                cal.set(Calendar.MONTH, Calendar.DECEMBER);
            } else {
                cal.set(Calendar.MONTH, m - 1);
            }
            // apply updates the in-memory values at once, so updateAllWidgets reads the new month.
            sp.edit()
                    .putInt(PREF_MONTH, cal.get(Calendar.MONTH))
                    .putInt(PREF_YEAR, cal.get(Calendar.YEAR))
                    .apply();
            updateAllWidgets(context);
        } else if (ACTION_NEXT_MONTH.equals(action)) {
            Calendar cal = Calendar.getInstance();
            int m = sp.getInt(PREF_MONTH, cal.get(Calendar.MONTH));
            int y = sp.getInt(PREF_YEAR, cal.get(Calendar.YEAR));

            if (y == MAX_YEAR && m == Calendar.DECEMBER) { //out of right bound
                return;
            }
            cal.set(y, m, 1);
            // Month 11 of year y becomes month 0 of year y+1.
            if (m == Calendar.DECEMBER) {
                cal.set(Calendar.YEAR, y + 1);
                cal.set(Calendar.MONTH, Calendar.JANUARY);
            } else {
                cal.set(Calendar.MONTH, m + 1);
            }
            sp.edit()
                    .putInt(PREF_MONTH, cal.get(Calendar.MONTH))
                    .putInt(PREF_YEAR, cal.get(Calendar.YEAR))
                    .apply();
            updateAllWidgets(context);
        } else if (ACTION_RESET_MONTH.equals(action)) {
            // Clearing both keys returns the display to the current month.
            sp.edit()
                    .remove(PREF_MONTH)
                    .remove(PREF_YEAR)
                    .apply();
            updateAllWidgets(context);

        } else if (WidgetUtils.getMonthWidgetAction().equals(action)
                || "com.syteza.calendar.ACTION_DB_CHANGED".equals(action)
                || WidgetUtils.ACTION_DATE_CHANGED.equals(action)
                || Intent.ACTION_DATE_CHANGED.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                || WidgetUtils.ACTION_NEW_DAY.equals(action)) {
            // These broadcasts are ignored when no instance of this widget is placed; otherwise
            // the view jumps back to the current month.
            if (!WidgetUtils.hasWidgets(context, getComponentName())) {
                Logger.info(TAG, "widget not exsit,just return!");
                return;
            }
            sp .edit()
                    .remove(PREF_MONTH)
                    .remove(PREF_YEAR)
                    .apply();
            updateAllWidgets(context);
        } else if ("com.syteza.calendar.ACTION_SETTINGS_CHANGED".equals(action)) {
            if (!WidgetUtils.hasWidgets(context, getComponentName())) {
                return;
            }
            // Writes today's month and year explicitly instead of clearing the keys.
            Calendar cal = Calendar.getInstance();
            sp.edit()
                    .putInt(PREF_MONTH, cal.get(Calendar.MONTH))
                    .putInt(PREF_YEAR, cal.get(Calendar.YEAR))
                    .apply();
            updateAllWidgets(context);
        } else if ("com.syteza.calendar.ACTION_PREF_CHANGED".equals(action)) {
            if (!WidgetUtils.hasWidgets(context, getComponentName())) {
                return;
            }
            // Redraws without touching the displayed month.
            updateAllWidgets(context);
        } else if ("com.lenovo.calendar.ACTION_EVENTTIPS_LOADED".equals(action)) {
            // Unlike the branches above, this one redraws without checking that an instance
            // exists.
            updateAllWidgets(context);
        } else if (CLICK_VIEW_ACTION.equals(action)) {//点击某条日程更新用户行为
            // These extras come from the clicked cell's fill-in intent, merged into the mutable
            // template; when they are missing, both fall back to 0.
            long mills = intent.getLongExtra("CURRENT_DAY_MILLS", 0L);
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Logger.verbose("mills:" + mills);
            // Reports the click with the widget id and the provider class name, then opens the
            // calendar at the clicked day.
            AppEventsKt.reportZcd101(2, "" + appWidgetId, getComponentName().getCanonicalName());
            WidgetUtils.openCalendar(context, mills);
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // Redraws so the label and weekday titles use the new locale, keeping the displayed
            // month.
            updateAllWidgets(context);
        } else {
            // Any other action, including standard widget broadcasts already handled by
            // super.onReceive, clears the stored month and redraws.
            sp.edit()
                    .remove(PREF_MONTH)
                    .remove(PREF_YEAR)
                    .apply();
            updateAllWidgets(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.info(TAG, "onUpdate called");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Full rebuild for the given ids: adapter, click intents, text sizes and header.
        updateAllWidgets(context, appWidgetManager, appWidgetIds);
    }

    private void refreshListView(AppWidgetManager wm, int[] wids) {
        // Makes the grid's remote adapter service reload its cells.
        wm.notifyAppWidgetViewDataChanged(wids, R.id.calendarGridView);
    }

    /**
     * Light refresh of every placed instance: a partial header update plus a grid data reload.
     * Adapters and click intents are not set again.
     */
    private void updateAllWidgets(Context context) {
        AppWidgetManager wm = AppWidgetManager.getInstance(context);
        int[] wids = wm.getAppWidgetIds(new ComponentName(context, getComponentName()));
        updateHead(context, wids);
        refreshListView(wm, wids);
        Logger.info(TAG, "notifyAppWidgetViewDataChanged");
    }

    private void updateHead(Context context, int[] wids) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        RemoteViews rv = remoteViews(context);
        updateWeek(context, rv);
        // Merges only the header changes into the existing views, so the adapter and intents from
        // the full build stay in place.
        manager.partiallyUpdateAppWidget(wids, rv);
    }
    private RemoteViews remoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.widget_month);
    }

    /**
     * Updates whole widget view.
     * @param context context
     * @param appWidgetManager widget manager
     * @param appWidgetIds id list
     */
    private void updateAllWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Repeats the lock check because onUpdate can reach this path outside onReceive's own
        // check.
        if (!UserManagerCompat.isUserUnlocked(context)) {
            Logger.d("onReceive updateWidget:isUserLocked");
            return;
        }
        Logger.info(TAG, "updateAllWidgets function runs, and appWidgetIds.size = " + appWidgetIds.length);
        RemoteViews rv = remoteViews(context);

        initMonthWidgetDensity(context,rv);
        updateWeek(context, rv);

        // The grid's cells come from CalendarMonthWidgetService.
        Intent serviceIntent = new Intent(context, CalendarMonthWidgetService.class);
        rv.setRemoteAdapter(R.id.calendarGridView, serviceIntent);

        Intent actionClick = new Intent(context, getComponentName());
        actionClick.setAction(CLICK_VIEW_ACTION);
        // FLAG_MUTABLE lets each cell's fill-in intent add CURRENT_DAY_MILLS and the widget id.
        // Request code R.id.calendarGridView keeps this template apart from the button intents,
        // which use 0.
        PendingIntent viewPi = PendingIntent.getBroadcast(context, R.id.calendarGridView, actionClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        rv.setPendingIntentTemplate(R.id.calendarGridView, viewPi);

        rv.setEmptyView(R.id.calendarGridView, R.id.monthWidEmptyFl);

        // The three button intents share request code 0 but differ in action, so each one gets its
        // own PendingIntent.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, getComponentName())
                        .setAction(ACTION_PREVIOUS_MONTH),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.prev_month_button, intent);

        intent = PendingIntent.getBroadcast(context, 0, new Intent(context, getComponentName())
                .setAction(ACTION_NEXT_MONTH),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.next_month_button, intent);

        intent = PendingIntent.getBroadcast(context, 0, new Intent(context, getComponentName())
                .setAction(ACTION_RESET_MONTH),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // This button resets to the current month; updateWeek hides it while the current month is
        // shown.
        rv.setOnClickPendingIntent(R.id.widget_todo_add, intent);
        // With no manager, the built views are never applied.
        if (appWidgetManager == null) {
            return;
        }
        refreshListView(appWidgetManager, appWidgetIds);
        // The views are replaced in full, including the adapter and click intents set above.
        appWidgetManager.updateAppWidget(appWidgetIds, rv);
    }

    /**
     * Updates week item text.
     * @param context context
     * @param rv RemoteViews
     */
    private void updateWeek(Context context, RemoteViews rv) {
        // Builds the header from the stored month: the month label, the reset button's visibility
        // and the seven weekday titles.
        int colorLunarText = context.getResources().getColor(R.color.old_widget_lunar_text, null);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Day 1 of the displayed month is the instant formatted as the label.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        if (sp == null) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        }
        int month = sp.getInt(PREF_MONTH, cal.get(Calendar.MONTH));
        int year = sp.getInt(PREF_YEAR, cal.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);

        LunarUtil.obtain(context).loadResources(context);
        SharedPreferences prefs = CalendarUtils.getSharedPreferences(context);
        String weekStart = prefs.getString("preferences_week_start_day",
                LocaleUtils.getRegionCode());
        // The stored value is a Calendar day number as text (1 = Sunday); "-1" selects the
        // locale's first day of the week.
        int firstDayOfWeek = "-1".equals(weekStart) ? Calendar.getInstance().getFirstDayOfWeek()
                : Integer.parseInt(weekStart);
        long millis = cal.getTimeInMillis();
        // Compares the displayed month with today's month and year; only a match hides the reset
        // button.
        Calendar calTmp = Calendar.getInstance();
        int currentMonth = calTmp.get(Calendar.MONTH);
        int currentYear = calTmp.get(Calendar.YEAR);
        calTmp.setTimeInMillis(millis);
        boolean isCurrentMonth = calTmp.get(Calendar.MONTH) == currentMonth
                && calTmp.get(Calendar.YEAR) == currentYear;

        StringBuilder mLabelBuilder = new StringBuilder(50);
        Formatter mLabelFormatter = new Formatter(mLabelBuilder, Locale.getDefault());
        // Shows just the abbreviated month and the year, formatted in the default locale.
        DateUtils.formatDateRange(context,
                mLabelFormatter, millis, millis, DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY
                        | DateUtils.FORMAT_ABBREV_MONTH);
        rv.setTextViewText(R.id.month_label, mLabelBuilder.toString());

        rv.setViewVisibility(R.id.widget_todo_add,
                isCurrentMonth ? View.INVISIBLE : View.VISIBLE);
        Resources res = context.getResources();
        String[] weekDescs = res.getStringArray(R.array.widget_course_array);
        int i = 0;
        // Walks seven weekdays from firstDayOfWeek. Day 7 wraps to 7, not 0, so entries 1..7 of
        // weekDescs are read. With firstDayOfWeek = 2: j = 2..8 gives 2,3,4,5,6,7,1.
        for (int j = firstDayOfWeek; j < firstDayOfWeek + 7; ++ i, ++ j) {
            int k = j % 7;
            int realPosition = k == 0 ? 7 : k;
            rv.setTextViewText(header_text_ids[i], weekDescs[realPosition]);
            // Positions 1 and 7 match Calendar.SUNDAY and Calendar.SATURDAY, so weekend titles get
            // the selected color and weekdays the lunar text color.
            if (realPosition != 1 && realPosition != 7) {
                rv.setTextColor(header_text_ids[i], colorLunarText);
            } else {
                rv.setTextColor(header_text_ids[i], context.getColor(R.color.calendar_selected_color));
            }
        }
    }

}
