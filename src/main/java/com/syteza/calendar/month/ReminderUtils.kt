package com.syteza.calendar.month

import android.content.Context
import android.util.SparseArray
import app.calendar.data.LunarUtil
import app.holiday.HolidayUtil
import app.util2.LocaleUtils
import calendar.date.CalendarUtils
import com.syteza.calendar.R
import com.syteza.calendar.utils.CalendarUtils.getBooleanPreference
import com.syteza.calendar.widget.calendarview.CalendarDate
import java.util.Calendar

/** Turns the items loaded per day into the marks the month view draws. */
class ReminderUtils private constructor() {

    /**
     * The marks of each Julian day from [start] to [end], keyed by [CalendarDate.toString]: a dot
     * (scheme type 1) on each day that holds items, the day's festivals (type 4, ";"-separated)
     * and its lunar day (type 5), as the lunar and festival settings allow, and, with the public
     * holiday setting on, the holiday store's days off (type 3) and workdays (type 2).
     */
    fun loadEventsInRange(
        context: Context?,
        start: Int,
        end: Int,
        events: SparseArray<out List<Any?>>
    ): HashMap<String, CalendarDate> {
        val marks = HashMap<String, CalendarDate>()
        val showLunar = getBooleanPreference(context, "preferences_show_lunar", LocaleUtils.isSimplifiedChinese())
        val showFestival = getBooleanPreference(context, "preferences_show_festival", LocaleUtils.isChineseLocale())
        val lunarUtil = if (context != null && (showLunar || showFestival)) LunarUtil.obtain(context) else null
        val showHolidays = getBooleanPreference(context, "preferences_show_offical_holiday", LocaleUtils.isChineseOrEnglish())
        val holidays = if (context != null && showHolidays) HolidayUtil(context) else null
        for (julianDay in start..end) {
            val day = CalendarUtils.toCalendar(julianDay, null)
            val year = day[Calendar.YEAR]
            val month = day[Calendar.MONTH]
            val dayOfMonth = day[Calendar.DAY_OF_MONTH]
            val schemes = ArrayList<CalendarDate.Scheme2>()
            if (!events.get(julianDay).isNullOrEmpty()) {
                schemes.add(CalendarDate.Scheme2(1, 0, ""))
            }
            // The badge's text is its string's id; its colour shows on today.
            when (holidays?.getStatus(year, julianDay)) {
                1 -> schemes.add(CalendarDate.Scheme2(3, context!!.getColor(R.color.month_view_holiday_tag_color), R.string.holiday.toString()))
                2 -> schemes.add(CalendarDate.Scheme2(2, context!!.getColor(R.color.month_view_work_tag_color), R.string.work.toString()))
            }
            // The lunar tables cover 1901 to 2049.
            if (lunarUtil != null && year in 1901..2049) {
                val festival = if (showFestival) lunarUtil.getFestivalText(year, month, dayOfMonth) else ""
                if (festival.isNotEmpty()) schemes.add(CalendarDate.Scheme2(4, 0, festival))
                val lunar = if (showLunar) lunarUtil.getDayName(year, month, dayOfMonth) else null
                if (!lunar.isNullOrEmpty()) schemes.add(CalendarDate.Scheme2(5, 0, lunar))
            }
            if (schemes.isEmpty()) continue
            val date = CalendarDate()
            date.year = year
            date.month = month + 1
            date.day = dayOfMonth
            date.schemes = schemes
            marks[date.toString()] = date
        }
        return marks
    }

    /** The day, or the month's last day when the month is shorter; the month is 1-based. */
    fun clampDay(year: Int, month: Int, day: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        return day.coerceIn(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
    }

    companion object {
        val instance = ReminderUtils()
    }
}
