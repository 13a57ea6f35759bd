/*
 * Keeps each placed countdown widget drawn, and clears the countdown it showed when it is removed.
 * On a countdown change or a date, time, time zone or locale change, it redraws every placed
 * instance, because the days left and their texts depend on these. Taps arrive here as broadcasts:
 * one opens the shown countdown, the other opens the picker for that widget.
 */
package com.syteza.calendar.widget.countdown

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.util2.Logger
import com.syteza.calendar.reminder.CountDownInfoActivity
import com.syteza.calendar.widget.base.BaseAppWidgetProvider

/**
 * The countdown widget: one countdown, picked in [CountdownListActivity] when the widget is
 * placed, with its days left. A tap opens the countdown, or the picker when none is shown.
 */
class CountdownWidget : BaseAppWidgetProvider() {

    override fun getComponentName(): Class<*> = CountdownWidget::class.java

    override val widgetSize: String
        get() = "2,2"

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            CountdownWidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            // The widget no longer exists, so the countdown stored for its id is dropped.
            CountdownWidgetUtils.clearCountdownId(context, appWidgetId)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class handles the standard widget broadcasts first, which reach onUpdate and
        // onDeleted; only the actions below are handled here.
        super.onReceive(context, intent)
        val action = intent.action
        Logger.debug(TAG, "onReceive: $action")
        when (action) {
            CLICK_COUNTDOWN_ITEM_ACTION -> {
                val info = Intent(context, CountDownInfoActivity::class.java)
                // A missing COUNTDOWN_ID becomes -1.
                info.putExtra("id", intent.getLongExtra("COUNTDOWN_ID", -1L))
                // A broadcast receiver has no activity task, so the start needs
                // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK starts it in a fresh task.
                info.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(info)
            }
            CLICK_NO_COUNTDOWN_ITEM_ACTION -> {
                val pick = Intent(context, CountdownListActivity::class.java)
                pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID))
                pick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(pick)
            }
            // Any of these can change what the widgets show, so every instance of this provider is
            // redrawn, not only one id.
            COUNTDOWN_CHANGED_ACTION, Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_LOCALE_CHANGED -> {
                val manager = AppWidgetManager.getInstance(context)
                for (appWidgetId in manager.getAppWidgetIds(ComponentName(context, CountdownWidget::class.java))) {
                    CountdownWidgetUpdater.updateWidget(context, manager, appWidgetId)
                }
            }
        }
    }

    companion object {
        private const val TAG = "CountdownWidget"
        /**
         * Action strings this receiver matches in onReceive; they are namespaced under the package
         * to keep them apart from other apps' broadcasts.
         */
        const val CLICK_COUNTDOWN_ITEM_ACTION = "com.syteza.calendar.widget.countdown.CLICK_COUNTDOWN_ITEM_ACTION"
        const val CLICK_NO_COUNTDOWN_ITEM_ACTION = "com.syteza.calendar.widget.countdown.CLICK_NO_COUNTDOWN_ITEM_ACTION"
        const val COUNTDOWN_CHANGED_ACTION = "com.syteza.calendar.widget.countdown.COUNTDOWN_CHANGED_ACTION"
    }
}
