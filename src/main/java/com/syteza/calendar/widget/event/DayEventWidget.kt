/*
 * Provider of a home-screen widget whose instances are drawn by DayWidgetUpdater. The system's
 * update callback redraws the ids it is given. onReceive sends row taps and the open-calendar
 * action to DayWidgetUpdater. On an event change or a date, time, zone or locale broadcast, it
 * redraws every placed instance of the class getComponentName names.
 */
package com.syteza.calendar.widget.event

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.util2.Logger
import app.widget.DayWidgetUpdater
import com.syteza.calendar.widget.base.BaseAppWidgetProvider

/**
 * The day-event widget: today's date and lunar date, and the last two of today's events. It also
 * receives the taps on the event rows and the date of the month-event widget.
 */
open class DayEventWidget : BaseAppWidgetProvider() {

    override fun getComponentName(): Class<*> = DayEventWidget::class.java

    override val widgetSize: String
        get() = if (isPad()) "2,1" else "4,2"

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            DayWidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action
        Logger.debug(TAG, "onReceive: $action")
        // Actions not listed here get only the base class handling called above.
        when (action) {
            CLICK_EVENT_ITEM_ACTION -> DayWidgetUpdater.handleEventItemClick(intent, context)
            DayWidgetUpdater.OPEN_CALENDAR_ACTION -> DayWidgetUpdater.openCalendar(context)
            EVENT_CHANGED_ACTION, Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_LOCALE_CHANGED -> {
                val manager = AppWidgetManager.getInstance(context)
                // Instances are looked up by the class getComponentName returns, not by this
                // class, so a subclass that overrides it, such as MonthEventWidget, redraws its
                // own instances. With none placed the array is empty and nothing runs.
                for (appWidgetId in manager.getAppWidgetIds(ComponentName(context, getComponentName()))) {
                    DayWidgetUpdater.updateWidget(context, manager, appWidgetId)
                }
            }
        }
    }

    companion object {
        private const val TAG = "DayEventWidget"
        const val CLICK_EVENT_ITEM_ACTION = "com.syteza.calendar.widget.event.CLICK_EVENT_ITEM_ACTION"
        const val EVENT_CHANGED_ACTION = "com.syteza.calendar.widget.event.EVENT_CHANGED_ACTION"
    }
}
