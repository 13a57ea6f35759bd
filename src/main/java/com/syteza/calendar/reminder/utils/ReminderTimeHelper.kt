/*
 * Converts times into the day counts and durations shown on reminders. Day differences compare
 * Julian day numbers of the target and of now, so times of day are ignored. The number from
 * getDaysFromTodayText and the word from getDaysLeftText are built separately and joined by
 * ReminderInfoFormatter.getRemainingText. The half-hour helpers round a time up to the next :30 or
 * :00.
 */
package com.syteza.calendar.reminder.utils

import android.content.Context
import android.text.format.Time
import com.syteza.calendar.R
import calendar.date.CalendarUtils
import java.util.Calendar
import kotlin.math.abs

object ReminderTimeHelper {
    /**
     * 3725 seconds gives 1 hour and 2 minutes, and leftover seconds are dropped. Exactly 3600 is
     * not above the limit and shows as 60 minutes. Negative input lands in the seconds branch.
     */
    @JvmStatic
    fun formatDurationSeconds(context: Context, seconds: Int): String {
        return if (seconds > 3600) {
            val hours = seconds / 3600
            val minutes = seconds % 3600 / 60
            "" + hours + context.resources.getString(R.string.hour_text) + minutes + context.resources.getString(
                R.string.min_text
            )
        } else if (seconds >= 60) {
            (seconds / 60).toString() + context.resources.getString(R.string.min_text)
        } else {
            seconds.toString() + context.resources.getString(R.string.sec_text)
        }
    }

    fun getDaysFromToday(targetMillis: Long): Int {
        val targetTime = Time()
        targetTime.set(targetMillis)
        val nowTime = Time()
        nowTime.setToNow()
        val targetJulian = Time.getJulianDay(targetMillis, targetTime.gmtoff)
        val nowJulian = Time.getJulianDay(nowTime.toMillis(true), nowTime.gmtoff)
        // Past days and today both give 0, so the result is never negative.
        return if (targetJulian < nowJulian || targetJulian == nowJulian) 0
        else abs((targetJulian - nowJulian).toDouble()).toInt()
    }

    fun getDaysFromTodayText(targetMillis: Long): String {
        val targetTime = Time()
        targetTime.set(targetMillis)
        val nowTime = Time()
        nowTime.setToNow()
        val targetJulian = Time.getJulianDay(targetMillis, targetTime.gmtoff)
        val nowJulian = Time.getJulianDay(nowTime.toMillis(true), nowTime.gmtoff)
        // Past, today and tomorrow give an empty string, because getDaysLeftText supplies the
        // words for those cases.
        return if (targetJulian < nowJulian || targetJulian == nowJulian || targetJulian == nowJulian + 1) ""
        else "" + abs((targetJulian - nowJulian).toDouble()).toLong()
    }

    fun getDaysLeftText(context: Context, targetMillis: Long): String {
        val targetCal = Calendar.getInstance()
        targetCal.timeInMillis = targetMillis
        val targetDay = CalendarUtils.getJulianDay(targetCal)
        val todayDay = CalendarUtils.getJulianDay(Calendar.getInstance())
        return when {
            targetDay < todayDay -> context.getString(R.string.reminder_expired)
            targetDay == todayDay -> context.getString(R.string.today)
            targetDay == todayDay + 1 -> context.getString(R.string.tomorrow)
            else -> context.getString(R.string.day_left_ind)
        }
    }

    fun getNextHalfHourMillis(): Long {
        val cal = Calendar.getInstance()
        // Minutes 0 to 30 move to :30 of the same hour, so 10:00 and 10:30 both give 10:30. Later
        // minutes go to :00 of the next hour, with Calendar's default leniency carrying HOUR past
        // 11 into the next half-day.
        if (cal.get(Calendar.MINUTE) <= 30) {
            cal.set(Calendar.MINUTE, 30)
        } else {
            cal.set(Calendar.HOUR, cal.get(Calendar.HOUR) + 1)
            cal.set(Calendar.MINUTE, 0)
        }
        cal.set(Calendar.SECOND, 0)
        return cal.timeInMillis
    }

    fun getHalfHourAfter(baseTime: Long): Long {
        val cal = Calendar.getInstance()
        // A baseTime of zero or less keeps the current time, so the result then matches
        // getNextHalfHourMillis.
        if (baseTime > 0) cal.timeInMillis = baseTime
        if (cal.get(Calendar.MINUTE) <= 30) {
            cal.set(Calendar.MINUTE, 30)
        } else {
            cal.set(Calendar.HOUR, cal.get(Calendar.HOUR) + 1)
            cal.set(Calendar.MINUTE, 0)
        }
        cal.set(Calendar.SECOND, 0)
        return cal.timeInMillis
    }
}
