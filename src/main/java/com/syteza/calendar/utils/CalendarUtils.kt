package com.syteza.calendar.utils

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.MatrixCursor
import android.text.format.DateUtils
import app.util2.LocaleUtils
import java.util.Calendar
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone

/** The app's settings (the region's preference file that the settings screens write) and time-zone helpers. */
object CalendarUtils {
    private const val KEY_WEEK_START = "preferences_week_start_day"

    @JvmStatic
    fun getSharedPreferences(context: Context?): SharedPreferences =
        context!!.getSharedPreferences(LocaleUtils.getPreferencesName(), Context.MODE_PRIVATE)

    @JvmStatic
    fun getBooleanPreference(context: Context?, key: String, defaultValue: Boolean): Boolean =
        getSharedPreferences(context).getBoolean(key, defaultValue)

    @JvmStatic
    fun putSharedBoolean(context: Context?, key: String, value: Boolean) =
        getSharedPreferences(context).edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getIntPref(context: Context?, key: String, defaultValue: Int): Int =
        getSharedPreferences(context).getInt(key, defaultValue)

    @JvmStatic
    fun setIntPref(context: Context?, key: String, value: Int) =
        getSharedPreferences(context).edit().putInt(key, value).apply()

    @JvmStatic
    fun getStringPref(context: Context?, key: String, defaultValue: String): String =
        getSharedPreferences(context).getString(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun setStringPref(context: Context?, key: String, value: String) =
        getSharedPreferences(context).edit().putString(key, value).apply()

    @JvmStatic
    fun getLongPref(context: Context?, key: String, defaultValue: Long): Long =
        getSharedPreferences(context).getLong(key, defaultValue)

    @JvmStatic
    fun putLong(context: Context?, key: String, value: Long) =
        getSharedPreferences(context).edit().putLong(key, value).apply()

    /** The id of the zone that times are shown in: the device's. The callback is not needed then. */
    @JvmStatic
    fun getTimeZone(context: Context?, callback: Runnable?): String = TimeZone.getDefault().id

    @JvmStatic
    fun formatDateRange(context: Context?, startMillis: Long, endMillis: Long, flags: Int): String {
        val builder = StringBuilder(50)
        return DateUtils.formatDateRange(
            context, Formatter(builder, Locale.getDefault()), startMillis, endMillis, flags,
            getTimeZone(context, null)
        ).toString()
    }

    /**
     * An event's time as the detail screen shows it, in [localTimezone]: index 0 is the date text and
     * index 1, for a timed event within one day, the time text ("10:00 - 11:00"); an all-day event
     * or one over several days is one text at index 0.
     */
    @JvmStatic
    fun formatDateRange(
        startMillis: Long, endMillis: Long, currentMillis: Long, localTimezone: String, allDay: Boolean,
        context: Context
    ): ArrayList<String?> {
        val zone = if (allDay) "UTC" else localTimezone
        fun format(start: Long, end: Long, flags: Int) = DateUtils.formatDateRange(
            context, Formatter(StringBuilder(50), Locale.getDefault()), start, end, flags, zone
        ).toString()
        val dateFlags = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_YEAR
        val result = ArrayList<String?>()
        if (allDay) {
            // All-day events end at the next midnight; the shown range ends on the day before.
            result.add(format(startMillis, maxOf(startMillis, endMillis - DateUtils.DAY_IN_MILLIS), dateFlags))
            return result
        }
        val start = Calendar.getInstance(TimeZone.getTimeZone(localTimezone)).apply { timeInMillis = startMillis }
        val end = Calendar.getInstance(TimeZone.getTimeZone(localTimezone)).apply { timeInMillis = endMillis }
        if (start[Calendar.YEAR] == end[Calendar.YEAR] && start[Calendar.DAY_OF_YEAR] == end[Calendar.DAY_OF_YEAR]) {
            result.add(format(startMillis, startMillis, dateFlags))
            result.add(format(startMillis, endMillis, DateUtils.FORMAT_SHOW_TIME))
        } else {
            result.add(format(startMillis, endMillis, dateFlags or DateUtils.FORMAT_SHOW_TIME))
        }
        return result
    }

    /**
     * The short name of the zone times are shown in, when the event was made in another zone; null
     * when both are the same.
     */
    @JvmStatic
    fun formatTimeZoneLabel(startMillis: Long, localTimezone: String, eventTimezone: String?): String? {
        if (localTimezone == eventTimezone) return null
        val zone = TimeZone.getTimeZone(localTimezone)
        return zone.getDisplayName(zone.inDaylightTime(java.util.Date(startMillis)), TimeZone.SHORT)
    }

    /** The ready answers offered when e-mailing an event's guests. */
    @JvmStatic
    fun getQuickResponses(context: Context): Array<String> =
        context.resources.getStringArray(com.syteza.calendar.R.array.quick_response_defaults)

    /**
     * The first day of the week, 0 for Sunday to 6 for Saturday, from the week-start setting: a
     * [Calendar] day constant (1 = Sunday ... 7 = Saturday), or "-1" for the locale's.
     */
    @JvmStatic
    fun getFirstDayOfWeek(context: Context?, startWeekDay: String?): Int {
        val day = if (startWeekDay == null || startWeekDay == "-1") Calendar.getInstance().firstDayOfWeek
        else startWeekDay.toInt()
        return day - 1
    }

    /** Whether the week start is set by the user rather than taken from the locale. */
    @JvmStatic
    fun isUseWeekStartPref(context: Context?): Boolean =
        getSharedPreferences(context).getString(KEY_WEEK_START, LocaleUtils.getRegionCode()) != "-1"

    /** A copy of the cursor's rows, so that the cursor can be closed; null stays null. */
    @JvmStatic
    fun matrixCursorFromCursor(cursor: Cursor?): MatrixCursor? {
        if (cursor == null) return null
        val copy = MatrixCursor(cursor.columnNames, cursor.count)
        cursor.moveToPosition(-1)
        while (cursor.moveToNext()) {
            copy.addRow(Array<Any?>(cursor.columnCount) { cursor.getString(it) })
        }
        return copy
    }
}
