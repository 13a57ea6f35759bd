/*
 * Converts between epoch milliseconds, yyyyMMdd day numbers, HH:mm:ss times and calendar fields,
 * using the device's default locale and time zone. Every method works through formatters and a
 * single Calendar held in the object, so each call overwrites the calendar's fields before reading
 * them back.
 */
package utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils2 {

    @SuppressLint("ConstantLocale")
    private val dateFormat =
        SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    @SuppressLint("ConstantLocale")
    private val timeFormat =
        SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    @SuppressLint("ConstantLocale")
    private val dateTimeFormat =
        SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault())

    private val calendar = Calendar.getInstance()

    fun toDateNumber(mills: Long): Long {
        // Formats the instant as eight yyyyMMdd digits and reads them as a number, so later days
        // always give larger values.
        return dateFormat.format(Date(mills)).toLong()
    }

    fun toYearMonthDay(mills: Long): Array<Int> {
        calendar.timeInMillis = mills
        // The month is Calendar's zero-based value, which is the form toMillis expects.
        return arrayOf(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    fun toMillis(year: Int, month: Int, day: Int): Long {
        // Only year, month and day are set, so hour, minute, second and millisecond keep whatever
        // the shared calendar last held.
        calendar.set(year, month, day)
        return calendar.timeInMillis
    }

    fun formatTime(mills: Long): String {
        return timeFormat.format(Date(mills))
    }

    fun parseDateToMillis(mills: Long): Long {
        // Inputs below 100 give -1. A failed or null parse falls back to the current time instead
        // of throwing, and a parsed day number yields midnight at the start of that day.
        if (mills < 100) {
            return -1
        }
        val dateNum = mills.toString()
        var date: Date?
        try {
            date = dateFormat.parse(dateNum) ?: Date()
        } catch (e: Exception) {
            e.printStackTrace()
            date = Date()
        }
        try {
            calendar.time = date
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return calendar.timeInMillis
    }

    fun parseDateTimeToMillis(date: Long, time: String): Long {
        val dateTime = "$date $time"
        var result: Date?
        try {
            result = dateTimeFormat.parse(dateTime) ?: Date()
        } catch (e: Exception) {
            e.printStackTrace()
            result = Date()
        }
        try {
            calendar.time = result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return calendar.timeInMillis
    }

    fun endOfDay(mills: Long): Long {
        if (mills < 100) {
            return mills
        }
        // Inputs below 100 are returned unchanged, and the millisecond field of the input is kept.
        calendar.timeInMillis = mills
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        return calendar.timeInMillis
    }
}
