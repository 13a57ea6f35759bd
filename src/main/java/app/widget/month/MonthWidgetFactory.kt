/*
 * Supplies one RemoteViews per cell of the month widget's grid. onDataSetChanged stores the
 * current country in shared preferences and rebuilds the 42-cell list through loadMonthData.
 * getCount, getItemId and getViewAt then read that list by position, so they return nothing useful
 * until a reload has run. getLoadingView compares the stored country with the current one and,
 * when they differ, asks every Calendar44Widget instance to refresh its grid, which brings the
 * framework back into onDataSetChanged. Each cell view carries a fill-in intent holding its day's
 * millis and the widget id.
 */
package app.widget.month

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import utils.SharedPrefsUtils
import app.util2.Logger
import com.syteza.calendar.R
import com.syteza.calendar.widget.old.month.Calendar44Widget

/**
 * 月视图小组件的适配器
 */
class MonthWidgetFactory(
    private val context: Context,
    intent: Intent?
) : RemoteViewsService.RemoteViewsFactory {
    /**
     * Stays 0 when the intent is null or lacks the extra; it is copied into every cell's click
     * fill-in intent.
     */
    private var appWidgetId: Int = 0
    /**
     * Replaced wholesale on each reload, and positions from the framework index straight into it.
     */
    private var items: MutableList<MonthWidgetData> = mutableListOf()

    init {
        intent?.let {
            appWidgetId = it.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        }
    }

    /**
     * Used as the placeholder shown while cells load; the logged size only reports the current
     * list.
     */
    private fun createNoDataView(): RemoteViews {
        val rv =
            RemoteViews(context.packageName, R.layout.widget_month_no_data_item)
        Logger.log("size:${items.size}")
        return rv
    }

    /**
     * Takes the country of the first configured locale; this value is what gets stored and
     * compared to detect a locale change.
     */
    private fun getCurrentCountry(): String {
        val resources = context.resources
        val config = resources.configuration
        val countryCode = config.locales[0].country
        Logger.info(TAG, "country:$countryCode")
        return countryCode
    }

    /**
     * The old list is emptied before the reference is replaced by the freshly built one.
     */
    private fun reloadMonthData() {
        Logger.log("load month data")
        items.clear()
        items = loadMonthData(context)
    }

    override fun getCount(): Int {
        Logger.info(TAG, "getCount:" + items.size + " ")
        return items.size
    }

    /**
     * The start-of-day millis differ for every cell because loadMonthData advances one day per
     * cell, which backs the stable-id claim below.
     */
    override fun getItemId(position: Int): Long {
        Logger.verbose("position:$position")
        return items[position].timeMills
    }

    override fun getLoadingView(): RemoteViews? {
        Logger.debug(TAG, "getLoadingView")
        val sp = SharedPrefsUtils.getPref(
            "MONTH_LOCAL", context, "MONTH_LOCAL", ""
        )
        // A mismatch means the country changed since the last reload, so the grid data (lunar,
        // holiday, week start) may be stale and is rebuilt.
        if (sp != getCurrentCountry()) {
            val instance = AppWidgetManager.getInstance(context)
            val ids = instance.getAppWidgetIds(
                ComponentName(
                    context,
                    Calendar44Widget::class.java
                )
            )
            instance.notifyAppWidgetViewDataChanged(ids, R.id.calendarGridView)
        }
        return createNoDataView()
    }

    override fun getViewAt(position: Int): RemoteViews? {
        val remoteViews =
            RemoteViews(context.packageName, R.layout.widget_month_item)
        val item = items[position]
        scaleForDensity(context, remoteViews)
        remoteViews.setTextViewText(R.id.itemMonthTvSonar, item.day)
        remoteViews.setViewVisibility(R.id.itemMonthIvDay, item.isToday.toVisibility())
        remoteViews.setViewVisibility(R.id.itemMonthIvEvent, item.hasEvent.toVisibility())
        // Days outside the displayed month are dimmed. A today cell in the month gets white text
        // because the today marker is drawn behind it.
        var color = if (item.visibility) {
            if (item.isToday) {
                R.color.white
            } else {
                R.color.old_widget_day_text
            }
        } else {
            R.color.month_notfocus_color
        }
        remoteViews.setTextColor(
            R.id.itemMonthTvSonar,
            context.resources.getColor(color, null)
        )
        // The second line prefers festival over lunar text and is hidden only when both are null.
        val text: String? = item.lunar
        if (text == null) {
            val fest: String? = item.festival
            if (fest == null) {
                remoteViews.setViewVisibility(R.id.itemMonthTvLunar, View.INVISIBLE)
            } else {
                remoteViews.setTextViewText(R.id.itemMonthTvLunar, fest)
            }
        } else {
            remoteViews.setViewVisibility(R.id.itemMonthTvLunar, View.VISIBLE)
            val festival: String? = item.festival
            if (festival == null) {
                remoteViews.setTextViewText(R.id.itemMonthTvLunar, item.lunar)
            } else {
                remoteViews.setTextViewText(R.id.itemMonthTvLunar, festival)
            }
        }
        color = if (item.visibility) {
            R.color.old_widget_lunar_text
        } else {
            R.color.month_notfocus_color
        }
        remoteViews.setTextColor(
            R.id.itemMonthTvLunar,
            context.resources.getColor(color, null)
        )
        val holiday: String? = item.holiday
        // The tag colour follows the text: the R.string.holiday text, which loadMonthData stores
        // for status 1, gets the holiday colour, and anything else the work colour.
        if (holiday?.isNotEmpty() == true) {
            remoteViews.setTextViewText(R.id.itemMonthTvHoliday, item.holiday)
            remoteViews.setTextColor(
                R.id.itemMonthTvHoliday,
                context.getColor(
                    if (item.holiday == context.getString(R.string.holiday)) R.color.month_view_holiday_tag_color else R.color.month_view_work_tag_color
                )
            )
        } else {
            // Without a tag the label is blanked rather than hidden, so the cell layout keeps its
            // shape.
            remoteViews.setTextViewText(R.id.itemMonthTvHoliday, "")
        }
        // A timeMills of 0, the default, falls back to the current time so the click still carries
        // a day.
        val intent = Intent()
        intent.putExtra(
            "CURRENT_DAY_MILLS",
            if (item.timeMills > 0) item.timeMills else System.currentTimeMillis()
        )
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        remoteViews.setOnClickFillInIntent(R.id.itemWidMonthRl, intent)
        Logger.trace("remoteViews:$item")
        return remoteViews
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun onCreate() {
        Logger.info(TAG, "onCreate: ")
    }

    /**
     * The country is stored before reloading, so the next getLoadingView sees a match unless the
     * locale changes again.
     */
    override fun onDataSetChanged() {
        Logger.info(TAG, "onDataSetChanged: ")
        SharedPrefsUtils.putPref(
            "MONTH_LOCAL", context, "MONTH_LOCAL", getCurrentCountry()
        )
        reloadMonthData()
    }

    override fun onDestroy() {
        Logger.info(TAG, "onDestroy: ")
        // Afterwards getCount reports 0 until another reload.
        items.clear()
    }

    companion object {
        private const val TAG = "CalendarWidgetFactory"
    }
}
