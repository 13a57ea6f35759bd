/*
 * Builds the summary lines shown for a reminder: an alert summary from a bit mask, a schedule line
 * and a remaining-time line. getReminderTimeText hands state 0 to
 * ReminderDateFormatter.formatRepeatRangeSimple and formats other states itself with LunarUtil.
 * getRemainingText joins the number and word texts from ReminderTimeHelper. A null context gives
 * an empty string in every method.
 */
package com.syteza.calendar.reminder.utils

import android.content.Context
import app.calendar.data.LunarUtil
import app.util.DeviceVersion
import com.syteza.calendar.R
import com.syteza.calendar.provider.CardReminderProvider
import java.util.Calendar

object ReminderInfoFormatter {

    /**
     * Same bits and label order as ReminderDateFormatter.getAlertLabel. The result is prefixed
     * with reminderinfo_lable, including in the no_alert case, and has no trailing space.
     */
    fun getAlertSummary(context: Context?, reminderInfoFlag: Int): String {
        if (context == null) return ""
        val current = reminderInfoFlag and 1
        val oneDay = reminderInfoFlag and 2
        val twoDays = reminderInfoFlag and 0x40
        val threeDays = reminderInfoFlag and 4
        val oneWeek = reminderInfoFlag and 8
        val fifteenDays = reminderInfoFlag and 0x10
        val oneMonth = reminderInfoFlag and 0x20
        val buffer = StringBuilder()
        if (current == 0 && oneDay == 0 && twoDays == 0 && threeDays == 0 && oneWeek == 0 && fifteenDays == 0 && oneMonth == 0) {
            buffer.append(context.getString(R.string.no_alert))
            return context.getString(R.string.reminderinfo_lable) + buffer
        }
        val separator = if (DeviceVersion.isChineseLocale()) "，" else ","
        if (current != 0) {
            buffer.append(context.getString(R.string.str_current_day))
            buffer.append(separator)
        }
        if (oneDay != 0) {
            buffer.append(context.getString(R.string.str_1_day_ahead))
            buffer.append(separator)
        }
        if (twoDays != 0) {
            buffer.append(context.getString(R.string.str_2_day_ahead))
            buffer.append(separator)
        }
        if (threeDays != 0) {
            buffer.append(context.getString(R.string.str_3_days_ahead))
            buffer.append(separator)
        }
        if (oneWeek != 0) {
            buffer.append(context.getString(R.string.str_1_week_ahead))
            buffer.append(separator)
        }
        if (fifteenDays != 0) {
            buffer.append(context.getString(R.string.str_15_days_ahead))
            buffer.append(separator)
        }
        if (oneMonth != 0) {
            buffer.append(context.getString(R.string.str_1_month_ahead))
            buffer.append(separator)
        }
        // Removes the last separator. At least one label was added, so the buffer is never empty
        // here.
        val content = buffer.substring(0, buffer.length - 1)
        return context.getString(R.string.reminderinfo_lable) + content
    }

    fun getReminderTimeText(
        context: Context?,
        state: Int,
        dateMilli: Long,
        repeatType: Int
    ): String {
        if (context == null) return ""
        // State 0 uses the solar formatter. Any other state is shown with the repeatyear prefix,
        // then the lunar month and day, then the time.
        return if (state == 0) {
            ReminderDateFormatter.formatRepeatRangeSimple(context, repeatType, dateMilli)
        } else {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = dateMilli
            val lunarInstance = LunarUtil.obtain(context)
            // Calendar.MONTH is passed as is, so the month is zero-based (January is 0).
            val lunarDate = lunarInstance.toLunarDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            var hour = calendar.get(Calendar.HOUR_OF_DAY).toString()
            var minute = calendar.get(Calendar.MINUTE).toString()
            // Pads to two digits, so 9:05 becomes 09:05.
            if (hour.length < 2) hour = "0$hour"
            if (minute.length < 2) minute = "0$minute"
            val timeStr = "$hour:$minute"
            context.resources.getString(R.string.repeatyear) +
                    lunarInstance.formatMonthDay(lunarDate) + " " + timeStr
        }
    }

    fun getRemainingText(context: Context?, hasAlarm: Int, eventId: Long): String {
        if (context == null) return ""
        return if (hasAlarm == 0) {
            context.resources.getString(R.string.str_alarm_closed)
        } else {
            val provider = CardReminderProvider.getInstance(context)
            // A missing provider, or a null alarm time, falls back to 0, which lies in the past.
            // The day count is then empty and the text reads reminder_expired.
            val nextAlarmTime = provider?.getAlarmTime(eventId, System.currentTimeMillis()) ?: 0L
            val daysFromToday = ReminderTimeHelper.getDaysFromTodayText(nextAlarmTime)
            val daysLeft = ReminderTimeHelper.getDaysLeftText(context, nextAlarmTime)
            // For an alarm five days ahead this joins "5" with day_left_ind. For today or tomorrow
            // the number part is empty and only the word remains.
            daysFromToday + daysLeft
        }
    }
}
