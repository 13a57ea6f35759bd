package com.syteza.calendar.widget.curriculum

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import app.util2.Logger
import com.syteza.calendar.R
import com.syteza.calendar.curriculum.CurriculumInfoActivity
import com.syteza.calendar.curriculum.CurriculumListActivity
import com.syteza.calendar.widget.CurriculumLearnWidget
import com.syteza.calendar.widget.CurriculumWidget

/**
 * Draws the course widgets: today's date over the list of today's courses that
 * [CurriculumWidgetService] serves, and routes the taps on the list's rows.
 */
object CurriculumWidgetUpdater {

    const val CURRICULUM_LIST_CLICK = "com.syteza.calendar.widget.curriculum.CURRICULUM_LIST_CLICK"

    /**
     * Redraws every course widget and reloads its list.
     */
    @JvmStatic
    fun update(context: Context?) {
        context ?: return
        val manager = AppWidgetManager.getInstance(context)
        for (provider in arrayOf<Class<*>>(CurriculumWidget::class.java, CurriculumLearnWidget::class.java)) {
            val appWidgetIds = manager.getAppWidgetIds(ComponentName(context, provider))
            for (appWidgetId in appWidgetIds) {
                updateWidget(context, manager, appWidgetId, provider)
            }
            manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.currWidListView)
        }
    }

    @JvmStatic
    fun updateWidget(context: Context, manager: AppWidgetManager, appWidgetId: Int, provider: Class<*>) {
        val views = RemoteViews(context.packageName, R.layout.curriculum_widget)
        views.setTextViewText(R.id.currWidTvDate, CurriculumWidgetUtils.getTodayDateText(context))
        CurriculumWidgetUtils.createDeskClockPendingIntent(context)?.let {
            views.setOnClickPendingIntent(R.id.currWidTvDate, it)
        }

        val serviceIntent = Intent(context, CurriculumWidgetService::class.java)
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        serviceIntent.putExtra("ALL_CLICK_TIME", System.currentTimeMillis())
        // The intent's own URI as data keeps the adapters of different widgets apart.
        serviceIntent.data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))
        views.setRemoteAdapter(R.id.currWidListView, serviceIntent)

        val clickIntent = Intent(context, provider).setAction(CURRICULUM_LIST_CLICK)
        // Mutable: each row's fill-in intent adds its CURRICULUM_TYPE and id.
        views.setPendingIntentTemplate(
            R.id.currWidListView,
            PendingIntent.getBroadcast(context, appWidgetId, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        )
        manager.updateAppWidget(appWidgetId, views)
    }

    /**
     * A tapped row: the add row opens the course editor, the empty row the course list, a course
     * its details.
     */
    @JvmStatic
    fun handleListClick(context: Context, intent: Intent) {
        val type = intent.getStringExtra("CURRICULUM_TYPE")
        Logger.debug("CurriculumWidget", "list click: $type")
        when (type) {
            "ADD_CURRICULUM" -> CurriculumWidgetUtils.createEditPendingIntent(context, System.currentTimeMillis()).send()
            "CURRICULUM_LIST" -> context.startActivity(
                Intent(context, CurriculumListActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            "CURRICULUM_DETAILS" -> context.startActivity(
                Intent(context, CurriculumInfoActivity::class.java)
                    .putExtra("id", intent.getLongExtra("id", -1L))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}
