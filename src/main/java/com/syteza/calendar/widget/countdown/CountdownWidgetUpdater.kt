/*
 * Redraws one countdown home-screen widget. It reads the countdown id saved for the widget through
 * CountdownWidgetUtils, loads that row from the calendar provider into a CountDownModel, and
 * builds RemoteViews with their text sizes adjusted first. It then shows either the empty panel or
 * the countdown panel, wires a click broadcast back to CountdownWidget for the shown panel, and
 * hands the views to AppWidgetManager.
 */
package com.syteza.calendar.widget.countdown

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import app.reminder.model.CountDownModel
import app.util.query
import app.util2.Logger
import calendar.widget.WidgetUtils
import com.syteza.calendar.R
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.reminder.utils.ReminderTimeHelper
import java.nio.charset.Charset

/**
 * 倒数日更新器
 */
object CountdownWidgetUpdater {

    /**
     * 更新小部件
     *
     * @param context Context in which the widget is running.
     * @param appWidgetManager An [AppWidgetManager] object you can call [ ][AppWidgetManager.updateAppWidget] on.
     * @param appWidgetId ID of the widget being updated.
     */
    fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // Rendering goes on only when WidgetUtils.isUserUnlocked returns true. Otherwise the widget
        // keeps its current views.
        if (!WidgetUtils.isUserUnlocked(context)) {
            Logger.debug("onReceive updateWidget:isUserLocked")
            return
        }
        // A widget with no saved id gets 0 here, and the query below then targets the row path
        // ending in /0.
        val countdownId = CountdownWidgetUtils.getCountdownId(context, appWidgetId)
        Logger.debug("countdownId:$countdownId")
        val countdownUri = Uri.parse("${CalendarContract2.Event2.countdownUri}/$countdownId")
        val cursor = context.contentResolver.query(countdownUri)
        // use closes the cursor once the model has been read, also when fromCursor throws.
        val countDownModel = cursor.use { CountDownModel().fromCursor(it) }
        val mViews = RemoteViews(context.packageName, R.layout.widget_countdown).apply {
            CountdownWidgetUtils.adjustTextSizes(context, this)
        }
        Logger.debug("countDownModel:${countDownModel.startTime}   mTitle:${countDownModel.title}")
        // Example: a start of today at 10:00 gives an end of day of today at 23:59:59, so the
        // countdown stays shown until then; the upper bound is the end of the day about 730 days
        // from now.
        if (CountdownWidgetUtils.endOfDay(countDownModel.startTime) <= System.currentTimeMillis()
            || countDownModel.title.isNullOrEmpty()
            ||countDownModel.startTime >=CountdownWidgetUtils.endOfDayAfterTwoYears(System.currentTimeMillis())) {
            //倒数日是过去的时间、超过两年 或者 标题为空，则显示空数据页面
            mViews.setViewVisibility(R.id.countdownLlNo, View.VISIBLE)
            mViews.setViewVisibility(R.id.countdownLlItem, View.GONE)
            // The request code is what keeps PendingIntents with the same action apart. Extras
            // don't count when PendingIntents are matched, so each widget uses its own id.
            //No数据页点击事件
            val intent = Intent(context, CountdownWidget::class.java).apply {
                action = "com.syteza.calendar.widget.countdown.CLICK_NO_COUNTDOWN_ITEM_ACTION"
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

            }
            mViews.setOnClickPendingIntent(
                R.id.countdownLlNo,
                PendingIntent.getBroadcast(
                    context,
                    appWidgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        } else {
            //有数据
            mViews.setViewVisibility(R.id.countdownLlNo, View.GONE)
            mViews.setViewVisibility(R.id.countdownLlItem, View.VISIBLE)


            val days = ReminderTimeHelper.getDaysFromToday(countDownModel.startTime)
            val title = CountdownWidgetUtils.buildWidgetTitle(context, countDownModel.title?:"")
            mViews.setTextViewText(R.id.countdownTvTitle, title)
            Logger.debug("title:$title")
            // Each digit view gets one decimal place: 1234 days shows 2, 3 and 4 in the hundreds,
            // tens and ones views, so values above 999 lose their leading digits.
            mViews.setTextViewText(R.id.countdownTvOne, (days % 10).toString())
            mViews.setTextViewText(R.id.countdownTvTen, (days / 10 % 10).toString())
            mViews.setTextViewText(R.id.countdownTvHundred, (days / 100 % 10).toString())
            // A null description becomes the empty string before it is encoded and decoded as
            // UTF-8.
            val description = countDownModel.description.orEmpty()
            val utf = Charset.forName("UTF-8")
            val encodeDescription = String(description.toByteArray(utf), utf)
            Logger.debug("description:$description encodeDescription:$encodeDescription")
            mViews.setTextViewText(R.id.countdownTvDesc, encodeDescription)
            //点击 跳转
            val intent = Intent(context, CountdownWidget::class.java)
                .setAction("com.syteza.calendar.widget.countdown.CLICK_COUNTDOWN_ITEM_ACTION")
            // With FLAG_UPDATE_CURRENT below, these extras replace those of a matching
            // PendingIntent already held for this widget, so a new countdownId reaches the click
            // handler.
            intent.putExtra("COUNTDOWN_ID", countdownId)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            mViews.setOnClickPendingIntent(
                R.id.countdownLlItem,
                PendingIntent.getBroadcast(
                    context,
                    appWidgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }

        // Both branches end here, so each unlocked update gives the widget a complete set of views
        // that replaces what it showed before.
        appWidgetManager.updateAppWidget(appWidgetId, mViews)
    }
}
