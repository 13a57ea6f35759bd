/*
 * Draws and refreshes the course widget. Each update pass first lets the base class record the
 * widget ids, then has CurriculumWidgetUpdater draw each id under this provider's class. A
 * list-click broadcast goes to the updater's click handler. Event, course, date, time, zone or
 * locale changes make the updater redraw.
 */
package com.syteza.calendar.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import com.syteza.calendar.widget.base.BaseAppWidgetProvider
import com.syteza.calendar.widget.curriculum.CurriculumWidgetUpdater

/**
 * The course widget: today's date and today's courses. It redraws when events or courses change
 * and when the day changes.
 */
open class CurriculumWidget : BaseAppWidgetProvider() {

    override fun getComponentName(): Class<*> = CurriculumWidget::class.java

    override val widgetSize: String
        get() = if (isPad()) "3,3" else "4,3"

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            // getComponentName() is virtual, so the learning-mode subclass passes its own class
            // here, not this one.
            CurriculumWidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId, getComponentName())
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super comes first, because AppWidgetProvider.onReceive is what turns update and delete
        // broadcasts into onUpdate and onDeleted.
        super.onReceive(context, intent)
        when (intent.action) {
            CurriculumWidgetUpdater.CURRICULUM_LIST_CLICK -> CurriculumWidgetUpdater.handleListClick(context, intent)
            "com.syteza.calendar.widget.allevent.ALL_EVENT_CHANGED_ACTION",
            "com.syteza.calendar.widget.event.EVENT_CHANGED_ACTION",
            "com.syteza.calendar.widget.curriculum.CURRICULUM_CHANGED_ACTION",
            Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_LOCALE_CHANGED -> CurriculumWidgetUpdater.update(context)
        }
    }
}
