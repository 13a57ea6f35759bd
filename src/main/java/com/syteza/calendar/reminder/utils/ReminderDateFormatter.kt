/*
 * Turns reminder data into display strings and deletes reminder rows. The alert-label builder
 * reads a bit mask. The two repeat formatters switch on a repeat type code (0 to 5, with any other
 * value treated as yearly), build a label from string resources, and append the reminder time
 * formatted by DateUtils.formatDateRange in the zone from CalendarUtils.getTimeZone. The three
 * delete helpers share one sequence: delete the row at a base URI plus "/" plus id through the
 * ContentResolver, schedule an account sync, then broadcast a widget change. No state is kept
 * between calls.
 */
package com.syteza.calendar.reminder.utils

import android.content.Context
import android.net.Uri
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.text.format.Time
import app.util.DeviceVersion
import com.syteza.calendar.R
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.utils.CalendarUtils
import com.syteza.calendar.widget.countdown.CountdownWidgetUtils
import calendar.allevent.AllEventWidgetHelper
import calendar.date.weekdayNames
import java.util.Formatter
import java.util.Locale
import account.sync.AccountSyncManager

object ReminderDateFormatter {

    /**
     * Deletes the row whose id is appended as a path segment to rememberUri. The sync job and the
     * widget broadcast run whatever the delete count is, even when no row matched.
     */
    @JvmStatic
    fun deleteReminder(context: Context?, reminderId: Long) {
        // A null context makes the call a no-op, so nothing is deleted or synced.
        if (context == null) return
        val reminderUri = Uri.parse(CalendarContract2.Event2.rememberUri.toString() + "/" + reminderId)
        context.contentResolver.delete(reminderUri, null, null)
        AccountSyncManager.scheduleSyncJob(context)
        AllEventWidgetHelper.sendChangedBroadcasts(context)
    }

    /**
     * Builds a separated list of advance-alert labels from a bit mask, one label per set bit. The
     * order follows the checks below, not bit order: 0x40 is listed between 0x2 and 0x4. For
     * alertFlag 0x3 the result is the current-day label, the separator, the one-day label, then a
     * trailing space.
     */
    @JvmStatic
    fun getAlertLabel(context: Context, alertFlag: Int): String {
        val buffer = StringBuilder()
        val finalBuffer = StringBuilder()
        // Both separators are a single character, which the one-character trim at the end relies
        // on.
        val sep = if (DeviceVersion.isChineseLocale()) "，" else ","
        if (alertFlag and 0x1 != 0) {
            buffer.append(context.getString(R.string.str_current_day)).append(sep)
        }
        if (alertFlag and 0x2 != 0) {
            buffer.append(context.getString(R.string.str_1_day_ahead)).append(sep)
        }
        if (alertFlag and 0x40 != 0) {
            buffer.append(context.getString(R.string.str_2_day_ahead)).append(sep)
        }
        if (alertFlag and 0x4 != 0) {
            buffer.append(context.getString(R.string.str_3_days_ahead)).append(sep)
        }
        if (alertFlag and 0x8 != 0) {
            buffer.append(context.getString(R.string.str_1_week_ahead)).append(sep)
        }
        if (alertFlag and 0x10 != 0) {
            buffer.append(context.getString(R.string.str_15_days_ahead)).append(sep)
        }
        if (alertFlag and 0x20 != 0) {
            buffer.append(context.getString(R.string.str_1_month_ahead)).append(sep)
        }
        // Bits outside 0x7F add nothing, so a mask of 0, or one holding only such bits, yields the
        // no_alert text.
        if (buffer.length == 0) {
            return context.getString(R.string.no_alert)
        }
        // Drops the separator left by the last append and adds one space.
        return finalBuffer.append(buffer.substring(0, buffer.length - 1)).append(" ").toString()
    }

    /**
     * 获取提前提醒的实际毫秒数
     */
    @JvmStatic
    fun getRemindOffsetMillis(advanceIdx: Int): Long {
        // Indexes the minutes option table. An index outside 0 until size gives 0 rather than
        // throwing. An entry of 15 yields 15 * 60 * 1000 = 900000.
        val options = CalendarContract2.ReminderMinutes.reminderMinutesOptions
        if (options.size > advanceIdx && advanceIdx >= 0) {
            return options[advanceIdx] * 60 * 1000L
        }
        return 0L
    }

    /**
     * Describes a reminder's schedule, and every branch formats the same instant date. Returns an
     * empty string when context is null.
     */
    fun formatRepeatRange(context: Context?, repeatType: Int, date: Long): String {
        var result = ""
        if (context == null) return result

        val arrayWeek = weekdayNames(DateUtils.LENGTH_MEDIUM)
        // Both variants show the time. The 24-hour one only adds FORMAT_24HOUR, following the
        // system clock setting.
        val fmt24 = if (DateFormat.is24HourFormat(context)) {
            DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_24HOUR or DateUtils.FORMAT_ABBREV_MONTH
        } else {
            DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_MONTH
        }

        when (repeatType) {
            // One-time: full date with year, then weekday, then time, each from its own
            // formatDateRange call and joined by spaces.
            0 -> {
                var fmtDate = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                result = (DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, fmtDate, CalendarUtils.getTimeZone(context, null)).toString()
                        + " " + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_SHOW_WEEKDAY, CalendarUtils.getTimeZone(context, null))
                        + " " + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, DateUtils.FORMAT_SHOW_TIME, CalendarUtils.getTimeZone(context, null)))
            }
            1 -> {
                result = (context.getString(R.string.daily)
                        + " " + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, fmt24, CalendarUtils.getTimeZone(context, null)))
            }
            // Returns at once instead of assigning result. The value has the same shape as the
            // daily branch.
            2 -> {
                return context.getString(R.string.weekday) + " " + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, fmt24, CalendarUtils.getTimeZone(context, null))
            }
            // The weekday name comes from arrayWeek indexed by Time.weekDay, which runs from 0 for
            // Sunday to 6 for Saturday, so weekdayNames must follow that order.
            3 -> {
                val string = context.getString(R.string.weekly_on_day)
                val time = Time()
                time.set(date)
                result = String.format(string, arrayWeek[time.weekDay])
                result = (result + " " + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, fmt24, CalendarUtils.getTimeZone(context, null)))
            }
            4 -> {
                val arrayNumbers = context.resources.getStringArray(R.array.ordinal_labels)
                val string = context.getString(R.string.monthly_on_day_count1)
                val time = Time()
                time.set(date)
                // Zero-based week within the month: days 1 to 7 give 0, day 15 gives 2, and days
                // 29 to 31 give 4. So ordinal_labels needs at least five entries.
                val weekOfMonth = (time.monthDay - 1) / 7
                result = String.format(string, arrayNumbers[weekOfMonth], arrayWeek[time.weekDay])
                result = (result + " " + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, fmt24, CalendarUtils.getTimeZone(context, null)))
            }
            // Monthly on a fixed day: monthDay fills the format, for example 15 for the 15th.
            5 -> {
                val string = context.getString(R.string.monthly_on_day1)
                val time = Time()
                time.set(date)
                result = String.format(string, time.monthDay)
                result = (result + " " + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, fmt24, CalendarUtils.getTimeZone(context, null)))
            }
            else -> {
                // Any unlisted repeatType lands here: the date without a year, then the time.
                val string = context.getString(R.string.yearly1)
                val datestring = DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR, CalendarUtils.getTimeZone(context, null)).toString()
                result = (String.format(string, datestring)
                        + " " + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, fmt24, CalendarUtils.getTimeZone(context, null)))
            }
        }
        return result
    }

    /**
     * Same branch layout as formatRepeatRange, but context must be non-null. Its fmt24 sets
     * abbreviated weekday and month flags instead of FORMAT_SHOW_TIME. In branches 1 to 5 the
     * formatted part is appended with no space after the label; only the one-time and yearly
     * branches insert spaces.
     */
    fun formatRepeatRangeSimple(context: Context, repeatType: Int, date: Long): String {
        var result = ""
        val arrayWeek = weekdayNames(DateUtils.LENGTH_MEDIUM)
        val fmt24 = if (DateFormat.is24HourFormat(context)) {
            DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_24HOUR or DateUtils.FORMAT_SHOW_WEEKDAY
        } else {
            DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_SHOW_WEEKDAY
        }
        when (repeatType) {
            0 -> {
                val fmtDate = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
                result = (DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, fmtDate, CalendarUtils.getTimeZone(context, null)).toString()
                        + " " + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_SHOW_WEEKDAY, CalendarUtils.getTimeZone(context, null))
                        + " " + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, DateUtils.FORMAT_SHOW_TIME, CalendarUtils.getTimeZone(context, null)))
            }
            1 -> {
                result = (context.getString(R.string.daily)
                        + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, fmt24, CalendarUtils.getTimeZone(context, null)))
            }
            2 -> {
                result = (context.getString(R.string.weekday)
                        + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, fmt24, CalendarUtils.getTimeZone(context, null)))
            }
            3 -> {
                val string = context.getString(R.string.weekly_on_day)
                val time = Time()
                time.set(date)
                // Uses Time's own %A full weekday name here, not arrayWeek.
                val day = time.format("%A")
                result = String.format(string, day)
                result = (result + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, fmt24, CalendarUtils.getTimeZone(context, null)))
            }
            4 -> {
                val arrayNumbers = context.resources.getStringArray(R.array.ordinal_labels)
                val string = context.getString(R.string.monthly_on_day_count1)
                val time = Time()
                time.set(date)
                // Same week-of-month derivation as in formatRepeatRange, so days 29 to 31 again
                // index the fifth ordinal label.
                val weekOfMonth = (time.monthDay - 1) / 7
                result = String.format(string, arrayNumbers[weekOfMonth], arrayWeek[time.weekDay])
                result = (result + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, fmt24, CalendarUtils.getTimeZone(context, null)))
            }
            5 -> {
                val string = context.getString(R.string.monthly_on_day1)
                val time = Time()
                time.set(date)
                result = String.format(string, time.monthDay)
                result = (result + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, fmt24, CalendarUtils.getTimeZone(context, null)))
            }
            else -> {
                val string = context.getString(R.string.yearly1)
                val datestring = DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR, CalendarUtils.getTimeZone(context, null)).toString()
                result = (String.format(string, datestring)
                        + " " + DateUtils.formatDateRange(context, Formatter(StringBuilder(50), Locale.getDefault()), date, date, fmt24, CalendarUtils.getTimeZone(context, null)))
            }
        }
        return result
    }

    /**
     * Same as deleteReminder but against countdownUri. It also tells the countdown widget to
     * refresh before the general widget broadcast.
     */
    fun deleteCountdownReminder(context: Context?, reminderId: Long) {
        if (context == null) return
        val reminderUri = Uri.parse(CalendarContract2.Event2.countdownUri.toString() + "/" + reminderId)
        context.contentResolver.delete(reminderUri, null, null)
        AccountSyncManager.scheduleSyncJob(context)
        CountdownWidgetUtils.notifyCountdownChanged(context)
        AllEventWidgetHelper.sendChangedBroadcasts(context)
    }

    /**
     * Same delete, sync and broadcast sequence against reminderUri, with no countdown refresh.
     */
    fun deleteSyncReminder(context: Context?, reminderId: Long) {
        if (context == null) return
        val reminderUri = Uri.parse(CalendarContract2.Event2.reminderUri.toString() + "/" + reminderId)
        context.contentResolver.delete(reminderUri, null, null)
        AccountSyncManager.scheduleSyncJob(context)
        AllEventWidgetHelper.sendChangedBroadcasts(context)
    }
}
