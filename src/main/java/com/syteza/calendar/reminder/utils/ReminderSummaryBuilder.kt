package com.syteza.calendar.reminder.utils

import android.content.Context
import android.text.format.DateUtils
import app.util.DeviceVersion
import com.syteza.calendar.R

/**
 * Texts of the day-based reminders (countdown, anniversary, birthday).
 */
object ReminderSummaryBuilder {

    /**
     * Appends the label of each lead time set in [flags] (bits as in ReminderMultiSelectActivity:
     * 0x1 same day, 0x2 one day, 0x40 two days, 0x4 three days, 0x8 one week, 0x10 fifteen days,
     * 0x20 one month), each followed by a one-character separator.
     */
    fun appendReminderSummary(context: Context?, flags: Int, out: StringBuffer) {
        if (context == null) return
        val separator = if (DeviceVersion.isChineseLocale()) "，" else ","
        val labels = arrayOf(
            1 to R.string.str_current_day,
            2 to R.string.str_1_day_ahead,
            0x40 to R.string.str_2_day_ahead,
            4 to R.string.str_3_days_ahead,
            8 to R.string.str_1_week_ahead,
            0x10 to R.string.str_15_days_ahead,
            0x20 to R.string.str_1_month_ahead
        )
        for ((bit, label) in labels) {
            if (flags and bit != 0) {
                out.append(context.getString(label)).append(separator)
            }
        }
    }

    /** The date of [millis] with its weekday, e.g. "Wednesday, December 16, 2026". */
    fun formatDateTime(context: Context?, millis: Long): String {
        if (context == null) return ""
        return DateUtils.formatDateTime(
            context, millis,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_WEEKDAY
        )
    }
}
