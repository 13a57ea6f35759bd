/*
 * Builds and refreshes the RemoteViews of the day and month event widgets and routes their taps.
 * update walks every widget id of both providers into updateWidget. updateWidget fills the date
 * row, rescales text sizes and loads past and today's agenda items, then shows either the last two
 * of them or the empty row. bindEventItem packs an item's id, times and all-day flag into a
 * broadcast to DayEventWidget, and handleEventItemClick unpacks those same extras to open the
 * event through EventManager. The two send methods notify each provider that has placed widgets
 * with an event-changed broadcast.
 */
package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import app.agenda.AgendaItem
import app.calendar.data.LunarUtil
import app.util.DeviceVersion
import app.util2.Logger
import calendar.date.weekdayNames
import calendar.widget.WidgetUtils
import com.syteza.calendar.AllInOneActivity
import com.syteza.calendar.EventManager
import com.syteza.calendar.R
import com.syteza.calendar.launcher_cards.LoadTodayTask
import com.syteza.calendar.widget.CurriculumWidget
import com.syteza.calendar.widget.allevent.AllEventWidget
import com.syteza.calendar.widget.curriculum.CurriculumWidgetUtils
import com.syteza.calendar.widget.event.DayEventWidget
import com.syteza.calendar.widget.month.MonthEventWidget
import java.util.Calendar

/*
 * 日程小部件需要的更新、点击的工具方法
 */
object DayWidgetUpdater {

    /**
     * Sent to DayEventWidget by the tap on the day number that updateWidget sets up.
     */
    const val OPEN_CALENDAR_ACTION = "com.syteza.calendar.widget.event.OPEN_CALENDAR_ACTION"

    /**
     * 刷新日期和星期
     */
    @JvmStatic
    fun updateDateViews(context: Context, views: RemoteViews) {
        val calendar = Calendar.getInstance()
        //农历
        var chineseDate = String()
        // Chinese locales show the lunar date next to the weekday; other locales use the solar
        // date text from CurriculumWidgetUtils.
        if (DeviceVersion.isChineseLocale()) {
            chineseDate = LunarUtil.obtain(context).getChineseDate(Calendar.getInstance())
        }
        //阳历
        else {
            chineseDate = CurriculumWidgetUtils.getTodayDateText(context)
        }
        //星期
        val dayNames = weekdayNames()
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives
        // a zero-based index; a Tuesday (3) reads dayNames[2].
        val dayOfWeek = dayNames[calendar[Calendar.DAY_OF_WEEK] - 1]

        views.setTextViewText(R.id.dayTvDate, "$dayOfWeek  $chineseDate")
        views.setTextViewText(R.id.dayTvDay, calendar[Calendar.DAY_OF_MONTH].toString())
    }

    /**
     * 更新控件字号：当前屏幕密度与默认屏幕密度不同时，根据密度的差别，
     * 将字号调整到正常大小。
     */
    @JvmStatic
    fun updateTextSizes(context: Context, views: RemoteViews) {
        // 默认屏幕密度
        val defaultDensity = WidgetUtils.getDensity()
        // 当前屏幕密度
        val nowDensity = context.resources.displayMetrics.density
        Logger.info("nowDensity:$nowDensity  defaultDensity:$defaultDensity")
        // Equal densities mean the dimension values need no rescaling, so the views keep their
        // layout sizes.
        if (defaultDensity == nowDensity) {
            Logger.info("defaultDensity == nowDensity,Do nothing")
            return
        }
        val res = context.resources
        Logger.info(res.getDimension(R.dimen.widget_day_day_text).toString() + " " + res.getDimension(R.dimen.widget_day_day_text) / nowDensity * defaultDensity)

        // These five text views share the date text dimension.
        val moreSizeList = arrayOf(R.id.dayTvDate, R.id.dayTvDateTemp, R.id.dayTvNoEvent, R.id.dayTvOneTitle, R.id.dayTvTwoTitle)
        moreSizeList.forEach {
            // getDimension returns pixels at the current density; dividing by nowDensity and
            // multiplying by defaultDensity gives the pixel size at the default density. For
            // example, 14dp at density 3.0 is 42px, which becomes 28px for a default density of
            // 2.0. COMPLEX_UNIT_PX keeps the size from being scaled again.
            views.setTextViewTextSize(it, TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.widget_day_date_text) / nowDensity * defaultDensity)
        }

        // The day number and its Temp view use the larger day dimension, scaled the same way.
        views.setTextViewTextSize(R.id.dayTvDay, TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.widget_day_day_text) / nowDensity * defaultDensity)
        views.setTextViewTextSize(R.id.dayTvDayTemp, TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.widget_day_day_text) / nowDensity * defaultDensity)

        // Both event time views use the time dimension, scaled the same way.
        views.setTextViewTextSize(R.id.dayTvOneTime, TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.widget_day_time_text) / nowDensity * defaultDensity)
        views.setTextViewTextSize(R.id.dayTvTwoTime, TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.widget_day_time_text) / nowDensity * defaultDensity)

    }

    /**
     * 填充数据到小部件上
     */
    @JvmStatic
    fun fillEventItems(mergedItemList: ArrayList<AgendaItem>, views: RemoteViews, context: Context, appWidgetId: Int) {
        // The caller must pass a non-empty list, as updateWidget ensures. A single item fills only
        // the first row, and the second row is made INVISIBLE rather than GONE so it keeps its
        // space.
        if (mergedItemList.size == 1) {
            views.setViewVisibility(R.id.dayTvOneTime, View.VISIBLE)
            views.setViewVisibility(R.id.dayLlOne, View.VISIBLE)
            views.setViewVisibility(R.id.dayTvTwoTime, View.INVISIBLE)
            views.setViewVisibility(R.id.dayLlTwo, View.INVISIBLE)
            bindEventItem(mergedItemList[0], context, views, R.id.dayTvOneTitle, R.id.dayTvOneTime, R.id.dayLlOne, appWidgetId)
            return
        }
        views.setViewVisibility(R.id.dayTvOneTime, View.VISIBLE)
        views.setViewVisibility(R.id.dayLlOne, View.VISIBLE)
        views.setViewVisibility(R.id.dayTvTwoTime, View.VISIBLE)
        views.setViewVisibility(R.id.dayLlTwo, View.VISIBLE)
        // With two or more items only the last two are shown, the second-to-last in the first row;
        // with five items, indexes 3 and 4 are bound.
        bindEventItem(mergedItemList[mergedItemList.size - 2], context, views, R.id.dayTvOneTitle, R.id.dayTvOneTime, R.id.dayLlOne, appWidgetId)
        bindEventItem(mergedItemList[mergedItemList.size - 1], context, views, R.id.dayTvTwoTitle, R.id.dayTvTwoTime, R.id.dayLlTwo, appWidgetId)
    }

    /**
     * 显示无数据
     */
    @JvmStatic
    fun showNoData(views: RemoteViews) {

        // Shows the empty-state row and fully removes both event rows; updateWidget hides
        // dayLlNoData again when items exist.
        views.setViewVisibility(R.id.dayLlNoData, View.VISIBLE)
        views.setViewVisibility(R.id.dayTvTwoTime, View.GONE)
        views.setViewVisibility(R.id.dayLlTwo, View.GONE)
        views.setViewVisibility(R.id.dayTvOneTime, View.GONE)
        views.setViewVisibility(R.id.dayLlOne, View.GONE)
    }


    /**
     * Returns past items followed by today's items. A null context yields an empty list.
     */
    @JvmStatic
    fun loadTodayAndPastEvents(context: Context?): ArrayList<AgendaItem> {

        val todayEventsData = ArrayList<AgendaItem>()
        val pastEventsData = ArrayList<AgendaItem>()
        if (context == null) {
            Logger.error("context is null")
            return pastEventsData
        }
        // The task writes into the two lists given here, so their sizes only mean something after
        // load returns.
        val todayTaskCallback = LoadTodayTask(Calendar.getInstance(), todayEventsData, pastEventsData, false)
        todayTaskCallback.load(context)
        Logger.debug("todayEventsData size:" + todayEventsData.size + "   pastEventsData size:" + pastEventsData.size)
        // Today's items go after the past ones, so the last two rows that fillEventItems shows
        // favour today's items over past ones.
        pastEventsData.addAll(todayEventsData)
        Logger.debug("pastEventsData add size:" + pastEventsData.size)
        return pastEventsData
    }


    /**
     * Redraws every day and month event widget from the current events.
     */
    @JvmStatic
    fun update(context: Context) {
        val manager = AppWidgetManager.getInstance(context)
        // Both providers use the same layout and drawing path, so their ids go through one loop.
        for (provider in arrayOf(DayEventWidget::class.java, MonthEventWidget::class.java)) {
            for (appWidgetId in manager.getAppWidgetIds(ComponentName(context, provider))) {
                updateWidget(context, manager, appWidgetId)
            }
        }
    }

    /**
     * Draws one day or month event widget: the date, then the last two events or the empty row.
     * A tap on the date opens the app through the provider's OPEN_CALENDAR_ACTION.
     */
    @JvmStatic
    fun updateWidget(context: Context, manager: AppWidgetManager, appWidgetId: Int) {
        // A fresh RemoteViews is built for each widget on every update, so every view state must
        // be set again here; that is why dayLlNoData is hidden explicitly when items exist.
        val views = RemoteViews(context.packageName, R.layout.widget_day_event)
        updateDateViews(context, views)
        updateTextSizes(context, views)
        val items = loadTodayAndPastEvents(context)
        if (items.isEmpty()) {
            showNoData(views)
        } else {
            views.setViewVisibility(R.id.dayLlNoData, View.GONE)
            fillEventItems(items, views, context, appWidgetId)
        }
        // Month widgets also send this tap to DayEventWidget. The widget id as request code gives
        // each widget its own PendingIntent rather than one shared intent.
        val open = Intent(context, DayEventWidget::class.java).setAction(OPEN_CALENDAR_ACTION)
        views.setOnClickPendingIntent(R.id.dayTvDay, PendingIntent.getBroadcast(context, appWidgetId, open,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        manager.updateAppWidget(appWidgetId, views)
    }

    /**
     * 点击进入日历应用
     */
    @JvmStatic
    fun openCalendar(context: Context) {
        val intent = Intent(context, AllInOneActivity::class.java)
        // CLEAR_TASK together with NEW_TASK starts the activity in a fresh task, which also allows
        // starting it from a non-activity context such as a broadcast receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 绑定事件数据
     */
    @JvmStatic
    fun bindEventItem(mergerItem: AgendaItem, context: Context, views: RemoteViews,
                      title: Int, time: Int, layout: Int, appWidgetId: Int) {

        // An allDay of 1 means all-day, and handleEventItemClick reads the same value back and
        // compares it to 1.
        val timeStr = if (mergerItem.allDay == 1) context.getString(R.string.allday) else DateUtils.formatDateTime(context, mergerItem.startTime, DateUtils.FORMAT_SHOW_TIME)
        //可以以Widget为target,也可以以点击的单项为target
        val intent = Intent(context, DayEventWidget::class.java)
                .setAction("com.syteza.calendar.widget.event.CLICK_EVENT_ITEM_ACTION")
                .apply {
                    // These extra keys must match the ones handleEventItemClick reads back.
                    putExtra("EVENT_ALL_DAY", mergerItem.allDay)
                    putExtra("EVENT_ID", mergerItem.id)
                    putExtra("EVENT_BEGIN", mergerItem.startTime)
                    putExtra("EVENT_END", mergerItem.endTime)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
        // The time view id is the request code, so the first and second rows get distinct
        // PendingIntents even though their intents differ only in extras.
        val pendingIntent = PendingIntent.getBroadcast(
                context,
                time,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        Logger.print("mergerItem.id:${mergerItem.id},$time,$layout")

        // The time view and the row layout carry the same click intent, so a tap on either opens
        // the event.
        views.setTextViewText(title, mergerItem.title)
        views.setTextViewText(time, timeStr)

        views.setOnClickPendingIntent(time, pendingIntent)
        views.setOnClickPendingIntent(layout, pendingIntent)
    }

    /**
     * 处理事件的点击
     */
    @JvmStatic
    fun handleEventItemClick(intent: Intent, context: Context) {

        // Missing extras fall back to 0, and a begin of 0 is replaced by the current time in the
        // last argument below.
        val allDay = intent.getIntExtra("EVENT_ALL_DAY", 0)
        val eventId = intent.getLongExtra("EVENT_ID", 0)
        val begin = intent.getLongExtra("EVENT_BEGIN", 0)
        val end = intent.getLongExtra("EVENT_END", 0)
        Logger.print("allDay:$allDay  eventId:$eventId  begin:$begin  end:$end")
        // buildViewExtra gets true only when allDay is exactly 1, the same encoding bindEventItem
        // writes.
        EventManager.getInstance(context)
                .sendEvent(
                        2L,
                        eventId,
                        begin,
                        end,
                        0,
                        0,
                        EventManager.EventInfo.buildViewExtra(0, allDay == 1),
                        if (begin > 0) begin else System.currentTimeMillis()
                )
    }

    /**
     * Sends EVENT_CHANGED_ACTION to each of four providers (day, month, curriculum and all-event),
     * but only to those with placed widgets. A null context logs and sends nothing.
     */
    @JvmStatic
    fun sendEventChangedBroadcast(context: Context?) {
        if (context == null) {
            Logger.print("sendEventChangedBroadcast：context is null")
            return
        }
        if (WidgetUtils.hasWidgets(context, DayEventWidget::class.java)) {
            Intent("com.syteza.calendar.widget.event.EVENT_CHANGED_ACTION").apply {
                // Setting the component makes the broadcast explicit, so only that provider
                // receives it.
                component = ComponentName(context, DayEventWidget::class.java)
                context.sendBroadcast(this)
            }
            Logger.info("sendEventChangedBroadcast：给日程小部件发通知")
        }
        if (WidgetUtils.hasWidgets(context, MonthEventWidget::class.java)) {
            Intent("com.syteza.calendar.widget.event.EVENT_CHANGED_ACTION").apply {
                component = ComponentName(context, MonthEventWidget::class.java)
                context.sendBroadcast(this)
            }
            Logger.info("sendEventChangedBroadcast：给月日程小部件发通知")
        }
        if (WidgetUtils.hasWidgets(context, CurriculumWidget::class.java)) {
            Intent("com.syteza.calendar.widget.event.EVENT_CHANGED_ACTION").apply {
                component = ComponentName(context, CurriculumWidget::class.java)
                context.sendBroadcast(this)
            }
            Logger.info("sendEventChangedBroadcast 1：给全部日程小部件发通知")
        }
        if (WidgetUtils.hasWidgets(context, AllEventWidget::class.java)) {
            Intent("com.syteza.calendar.widget.event.EVENT_CHANGED_ACTION").apply {
                component = ComponentName(context, AllEventWidget::class.java)
                context.sendBroadcast(this)
            }
            Logger.info("sendEventChangedBroadcast 2：给全部日程小部件发通知")
        }
    }

    /**
     * Works like sendEventChangedBroadcast but notifies only the day and month event providers.
     */
    @JvmStatic
    fun sendOnlyEventChangedBroadcast(context: Context?) {
        if (context == null) {
            Logger.print("sendOnlyEventChangedBroadcast：context is null")
            return
        }
        if (WidgetUtils.hasWidgets(context, DayEventWidget::class.java)) {
            Intent("com.syteza.calendar.widget.event.EVENT_CHANGED_ACTION").apply {
                component = ComponentName(context, DayEventWidget::class.java)
                context.sendBroadcast(this)
            }
            Logger.info("DayEventWidget：给日程小部件发通知")
        }
        if (WidgetUtils.hasWidgets(context, MonthEventWidget::class.java)) {
            Intent("com.syteza.calendar.widget.event.EVENT_CHANGED_ACTION").apply {
                component = ComponentName(context, MonthEventWidget::class.java)
                context.sendBroadcast(this)
            }
            Logger.info("sendEventChangedBroadcast：给月日程小部件发通知")
        }
    }
}
