/*
 * Supplies the rows of a collection widget that lists curriculum entries for one day. The widget
 * id and a click time arrive as intent extras and are read once at construction. onCreate and
 * onDataSetChanged reload the list for the julian day of that time, keeping only reminders of type
 * 50, sorted. The list always ends with a type 42 entry, with a type 40 placeholder before it when
 * nothing loaded, so getViewAt builds three kinds of rows. Each row sets a fill-in intent tagged
 * by CURRICULUM_TYPE, which the host merges into the widget's click template.
 */
package com.syteza.calendar.widget.curriculum

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import app.agenda.AgendaItem
import app.util2.Logger
import app.util2.SystemPropertiesUtil
import calendar.dataloader.BaseEventRequest
import calendar.date.CalendarUtils

import com.syteza.calendar.R

import java.util.Calendar

class CurriculumRemoteViewsFactory(
    private val context: Context?,
    intent: Intent?
) : RemoteViewsService.RemoteViewsFactory {
    private var items = mutableListOf<AgendaItem>()
    private var widgetId = 0
    /**
     * Millis of the day to list; stays -1 when the intent lacks the extra.
     */
    private var allClickTime = -1L

    companion object {
        private const val TAG = "CurriculumWidgetService"
    }

    init {
        if (intent != null) {
            widgetId =
                intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID)
            allClickTime = intent.getLongExtra("ALL_CLICK_TIME", -1L)
        }
    }

    /**
     * A null context gives an empty list. Otherwise allClickTime is turned into a julian day,
     * BaseEventRequest fills a scratch list for that day, and only type 50 entries are kept, then
     * sorted in AgendaItem's natural order.
     */
    private fun loadCurriculums(context: Context?): ArrayList<AgendaItem> {
        val items = ArrayList<AgendaItem>()
        if (context == null) {
            return items
        }

        val resolver = context.getContentResolver()
        val selected: Calendar = Calendar.getInstance()
        selected.setTimeInMillis(allClickTime)

        val reminders = ArrayList<AgendaItem>()
        val eventRequest = BaseEventRequest()
        eventRequest.init(context)
        eventRequest.loadReminders(context, resolver, CalendarUtils.getJulianDay(selected), reminders)
        for (item in reminders) {
            if (item.type == 50) {
                items.add(item)
            }
        }
        items.sort()
        return items
    }

    override fun getCount(): Int {
        Logger.debug(TAG, "getCount: ")
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getLoadingView(): RemoteViews {
        Logger.debug(TAG, "getLoadingView: ")
        return RemoteViews(context?.getPackageName(), R.layout.all_event_widget_loading)
    }

    override fun getViewAt(position: Int): RemoteViews {
        val size = items.size
        // Positions past the end get the loading layout rather than an index error.
        if (position >= size) {
            return RemoteViews(context?.getPackageName(), R.layout.all_event_widget_loading)
        }
        val item = items.get(position)
        val view: RemoteViews
        // 42: "add curriculum" entry, 40: placeholder shown when there are no curriculums
        when (item.type) {
            42 -> {
                view = RemoteViews(
                    context?.getPackageName(),
                    R.layout.curriculum_learn_widget_list_add_item
                )
                val addIntent = Intent()
                addIntent.putExtra("CURRICULUM_TYPE", "ADD_CURRICULUM")
                addIntent.putExtra("appWidgetId", widgetId)
                view.setOnClickFillInIntent(R.id.currWidListTvAdd, addIntent)
            }

            40 -> {
                view = RemoteViews(
                    context?.getPackageName(),
                    R.layout.curriculum_learn_widget_list_empty_item
                )
                val loginIntent = Intent()
                loginIntent.putExtra("CURRICULUM_TYPE", "CURRICULUM_LIST")
                loginIntent.putExtra("appWidgetId", widgetId)
                view.setOnClickFillInIntent(R.id.curr_list_ll_empty, loginIntent)
            }

            else -> {
                view = RemoteViews(
                    context?.getPackageName(),
                    R.layout.curriculum_learn_widget_list_item
                )
                // Start and end show the time only (FORMAT_SHOW_TIME), formatted for the context's
                // locale.
                view.setTextViewText(
                    R.id.currWidListTvStartTime,
                    DateUtils.formatDateTime(context, item.startTime, DateUtils.FORMAT_SHOW_TIME)
                )
                view.setTextViewText(
                    R.id.currWidListTvEndTime,
                    DateUtils.formatDateTime(context, item.endTime, DateUtils.FORMAT_SHOW_TIME)
                )
                view.setTextViewText(R.id.currWidListTvTitle, item.title)
                view.setTextViewText(R.id.currWidListTvApp, item.extra)
                // The extra text is set to GONE, so it takes no space, unless learning mode is on.
                view.setViewVisibility(
                    R.id.currWidListTvApp,
                    if (SystemPropertiesUtil.isLearningModeEnabled(context)) View.VISIBLE else View.GONE
                )
                val clickIntent = Intent()
                // The detail click carries the item id so the receiver can tell which entry was
                // tapped; all three fill-ins also carry the widget id.
                clickIntent.putExtra("CURRICULUM_TYPE", "CURRICULUM_DETAILS")
                // The "id" extra carries the item's id.
                clickIntent.putExtra("id", item.id)
                clickIntent.putExtra("appWidgetId", widgetId)
                view.setOnClickFillInIntent(R.id.currWidListLlItem, clickIntent)
            }
        }
        return view
    }

    /**
     * Counts the three row layouts that getViewAt picks by item type.
     */
    override fun getViewTypeCount(): Int {
        return 3
    }

    override fun hasStableIds(): Boolean {
        // Ids are positions, so they match the same entry only while the order holds; each reload
        // rebuilds the list in sorted order.
        return true
    }

    /**
     * Rebuilds the list in this order: loaded entries, a type 40 placeholder only if none loaded,
     * and a final type 42 entry in every case, so getCount is never below 2.
     */
    override fun onCreate() {
        Logger.debug(TAG, "onCreate: ")
        items.clear()
        items = loadCurriculums(context)

        if (items.isEmpty()) {
            items.add(AgendaItem(40))
        }

        val tianjiao =
            AgendaItem(42)
        items.add(tianjiao)
    }

    override fun onDataSetChanged() {
        Logger.debug(TAG, "onDataSetChanged: ")
        // Reloads by rerunning onCreate, which replaces the whole list.
        onCreate()
    }

    override fun onDestroy() {
        Logger.debug(TAG, "onDestroy: ")
    }
}
