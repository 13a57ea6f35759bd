/*
 * Drives a home-screen app widget that shows a clock panel, a seven-day week strip with event
 * markers, and an event list fed by AllEventWidgetService. Broadcasts reaching onReceive move the
 * shown week or the selected day. Both are stored as millisecond times in the default shared
 * preferences, and then every instance of the getComponentName() class is rebuilt. Each rebuild
 * builds two RemoteViews through buildRemoteViews, one per orientation, and pushes them as a
 * landscape/portrait pair. The fields currentTime, clickTime, sp and context are filled by
 * onReceive or onUpdate and read by later rebuilds, so one of those must have run first in the
 * same instance.
 */
package com.syteza.calendar.widget.allevent

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.preference.PreferenceManager
import calendar.allevent.AllEventWidgetHelper
import analytics.ue.reportZcd101
import analytics.ue.reportZcd116
import app.util2.LocaleUtils
import app.util2.Logger
import app.util2.SystemPropertiesUtil
import com.syteza.calendar.LauncherHelper
import com.syteza.calendar.R
import com.syteza.calendar.provider.CardReminderProvider
import com.syteza.calendar.utils.CalendarUtils
import calendar.date.CalendarUtils as JulianDays
import com.syteza.calendar.widget.base.BaseAppWidgetProvider
import com.syteza.calendar.widget.curriculum.CurriculumWidgetUtils
import com.syteza.calendar.widget.curriculum.VisibilityUtils
import app.util.DeviceVersion
import calendar.widget.WidgetUtils
import java.util.Calendar

/**
 * The class returned by getComponentName is both the target of every click broadcast built here
 * and the key used to find which widget instances to refresh.
 */
abstract class BaseAllEventWidget : BaseAppWidgetProvider() {

    /**
     * Set by onReceive only after the widget-presence check, and read only by runnable; it stays
     * null until an onReceive has got that far.
     */
    private var context: Context? = null
    /**
     * Default shared preferences, assigned in onReceive before the super call and in onUpdate;
     * while it is null, updateWeek falls back to today and onDisabled and onEnabled store nothing.
     */
    private var sp: SharedPreferences? = null

    /**
     * Builds the full view for one instance. minWidget true reads appWidgetMinHeight with
     * appWidgetMaxWidth, false reads appWidgetMaxHeight with appWidgetMinWidth; updateAppWidget
     * passes true for the landscape view and false for the portrait view.
     */
    @SuppressLint("InlinedApi")
    private fun buildRemoteViews(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, minWidget: Boolean): RemoteViews {

        val widgetRemoteViews: RemoteViews
        widgetRemoteViews = RemoteViews(context.packageName, R.layout.all_event_widget)

        // Text and block sizes are rescaled from the current display density to this system
        // density scale, so the widget keeps one look when the display density is changed.
        val defaultDensity = SystemPropertiesUtil.getDensityScale()
        initAllEventDensity(context, widgetRemoteViews, defaultDensity)

        var height = "appWidgetMaxHeight"
        var width = "appWidgetMinWidth"
        if (minWidget) {
            height = "appWidgetMinHeight"
            width = "appWidgetMaxWidth"
        }
        // Option sizes are in dp, and -1 is returned when the launcher has not reported that
        // option.
        val nowHeight = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(height, -1)
        val nowWidth = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(width, -1)
        // The square week block takes the smaller side; for example, height 300 and width 250 give
        // 250.
        var smallWidth = nowHeight
        if (nowHeight > nowWidth) {
            smallWidth = nowWidth
        }
        // A 12% margin is removed except in the 8x6 layout. Example: 250 dp minus 30 gives 220 dp,
        // and with density scale 2.75 the block becomes 605 px wide and tall.
        var defaultSpace:Float = 0.12f
        if(WidgetUtils.is8x6Layout(context)){
            defaultSpace = 0f
        }
        val cellLayoutWidth = smallWidth - smallWidth * defaultSpace

        val blockSizePx = cellLayoutWidth * defaultDensity
        Logger.debug("updateAppWidget: defaultDensity:$defaultSpace $defaultDensity $nowHeight  $nowWidth   $blockSizePx")
        //设置整条集合
        widgetRemoteViews.setViewLayoutWidth(R.id.all_event_ll, blockSizePx, TypedValue.COMPLEX_UNIT_PX)
        widgetRemoteViews.setViewLayoutHeight(R.id.all_event_ll, blockSizePx, TypedValue.COMPLEX_UNIT_PX)

        // updateWeek reads the selected day from preferences, while the list adapter below gets
        // the in-memory clickTime.
        updateWeek(context, widgetRemoteViews)
        updateLeft(context, widgetRemoteViews)

        widgetRemoteViews.setOnClickPendingIntent(
                R.id.allEventWidIvPrevWeek,
                CurriculumWidgetUtils.createActionPendingIntent(context, ACTION_PREVIOUS_WEEK, getComponentName())
        )
        widgetRemoteViews.setOnClickPendingIntent(
                R.id.allEventWidIvNextWeek,
                CurriculumWidgetUtils.createActionPendingIntent(context, ACTION_NEXT_WEEK, getComponentName())
        )
        widgetRemoteViews.setOnClickPendingIntent(
                R.id.allEventWidIvToday,
                CurriculumWidgetUtils.createActionPendingIntent(context, ACTION_RESET_WEEK, getComponentName())
        )

        val intent = Intent(context, AllEventWidgetService::class.java)

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // A fresh provider instance has clickTime -1, so the last stored selection is used, or now
        // if nothing was stored.
        if (clickTime == -1L) {
            clickTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("ALL_CLICK_TIME", System.currentTimeMillis())
        }
        intent.putExtra("ALL_CLICK_TIME", clickTime)
        // Intent.filterEquals ignores extras, so putting the intent's own URI into its data makes
        // each widget id's adapter intent distinct; without it, instances could share one list.
        intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
        widgetRemoteViews.setRemoteAdapter(R.id.allEventWidListView, intent)

        val clickIntent = Intent(context, getComponentName())
        clickIntent.action = ALL_EVENT_LIST_CLICK
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The same URI trick keeps one PendingIntent per widget id, because request code 0 with
        // FLAG_UPDATE_CURRENT would otherwise replace another instance's extras.
        clickIntent.data = Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME))
        // The template must be mutable so each list row's fill-in intent can add its extras when
        // tapped; the merged intent arrives in onReceive as ALL_EVENT_LIST_CLICK.
        val onClickPendingIntent: PendingIntent = PendingIntent.getBroadcast(
                context, 0, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        widgetRemoteViews.setPendingIntentTemplate(R.id.allEventWidListView, onClickPendingIntent)

        return widgetRemoteViews
    }
    /**
     * Overrides fixed text sizes and, on Android 12 or later, the day-background sizes. Each value
     * is dimension / nowDensity * defaultDensity; for example, a 42 px dimension at density 3.0
     * with a default of 2.75 becomes 38.5 px.
     */
    private fun initAllEventDensity(context: Context, widgetRemoteViews: RemoteViews, defaultDensity: Float) {
        val resources = context.resources
        val nowDensity = resources.displayMetrics.density
        Logger.debug("nowDensity:$nowDensity  defaultDensity:$defaultDensity")

        // When the densities match, the layout's own sizes already fit and nothing is overridden.
        if (defaultDensity == nowDensity) {
            Logger.debug("defaultDensity == nowDensity,Do nothing")
            return
        }
        widgetRemoteViews.setTextViewTextSize(
                R.id.allEventWidTcHour, TypedValue.COMPLEX_UNIT_PX, resources
                .getDimension(R.dimen.curriculum_widget_time_text_size) / nowDensity * defaultDensity
        )
        widgetRemoteViews.setTextViewTextSize(
                R.id.allEventWidTcMinute, TypedValue.COMPLEX_UNIT_PX, resources
                .getDimension(R.dimen.curriculum_widget_time_text_size) / nowDensity * defaultDensity
        )
        widgetRemoteViews.setTextViewTextSize(
                R.id.allEventWidTvCount, TypedValue.COMPLEX_UNIT_PX, resources
                .getDimension(R.dimen.curriculum_widget_small_text_size) / nowDensity * defaultDensity
        )
        widgetRemoteViews.setTextViewTextSize(
                R.id.allEventWidTvMonth, TypedValue.COMPLEX_UNIT_PX, resources
                .getDimension(R.dimen.curriculum_widget_date_text) / nowDensity * defaultDensity
        )

        for (id in headerTextIds) {
            widgetRemoteViews.setTextViewTextSize(
                    id, TypedValue.COMPLEX_UNIT_PX, resources
                    .getDimension(R.dimen.curriculum_widget_week_text_size) / nowDensity * defaultDensity
            )
        }

        // The RemoteViews layout-size setters are API 31 calls, so the day backgrounds and today
        // rows are resized only on those versions.
        if (DeviceVersion.isAndroid12OrLater()) {
            val dayBgSize =
                resources.getDimension(R.dimen.widget_day_bg_height) / nowDensity * defaultDensity

            for (id in ivBgIds) {
                widgetRemoteViews.setViewLayoutWidth(id, dayBgSize, TypedValue.COMPLEX_UNIT_PX)
                widgetRemoteViews.setViewLayoutHeight(id, dayBgSize, TypedValue.COMPLEX_UNIT_PX)
            }
            for (id in rowTodayIds) {
                widgetRemoteViews.setViewLayoutWidth(id, dayBgSize, TypedValue.COMPLEX_UNIT_PX)
                widgetRemoteViews.setViewLayoutHeight(id, dayBgSize, TypedValue.COMPLEX_UNIT_PX)
            }
            for (id in sonarTextIds) {
                widgetRemoteViews.setTextViewTextSize(
                    id, TypedValue.COMPLEX_UNIT_PX, resources
                        .getDimension(R.dimen.widget_sonar_size) / nowDensity * defaultDensity
                )
            }
        }
    }


    /**
     * Stores the shown-week time and the selection, then rebuilds every instance.
     * SharedPreferences.apply updates the in-memory values at once, so the rebuild that follows
     * already sees the new ALL_CLICK_TIME in updateWeek.
     */
    private fun notifyTime(context: Context, preferences: SharedPreferences?, time: Long, clickTime: Long) {
        if (preferences != null) {
            preferences.edit().putLong(CURRENT_TIME, time).apply()
            preferences.edit().putLong("ALL_CLICK_TIME", clickTime).apply()
        }
        updateAppWidget(context)
    }

    /**
     * A millisecond time inside the week being shown; updateWeek treats 0 or below as the current
     * week.
     */
    private var currentTime = -1L
    /**
     * The selected day handed to the list service; -1 means not yet loaded from preferences.
     */
    private var clickTime = -1L
    /**
     * Launcher wallpaper colour value; updateLeft re-reads the stored copy and takes its isBlack
     * colour set only for 0.
     */
    private var wallpaperColor = 1

    /**
     * Asks every instance of this component to reload its list data, and returns the manager and
     * ids so that the caller can go on to rebuild views.
     */
    private fun refreshListView(context: Context): Pair<AppWidgetManager, IntArray> {
        val mgr = AppWidgetManager.getInstance(context)
        val appWidgetIds = mgr.getAppWidgetIds(ComponentName(context, getComponentName()))
        mgr.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.allEventWidListView)
        return Pair(mgr, appWidgetIds)
    }

    /**
     * The list reload is requested before the new RemoteViews are pushed to each instance.
     */
    private fun updateAppWidget(context: Context) {
        val pair = refreshListView(context)
        val mgr = pair.component1()
        val appWidgetIds = pair.component2()
        for (id in appWidgetIds) {
            updateAppWidget(context, mgr, id)
        }
    }

    private fun updateAppWidget(context: Context, mgr: AppWidgetManager, appWidgetId: Int) {
        // Nothing is drawn unless WidgetUtils.isUserUnlocked returns true.
        if(!WidgetUtils.isUserUnlocked(context)) {
            Logger.warn("onReceive updateWidget:isUserLocked")
            return
        }
        // Both orientation views carry the full click wiring, because the launcher shows only one
        // of them at a time.
        val landscapeViews = buildRemoteViews(context, mgr, appWidgetId, true)
        val portraitViews = buildRemoteViews(context, mgr, appWidgetId, false)

        val remoteViews = RemoteViews(landscapeViews, portraitViews)
        mgr.updateAppWidget(appWidgetId, remoteViews)
    }

    /**
     * Computed once when the provider is constructed: "3,3" when isPad() is true and "4,3"
     * otherwise.
     */
    override val widgetSize: String =
        if (isPad()) {
            "3,3"
        } else {
            "4,3"
        }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // Drops the delayed second refresh that an event-change broadcast may have posted.
        handler.removeCallbacks(runnable)
    }

    /**
     * Resets the stored week and the selected day to -1 so a later widget opens on the current
     * week. updateWeek treats values of 0 or below as now.
     */
    override fun onDisabled(context: Context) {
        Logger.debugWithTag(TAG, "onDisabled: ")
        if (sp != null) {
            sp!!.edit().putLong(CURRENT_TIME, -1).apply()
            sp!!.edit().putLong("ALL_CLICK_TIME", -1).apply()
        }
    }

    /**
     * Reads the launcher's wallpaper colour setting and stores it, so that updateLeft picks it up.
     * It is stored only when sp is set, which onReceive does before the base class dispatches
     * here.
     */
    override fun onEnabled(context: Context) {
        currentTime = System.currentTimeMillis()
        val wallpaper = CurriculumWidgetUtils.getLauncherSettingValue(context, "launcher_wallpaper_color", "1")
        wallpaperColor = wallpaper?.toInt() ?: 1
        Logger.infoWithTag(TAG, "onEnabled: Get whether the wallpaper is dark first:" + (wallpaperColor == 1))
        val sharedPreferences = sp
        if (sharedPreferences != null) {
            sharedPreferences.edit().run {
                putInt(WALLPAPER_COLOR, wallpaperColor)
                apply()
            }
        }

    }

    /**
     * Fills the week strip: the range title, seven weekday headers rotated to the user's week
     * start, seven dates with selection and today colours, event markers from
     * CardReminderProvider, and one click broadcast per day.
     */
    private fun updateWeek(context: Context, widgetRemoteViews: RemoteViews) {
        val calendar = Calendar.getInstance()
        val clickTimeCalendar = Calendar.getInstance()
        // The selection comes from preferences, not from the clickTime field; 0 or below falls
        // back to today.
        val times =  sp?.getLong("ALL_CLICK_TIME", -1L) ?: -1L

        Logger.info("updateWeek:clickTime:${times}  sp:${sp}")
        if (times <= 0) {
            clickTimeCalendar.timeInMillis = System.currentTimeMillis()
        } else {
            clickTimeCalendar.timeInMillis = times
        }
        val current = if (currentTime <= 0) System.currentTimeMillis() else currentTime
        calendar.timeInMillis = current
        var firstDay = calendar[Calendar.DAY_OF_WEEK]
        var widgetPostion = firstDay
        // The setting is parsed as a Calendar day-of-week number, and "-1" is replaced by the
        // default locale's first day of the week.
        var firstDayOfWeek = CalendarUtils.getSharedPreferences(context).getString(
                "preferences_week_start_day",
                LocaleUtils.getRegionCode()
        )
        if (firstDayOfWeek == "-1") {
            firstDayOfWeek = Calendar.getInstance().firstDayOfWeek.toString()
        }
        val month = CurriculumWidgetUtils.getDateRangeText(context, calendar.timeInMillis)
        widgetRemoteViews.setTextViewText(R.id.allEventWidTvMonth, month)

        val widgetCourseArray = context.resources.getStringArray(R.array.widget_course_array)
        var firstDayNum = firstDayOfWeek?.toInt() ?: 0
        var position = 0
        // Walks seven days from the start day and wraps with modulo; the header array is read at
        // 1..7, so 0 maps to 7. Example: start 2 gives indexes 2,3,4,5,6,7,1.
        for (i in firstDayNum until firstDayNum + WEEK_DAYS) {
            var day = i % WEEK_DAYS
            if (day == 0) day = WEEK_DAYS
            widgetRemoteViews.setTextViewText(headerTextIds[position], widgetCourseArray[day])
            position++
        }

        //让日期显示为当周第一天
        if (widgetPostion < firstDayNum) {
            widgetPostion += 7
        }
        // Steps back to the week start. Example: with start 2, a day of 4 moves back 2 days; a day
        // of 1 first becomes 8 and then moves back 6 days.
        calendar.add(Calendar.DATE, -(widgetPostion - firstDayNum))
        // Julian day of the first column; markers are fetched for startDay through startDay+6 and
        // looked up per column by startDay + position.
        val startDay = JulianDays.getJulianDay(calendar)
        var isTodaySelected = false
        val provider = CardReminderProvider.getInstance(context)
        val excludeDeclined = true
        val eventInfo =
        provider?.getMarkedDaysFiltered(startDay, startDay + WEEK_DAYS - 1, excludeDeclined)
        // This position shadows the header counter; calendar advances one day at the end of each
        // pass, so each column gets the next date.
        for (position in 0 until WEEK_DAYS) {
            val day = calendar[Calendar.DATE].toString()
            val isToday = CurriculumWidgetUtils.isToday(calendar)
            val isSelectDay = CurriculumWidgetUtils.isSameDay(calendar, clickTimeCalendar)
            widgetRemoteViews.setTextViewText(sonarTextIds[position], day)
            if (isSelectDay) {
                widgetRemoteViews.setTextColor(sonarTextIds[position], context.getColor(R.color.white))
                widgetRemoteViews.setViewVisibility(ivBgIds[position], View.VISIBLE)

            } else {
                widgetRemoteViews.setViewVisibility(ivBgIds[position], View.INVISIBLE)
                widgetRemoteViews.setTextColor(sonarTextIds[position], context.getColor(R.color.curriculum_learn_widget_week_work))
            }
            if (isToday) {
                if (isSelectDay) {
                    // 如果是今天且是点击日，隐藏回到今天按钮
                    isTodaySelected = true
                } else {
                    // 如果是今天且不是点击日，显示今天标记
                    widgetRemoteViews.setTextColor(sonarTextIds[position], context.getColor(R.color.calendar_selected_color))
                }
            }

            // When the provider or its result is null, the markers keep their layout default
            // visibility.
            if (eventInfo != null) widgetRemoteViews.setViewVisibility(
            ivIds[position],
            VisibilityUtils.toVisibility(eventInfo.get(startDay + position))
            )

            calendar.add(Calendar.DATE, 1)

            // The day's time is rebuilt from the Julian day because calendar has already moved on
            // to the next day.
            val startMillis = JulianDays.toCalendar(position + startDay, null).timeInMillis
            widgetRemoteViews.setOnClickPendingIntent(
                    rowIds[position],
                    CurriculumWidgetUtils.createBroadcastPendingIntent(context, ACTION_CLICK_DAY, startMillis, getComponentName())
            )

        }
        // The back-to-today button is hidden only when today is in the shown week and is also the
        // selected day.
        widgetRemoteViews.setViewVisibility(R.id.allEventWidIvToday, VisibilityUtils.toVisibility(!isTodaySelected))
        widgetRemoteViews.setOnClickPendingIntent(
                R.id.allEventWidLlLeft,
                AllEventWidgetHelper.getLaunchIntent(context)
        )
    }

    /**
     * Colours the clock panel from the stored wallpaper value, sets the today summary text, and
     * wires the hour and minute to createDeskClockPendingIntent.
     */
    private fun updateLeft(context: Context, widgetRemoteViews: RemoteViews) {
        // Read from preferences on every build, so a WALLPAPER_TEXT_COLOR broadcast takes effect
        // through the value it stores.
        wallpaperColor = PreferenceManager.getDefaultSharedPreferences(context).getInt(WALLPAPER_COLOR, 1)

        Logger.infoWithTag(TAG, "updateLeft:Whether the current wallpaper is dark:${wallpaperColor == 1}")
        var isBlack = wallpaperColor == 0
        //字体颜色
        val textColor = context.getColor(if (isBlack) R.color.curriculum_widget_clock else R.color.curriculum_widget_clock_dark)
        widgetRemoteViews.setTextColor(R.id.allEventWidTcHour, textColor)
        widgetRemoteViews.setTextColor(R.id.allEventWidTvMid, textColor)
        widgetRemoteViews.setTextColor(R.id.allEventWidTvDate, textColor)
        widgetRemoteViews.setTextColor(R.id.allEventWidTvLunar, textColor)
        widgetRemoteViews.setTextColor(R.id.allEventWidTcMinute, textColor)
        widgetRemoteViews.setTextColor(
                R.id.allEventWidTvCount,
                context.getColor(if (isBlack) R.color.curriculum_widget_title else R.color.curriculum_widget_title_dark)
        )
        //背景图片
        val bgDrawable =
                if (isBlack) R.drawable.curriculum_widget_left_time_bg else R.drawable.curriculum_widget_left_time_bg_dark
        widgetRemoteViews.setImageViewResource(R.id.allEventWidIvBg, bgDrawable)

        widgetRemoteViews.setTextViewText(R.id.allEventWidTvCount, AllEventWidgetHelper.getTodayEventSummary(context))
        //锚点设置（点击后唤起clock）

        widgetRemoteViews.setOnClickPendingIntent(
                R.id.allEventWidTcHour,
                CurriculumWidgetUtils.createDeskClockPendingIntent(context)
        )

        widgetRemoteViews.setOnClickPendingIntent(
                R.id.allEventWidTcMinute,
                CurriculumWidgetUtils.createDeskClockPendingIntent(context)
        )
    }


    /**
     * Main-looper handler used only to post the delayed refresh after event changes.
     */
    private val handler = Handler(Looper.getMainLooper())


    /**
     * Entry point for every broadcast. After the unlock check and the base class dispatch, it
     * returns when hasWidgets is false and then branches on the action. Week moves and reset
     * change the week and the selection together, a day click changes only the selection, and any
     * unmatched action re-reads the stored week and rebuilds.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if(!WidgetUtils.isUserUnlocked(context)) {
            Logger.warn("onReceive updateWidget:isUserLocked")
            return
        }

        val action = intent.action
        Logger.infoWithTag(TAG, "onReceive function runs,action22 = $action")
        // sp is set before super.onReceive, so onEnabled and onDisabled dispatched from it can
        // store through it.
        sp = PreferenceManager.getDefaultSharedPreferences(context)
        super.onReceive(context, intent)
        // Returns before any branch can write preferences or rebuild.
        if (!WidgetUtils.hasWidgets(context.applicationContext, getComponentName())) {
            return
        }
        Logger.verboseWithTag(TAG, "onReceive: execute:${getComponentName().canonicalName}")
        this@BaseAllEventWidget.context = context

        if (ACTION_PREVIOUS_WEEK == action) {
            // Starts from the stored week time; only -1 counts as unset. Example: a stored
            // Wednesday minus 604800000 ms lands on the previous Wednesday, which updateWeek
            // aligns to that week's start.
            var currentTime = sp?.getLong(CURRENT_TIME, -1L) ?: -1L
            if (currentTime == -1L) currentTime = System.currentTimeMillis()
            currentTime -= WEEK_LONG_TIME
            this.currentTime = currentTime
            // The selection moves with the week, so the highlighted day stays in the week being
            // shown.
            this.clickTime = currentTime
            notifyTime(context, sp, currentTime, currentTime)
        } else if (ACTION_NEXT_WEEK == action) {
            var currentTime = sp?.getLong(CURRENT_TIME, -1L) ?: -1L
            if (currentTime == -1L) currentTime = System.currentTimeMillis()
            currentTime += WEEK_LONG_TIME
            this.currentTime = currentTime
            this.clickTime = currentTime
            notifyTime(context, sp, currentTime, currentTime)
        } else if (ACTION_RESET_WEEK == action) {
            val currentTime = System.currentTimeMillis()
            this.currentTime = currentTime
            this.clickTime = currentTime
            notifyTime(context, sp, currentTime, currentTime)
        } else if (ACTION_CLICK_DAY == action) {
            // Compares whole seconds of the stored and new selection, so tapping the day already
            // selected causes no rebuild.
            val lastClickTime = sp?.getLong("ALL_CLICK_TIME", -1L) ?: -1L

            clickTime = intent.getLongExtra("ALL_CLICK_TIME", -1L)
            Logger.info("Same time :oldClickTime:${lastClickTime / 1000}  clickTime:${clickTime / 1000}")
            if (lastClickTime / 1000 == clickTime / 1000) {
                Logger.info("If the time is the same, no refresh is performed")
            } else {
                // The shown week stays as stored, and only the selection changes.
                currentTime = sp?.getLong(CURRENT_TIME, System.currentTimeMillis()) ?: System.currentTimeMillis()
                notifyTime(context, sp, currentTime, clickTime)
            }
        } else if (ALL_EVENT_LIST_CLICK == action) {
            // These extras come from the tapped row's fill-in, merged into the template from
            // buildRemoteViews.
            val type = intent.getStringExtra(ALL_EVENT_TYPE)
            val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            Logger.debugWithTag(TAG, "defaultChange onReceive: type:$type")

            reportZcd101(2, appWidgetId.toString(), getComponentName().canonicalName)
            when (type) {
                ALL_EVENT_DETAILS -> {
                    AllEventWidgetHelper.handleItemClick(intent, context, getComponentName().canonicalName)
                }

                ALL_EVENT_LIST -> {
                    LauncherHelper.openNewBuildList(context, true)
                }

                ADD_EVENT -> {
                    val clickTime = intent.getLongExtra("ALL_CLICK_TIME", -1)
                    val calendar = Calendar.getInstance();
                    // A value of 10000 or less, which includes the -1 default, leaves the calendar
                    // at now.
                    if (clickTime > 10000) {
                        calendar.timeInMillis = clickTime
                    }
                    Logger.info("clickTime:${calendar[Calendar.MONTH] + 1}/${calendar[Calendar.DAY_OF_MONTH]}")
                    LauncherHelper.openNewBuild(context, calendar, true)
                    reportZcd116(3, appWidgetId.toString(), getComponentName().canonicalName)
                }
            }
        } else if (WALLPAPER_TEXT_COLOR == action) {
            // Stores the launcher's colour and moves both the shown week and the selection back to
            // now.
            wallpaperColor = intent.getIntExtra(WALLPAPER_COLOR, 1)

            Logger.infoWithTag(TAG, "onReceive:Whether the color is dark:${wallpaperColor == 1}")
            currentTime = System.currentTimeMillis()
            sp?.edit()?.putInt(WALLPAPER_COLOR, wallpaperColor)?.apply()
            notifyTime(context, sp, currentTime, currentTime)
        } else if ("com.syteza.calendar.widget.allevent.ALL_EVENT_CHANGED_ACTION" == action || "com.syteza.calendar.widget.event.EVENT_CHANGED_ACTION" == action) {
            updateAppWidget(context)
            handler.postDelayed(runnable, 1000)
        } else {
            currentTime = sp?.getLong(CURRENT_TIME, System.currentTimeMillis()) ?: System.currentTimeMillis()
            Logger.info("currentTime:${currentTime}")
            notifyTime(context, sp, currentTime, currentTime)
        }
    }

    /**
     * Restores currentTime and wallpaperColor from preferences only while they hold their initial
     * values, then rebuilds just the given ids without rewriting preferences.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        Logger.debugWithTag(TAG, "onReceive function runs,action = onUpdateonUpdateonUpdate ")
        sp = PreferenceManager.getDefaultSharedPreferences(context)
        // Now is used when nothing is stored; a stored -1 stays -1, which updateWeek still shows
        // as the current week.
        if (currentTime == -1L) {
            currentTime = sp?.getLong(CURRENT_TIME, System.currentTimeMillis()) ?: -1
        }
        if (wallpaperColor == 1) {
            wallpaperColor = sp?.getInt(WALLPAPER_COLOR, 1) ?: 1
        }
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }

    }

    /**
     * Second pass after an event change: it rebuilds all instances and requests a list reload
     * again, using the context saved by the last onReceive.
     */
    private val runnable = Runnable {
        if (context == null) {
            Logger.info("context is null")
            return@Runnable
        }
        context?.let {
            updateAppWidget(it)
        }
        context?.let {
            refreshListView(it)
        }

        Logger.info("refresh EVENT_CHANGED_ACTION ALL_EVENT_CHANGED_ACTION")
    }

    companion object {
        private const val TAG = "AllEventWidget"

        const val EVENT_TYPE = "EVENT_TYPE"
        const val ALL_EVENT_TITlE = "ALL_EVENT_TITlE"
        const val ALL_EVENT_DAY = "ALL_EVENT_DAY"
        const val ALL_EVENT_BEGIN = "ALL_EVENT_BEGIN"
        const val ALL_EVENT_ALL_DAY = "ALL_EVENT_ALL_DAY"
        const val ALL_EVENT_END = "ALL_EVENT_END"

        const val ALL_EVENT_DETAILS = "ALL_EVENT_DETAILS"

        const val ALL_EVENT_TYPE = "ALL_EVENT_TYPE"
        const val ALL_EVENT_LIST = "ALL_EVENT_LIST"

        const val ALL_EVENT_LIST_CLICK = "ALL_EVENT_LIST_CLICK"
        const val ADD_EVENT = "ADD_EVENT"

        private const val WEEK_DAYS = 7

        /**
         * Seven days in milliseconds: 604800000.
         */
        private const val WEEK_LONG_TIME = (60 * 60 * 24 * WEEK_DAYS * 1000).toLong()

        /**
         * 作用:上一周
         */
        const val ACTION_PREVIOUS_WEEK = "com.lenovo.calendar.action.PREVIOUS_WEEK"

        /**
         * 作用:下一周
         */
        const val ACTION_NEXT_WEEK = "com.lenovo.calendar.action.NEXT_WEEK"
        private const val ACTION_CLICK_DAY = "com.lenovo.calendar.action.ACTION_CLICK_DAY"
        private const val ACTION_RESET_WEEK = "com.lenovo.calendar.action.RESET_WEEK"
        /**
         * Preference key for the shown-week time; the selection lives under the literal key
         * ALL_CLICK_TIME.
         */
        private const val CURRENT_TIME = "ALL_CURRENT_TIME"
        private const val WALLPAPER_TEXT_COLOR = "com.syteza.launcher.WALLPAPER_TEXT_COLOR"
        private const val WALLPAPER_COLOR = "wallpaper_color"
    }

    /**
     * In the slot arrays, index 0..6 is the column in week order from the user's first day;
     * updateWeek indexes each of them up to WEEK_DAYS - 1, so every array needs seven entries.
     */
    private val headerTextIds = intArrayOf(
            R.id.header_text_1, R.id.header_text_2, R.id.header_text_3,
            R.id.header_text_4, R.id.header_text_5, R.id.header_text_6,
            R.id.header_text_7
    )

    private  val rowIds =
        intArrayOf(R.id.row_1, R.id.row_2, R.id.row_3, R.id.row_4, R.id.row_5, R.id.row_6, R.id.row_7)
    private val ivIds =
        intArrayOf(R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7)
    private val ivBgIds = intArrayOf(
        R.id.iv_bg_1, R.id.iv_bg_2, R.id.iv_bg_3,
        R.id.iv_bg_4, R.id.iv_bg_5, R.id.iv_bg_6, R.id.iv_bg_7
    )

    /**
     * Resized with the day backgrounds on Android 12 or later; not otherwise touched in this
     * class.
     */
    private val rowTodayIds = intArrayOf(
        R.id.row_today_1, R.id.row_today_2, R.id.row_today_3,
        R.id.row_today_4, R.id.row_today_5, R.id.row_today_6, R.id.row_today_7
    )
    /**
     * The date number shown in each column.
     */
    private val sonarTextIds =
        intArrayOf(
            R.id.sonar_text_1, R.id.sonar_text_2, R.id.sonar_text_3,
            R.id.sonar_text_4, R.id.sonar_text_5, R.id.sonar_text_6,
            R.id.sonar_text_7
        )
}
