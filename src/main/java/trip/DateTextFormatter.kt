/*
 * Turns epoch milliseconds into display text and opens the event detail screen for an event id.
 * formatDateTime3 locks on the TimeZone class and switches the JVM default zone to the calendar's
 * configured zone. It then builds separate date, weekday and time strings with DateUtils, restores
 * the previous zone, and joins the three parts in an order that depends on the locale.
 * formatMillis uses one fixed pattern and does not switch zones.
 */
package trip

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.text.format.DateFormat
import android.text.format.DateUtils
import app.util.DeviceVersion
import com.syteza.calendar.analytical.AnalyticalEventInfoActivity
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.utils.CalendarUtils
import java.text.SimpleDateFormat
import java.util.TimeZone

object DateTextFormatter {
    fun formatMillis(millis: Long): String {
        // A new SimpleDateFormat is built on each call, so the formatter is never shared between
        // threads; it takes the JVM default time zone in effect at that moment, not the calendar's
        // zone.
        return SimpleDateFormat("yyyy年MM月dd日HH:mm").format(millis)
    }

    fun formatDateTime3(context: Context?, timeMills: Long): String {
        var flags2: Int
        // These flags control only the time part: noon and midnight are capitalised, and 24-hour
        // output follows the device setting checked just below.
        flags2 = DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_CAP_NOON or
                DateUtils.FORMAT_CAP_MIDNIGHT
        if (DateFormat.is24HourFormat(context)) {
            flags2 = flags2 or DateUtils.FORMAT_24HOUR
        }
        val flags = DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE or
                DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_ABBREV_MONTH
        var date: String? = null
        var week: String? = null
        var time: String? = null
        // Format in the calendar's configured time zone, then restore the default one
        synchronized(TimeZone::class.java) {
            // The current default is saved before the swap so the finally block can put it back
            // even if formatting throws.
            val previousTimezone = TimeZone.getDefault()
            val realTimezone = CalendarUtils.getTimeZone(context, null)
            TimeZone.setDefault(TimeZone.getTimeZone(realTimezone))
            try {
                date = DateUtils.formatDateTime(context, timeMills, flags)
                // The weekday is formatted on its own so the return statement can place it before
                // or after the date.
                week = DateUtils.formatDateTime(context, timeMills, DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY)
                time = DateUtils.formatDateTime(context, timeMills, flags2)
            } finally {
                // Put back the default time zone that was in effect before.
                TimeZone.setDefault(previousTimezone)
            }
        }
        // For example, a Chinese locale yields "date week time", and any other locale yields
        // "week, date time" with a comma after the weekday.
        return if (DeviceVersion.isChineseLocale()) "$date $week $time"
        else "$week, $date $time"
    }

    fun openEventDetail(context: Context?, eventId: Long) {
        val intent = Intent(context, AnalyticalEventInfoActivity::class.java)
        intent.setData(ContentUris.withAppendedId(CalendarContract2.Event2.eventUri, eventId))
        // NEW_TASK allows the start from a non-activity context, and CLEAR_TASK replaces whatever
        // was already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("id", eventId)
        // With a null context the intent is built but no activity is started.
        context?.startActivity(intent)
    }
}
