package calendar.date

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Julian day numbers, as the lists, widgets and loaders key their days: day 2440588 is 1970-01-01.
 * A calendar's day counts by its own date fields, whatever its time zone.
 */
object CalendarUtils {
    private const val EPOCH_JULIAN_DAY = 2440588
    private const val DAY_MILLIS = 86_400_000L

    @JvmStatic
    fun getJulianDay(calendar: Calendar): Int {
        val utc = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        utc.clear()
        utc.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        return Math.floorDiv(utc.timeInMillis, DAY_MILLIS).toInt() + EPOCH_JULIAN_DAY
    }

    /** The start of the given Julian day in the zone named (the default zone when null). */
    @JvmStatic
    fun toCalendar(julianDay: Int, timeZone: String?): Calendar {
        val utc = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        utc.timeInMillis = (julianDay - EPOCH_JULIAN_DAY) * DAY_MILLIS
        val day = Calendar.getInstance(if (timeZone == null) TimeZone.getDefault() else TimeZone.getTimeZone(timeZone))
        day.clear()
        day.set(utc[Calendar.YEAR], utc[Calendar.MONTH], utc[Calendar.DAY_OF_MONTH])
        return day
    }

    @JvmStatic
    fun isLeapYear(year: Int): Boolean = GregorianCalendar().isLeapYear(year)
}
