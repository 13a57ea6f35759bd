package com.syteza.calendar.widget.base

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import app.util2.SystemPropertiesUtil
import calendar.widget.WidgetUtils

/**
 * Base of the home-screen widget providers: each names its own class (the receiver of its button
 * broadcasts and the component whose widget ids it looks up) and its grid size; placed and removed
 * widgets are kept in the widget registry of [WidgetUtils], which reports them.
 */
abstract class BaseAppWidgetProvider : AppWidgetProvider() {

    /** The provider class itself. */
    abstract fun getComponentName(): Class<*>

    /** Grid size as "columns,rows". */
    abstract val widgetSize: String

    fun isPad(): Boolean = SystemPropertiesUtil.isPadProduct()

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            WidgetUtils.addWidgetId(context, appWidgetId, widgetSize, getComponentName().canonicalName)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            WidgetUtils.removeWidgetId(context, appWidgetId, widgetSize, getComponentName().canonicalName)
        }
    }
}
