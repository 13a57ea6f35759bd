package datetime

import java.util.Calendar
import java.util.TimeZone

/**
 * A date and time in a time zone (by default the device's), in the manner of android.text.format.Time:
 * fields are set one by one and normalize() folds overflowing fields (minute 60, day 32) into the next.
 */
class CalendarDateTime(timezone: String = TimeZone.getDefault().id) {
    private val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone))

    fun setMillis(millis: Long) {
        calendar.timeInMillis = millis
    }

    fun toMillis(): Long = calendar.timeInMillis

    /** Recomputes every field from the ones set, so out-of-range values roll over. */
    fun normalize() {
        calendar.timeInMillis = calendar.timeInMillis
    }

    fun getTimezone(): String = calendar.timeZone.id

    /** Keeps the wall-clock fields and reads them in the given zone from now on. */
    fun setTimezone(timezone: String) {
        val fields = IntArray(6) { calendar[FIELDS[it]] }
        calendar.timeZone = TimeZone.getTimeZone(timezone)
        for (i in FIELDS.indices) calendar[FIELDS[i]] = fields[i]
        normalize()
    }

    fun monthDay(): Int = calendar[Calendar.DAY_OF_MONTH]

    fun getHour(): Int = calendar[Calendar.HOUR_OF_DAY]
    fun setHour(hour: Int) { calendar[Calendar.HOUR_OF_DAY] = hour }
    fun getMinute(): Int = calendar[Calendar.MINUTE]
    fun setMinute(minute: Int) { calendar[Calendar.MINUTE] = minute }
    fun setSecond(second: Int) {
        calendar[Calendar.SECOND] = second
        calendar[Calendar.MILLISECOND] = 0
    }

    private companion object {
        val FIELDS = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    }
}
