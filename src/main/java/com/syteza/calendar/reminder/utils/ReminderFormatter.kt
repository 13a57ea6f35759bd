package com.syteza.calendar.reminder.utils

import android.content.Context
import android.text.format.DateUtils
import app.calendar.data.LunarUtil
import app.reminder.model.ReminderModel
import com.syteza.calendar.provider.RecurrenceHelper
import com.syteza.calendar.reminder.ReminderConstants
import java.util.Calendar

/**
 * Texts and codes of the reminder editor. A reminder's state 1 means its date is lunar; its
 * alarmType is the repeat code of RepeatSelectedActivity (0 none ... 6 yearly, 7 custom rule);
 * its alarmTime is a position in reminder_minutes_labels, -1 for no alert.
 */
object ReminderFormatter {

    private fun lunar(context: Context, millis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        return LunarUtil.obtain(context).getLunarMonthDay(
            calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
        )
    }

    private fun solar(context: Context, millis: Long): String =
        DateUtils.formatDateTime(
            context, millis,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_WEEKDAY
        )

    private fun time(context: Context, millis: Long): String =
        DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_TIME)

    /** The date in the reminder's own calendar, e.g. "Wednesday, December 16, 2026" or "冬月初七". */
    fun formatDate(context: Context?, model: ReminderModel): String {
        if (context == null) return ""
        return if (model.state == 1) lunar(context, model.startTime) else solar(context, model.startTime)
    }

    /** The date in the other calendar: the lunar date of a solar reminder and the other way. */
    fun formatOtherDate(context: Context?, model: ReminderModel): String {
        if (context == null) return ""
        return if (model.state == 1) solar(context, model.startTime) else lunar(context, model.startTime)
    }

    /** The date and the time of day. */
    fun formatDateTime(context: Context?, model: ReminderModel): String {
        if (context == null) return ""
        return formatDate(context, model) + " " + time(context, model.startTime)
    }

    /** The repeat: a custom rule in words, otherwise the label of the repeat code. */
    fun formatRepeat(context: Context?, model: ReminderModel): String {
        if (context == null) return ""
        if (model.alarmType == 7 && !model.rule.isNullOrEmpty()) {
            return RecurrenceHelper().getStringFromRule(context, model.rule, model.startTime)
        }
        return ReminderDateFormatter.formatRepeatRange(context, model.alarmType, model.startTime)
    }

    /** The alarm code of a lead-time position of the pickers (0 on time ... 9 one week). */
    fun alarmCodeFromAheadPosition(position: Int): Int = ReminderConstants.minuteOptions[position]

    /** As [alarmCodeFromAheadPosition]; a negative position means no alert (-1). */
    fun alarmCodeFromIndex(index: Int): Int = if (index < 0) -1 else alarmCodeFromAheadPosition(index)

    /** The lead-time position of the default reminder setting: its lowest set bit, -1 for none. */
    fun preferenceToIndex(flags: Int): Int =
        if (flags == 0) -1 else Integer.numberOfTrailingZeros(flags)

    /** The lunar day of a monthly repeat, e.g. "初七". */
    fun monthlyText(context: Context, year: Int, month: Int, day: Int): String {
        val util = LunarUtil.obtain(context)
        return util.getDayTextOfDate(util.toLunarDate(year, month, day)) ?: ""
    }

    /** The lunar month and day of a yearly repeat, e.g. "冬月初七". */
    fun yearlyText(context: Context, year: Int, month: Int, day: Int): String =
        LunarUtil.obtain(context).getLunarMonthDay(year, month, day)
}
