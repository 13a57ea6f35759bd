/*
 * Helpers that CountdownWidgetUpdater and the widget rely on. Per-widget countdown ids live in one
 * private SharedPreferences file under keys of the form appwidget_<widgetId>: saveCountdownId
 * writes them, getCountdownId reads them and clearCountdownId removes them. endOfDay and
 * endOfDayAfterTwoYears give the bounds that decide whether a countdown can be shown, and
 * adjustTextSizes rescales text against the density saved by WidgetUtils. notifyCountdownChanged
 * broadcasts to CountdownWidget so that it refreshes.
 */
package com.syteza.calendar.widget.countdown

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.widget.RemoteViews
import app.util.DeviceVersion
import app.util2.Logger
import calendar.widget.WidgetUtils
import com.syteza.calendar.R
import java.nio.charset.Charset
import java.util.Calendar

object CountdownWidgetUtils {

    /**
     * 标题最多保留前4个字符
     */
    fun buildWidgetTitle(context: Context, title:String):String{
        // Length counts UTF-16 chars, so "Birthday" becomes "Birt", and a character outside the
        // Basic Multilingual Plane counts as two.
        val nowTitle = if (title.length > 4) title.substring(0, 4) else title
        val utf = Charset.forName("UTF-8")
        val encodeTitle = String(nowTitle.toByteArray(utf), utf)
        Logger.debug("nowTitle:$nowTitle encodeTitle:$encodeTitle")
        // The shortened title is the format argument of the countdown_widget_title string.
        return context.getString(R.string.countdown_widget_title, encodeTitle)
    }
    /**
     * 获取日期当天 的 最后时间毫秒数
     * @param time Long 要获取时间的日期的时间毫秒数的Long值
     * @return Long 返回时间毫秒数的Long值
     */
    fun endOfDay(time: Long): Long = Calendar.getInstance().also {
        it.timeInMillis = time
        it[Calendar.HOUR_OF_DAY] = 23
        it[Calendar.MINUTE] = 59
        it[Calendar.SECOND] = 59
    }.timeInMillis


    fun endOfDayAfterTwoYears(time: Long): Long = Calendar.getInstance().also {
        // 2*365*24*3600 is 63,072,000 and still an Int; the 1000L makes the final product the Long
        // 63,072,000,000, which an Int could not hold. The span is a fixed 730 days, with no leap
        // day counted.
        it.timeInMillis = time + 2*365 * 24 * 3600 * 1000L
        it[Calendar.HOUR_OF_DAY] = 23
        it[Calendar.MINUTE] = 59
        it[Calendar.SECOND] = 59
    }.timeInMillis

    /**
     * 调整控件文字尺寸
     *
     * @param context 上下文
     * @param views 小部件视图
     */
    fun adjustTextSizes(context: Context, views: RemoteViews) {
        val defaultDensity = WidgetUtils.getDensity()    //初始化时保存的density
        val resources = context.resources
        //现在的density
        val nowDensity = resources.displayMetrics.density
        Logger.debug("nowDensity:$nowDensity  defaultDensity:$defaultDensity")
        // When the density saved by WidgetUtils equals the current one, the sizes from the layout
        // stay as they are.
        if (defaultDensity == nowDensity){
            Logger.debug("defaultDensity == nowDensity,Do nothing")
            return
        }
        // Each size is scaled back to the saved density: a 16dp dimension read at density 3.0 is
        // 48px, and with a saved density of 2.0 it becomes 48 / 3.0 * 2.0 = 32px.
        views.setTextViewTextSize(
                R.id.countdownTvTitle,
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.countdown_widget_title) / nowDensity * defaultDensity
        )
        views.setTextViewTextSize(
                R.id.countdownTvNo,
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.countdown_widget_no_data_text) / nowDensity * defaultDensity
        )
        views.setTextViewTextSize(
                R.id.countdownTvNoData,
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.countdown_widget_no_data_text) / nowDensity * defaultDensity
        )
        var digitIndex =0
        arrayOf(
                R.id.countdownTvHundred, R.id.countdownTvTen, R.id.countdownTvOne
        ).forEach { textViewId ->
            views.setTextViewTextSize(
                    textViewId,
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.countdown_widget_number) / nowDensity * defaultDensity
            )
            // toInt truncates, so a scaled padding of 5.9px becomes 5px on both sides.
            val padding =  (resources.getDimension(R.dimen.countdown_widget_number_padding) / nowDensity * defaultDensity).toInt()
            views.setViewPadding(
                    textViewId, padding, 0, padding, 0
            )
            // digitIndex 0 is the hundreds view, so only the tens and ones views get a start
            // margin.
            if (digitIndex !=0){
                //除第一个数字外，设置起始外边距
                if (DeviceVersion.isAndroid12OrLater()) {
                    views.setViewLayoutMargin(
                            textViewId,
                            RemoteViews.MARGIN_START,
                            resources.getDimension(R.dimen.countdown_widget_number_margin)  / nowDensity * defaultDensity,
                            0
                    )
                }
            }
            digitIndex++

        }
        views.setTextViewTextSize(
                R.id.countdownTvDesc,
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.countdown_widget_number_right_day) / nowDensity * defaultDensity,
        )
        views.setTextViewTextSize(
                R.id.countdownTvUnit,
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.countdown_widget_number_right_day) / nowDensity * defaultDensity
        )
    }


    /**
     * 获取保存的id
     * @param context Context.
     * @param appWidgetId ID of the widget whose layout is being updated.
     */
    fun getCountdownId(context: Context, appWidgetId: Int): Long {
        // The result is 0 when nothing was saved for this widget.
        val prefs = context.getSharedPreferences("com.syteza.calendar.widget.countdown.COUNTDOWN_PREFS_NAME", Context.MODE_PRIVATE)
        return prefs.getLong("appwidget_" + appWidgetId, 0)
    }
    /**
     * 保存id到SP中
     * @param context Context.
     * @param appWidgetId ID of the widget whose layout is being updated.
     * @param countdownId ID of event whose widget is being updated.
     */
    fun saveCountdownId(context: Context, appWidgetId: Int, countdownId: Long) {
        val prefs = context.getSharedPreferences("com.syteza.calendar.widget.countdown.COUNTDOWN_PREFS_NAME", Context.MODE_PRIVATE)
        val prefsEditor = prefs.edit()
        // The key must match the one built in getCountdownId; apply writes to disk asynchronously,
        // while the in-memory value changes at once.
        prefsEditor.putLong("appwidget_" + appWidgetId, countdownId)
        prefsEditor.apply()
    }

    /**
     * 删除存在 SP 中与 appWidgetId 匹配的值
     */
    fun clearCountdownId(context: Context, appWidgetId: Int) {
        val prefs = context.getSharedPreferences("com.syteza.calendar.widget.countdown.COUNTDOWN_PREFS_NAME", Context.MODE_PRIVATE)
        val prefsEditor = prefs.edit()
        // After removal, getCountdownId returns its default for this widget.
        prefsEditor.remove("appwidget_" + appWidgetId)
        prefsEditor.apply()
    }

    /**
     * 通知更新小部件
     */
    fun notifyCountdownChanged(context: Context?){
        // Nothing is sent when context is null or no CountdownWidget is placed on the home screen.
        if (context == null || !WidgetUtils.hasWidgets(
                context,
                CountdownWidget::class.java
            )
        ) {
            Logger.warn("Context is null || Widget No Exists")
            return
        }
        val intent = Intent("com.syteza.calendar.widget.countdown.COUNTDOWN_CHANGED_ACTION").apply {
            // Setting the component makes this an explicit broadcast delivered only to
            // CountdownWidget.
            component = ComponentName(context, CountdownWidget::class.java)
        }
        context.sendBroadcast(intent)
        Logger.info("发送倒数日发生改变的广播")
    }
}
