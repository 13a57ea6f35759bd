package calendar.date

import android.icu.text.DateFormatSymbols
import android.text.format.DateUtils
import java.util.Locale

/**
 * The weekday array is 1-based (index 0 is empty), so dayOfWeek takes Calendar.SUNDAY..SATURDAY.
 * Width DateUtils.LENGTH_LONG gives wide names, LENGTH_SHORTEST narrow, and any other value
 * abbreviated.
 */
fun weekdayName(dayOfWeek: Int, width: Int): String {
    val nibFormatSymbols = DateFormatSymbols.getInstance()
    val weekdays = nibFormatSymbols.getWeekdays(
        DateFormatSymbols.FORMAT, when (width) {
            DateUtils.LENGTH_LONG -> DateFormatSymbols.WIDE
            DateUtils.LENGTH_MEDIUM -> DateFormatSymbols.ABBREVIATED
            DateUtils.LENGTH_SHORT -> DateFormatSymbols.ABBREVIATED
            DateUtils.LENGTH_SHORTER -> DateFormatSymbols.ABBREVIATED
            DateUtils.LENGTH_SHORTEST -> DateFormatSymbols.NARROW
            else -> DateFormatSymbols.ABBREVIATED
        }
    )
    return weekdays[dayOfWeek].uppercase(Locale.getDefault())
}

fun weekdayNames(width: Int = DateUtils.LENGTH_SHORT): List<String> {
    return (1..7).map { weekdayName(it, width) }
}

/**
 * True when the year of the time lies outside -9999..9999; `until` excludes 10000.
 */
fun isYearOutOfRange(dateInMillis: Long): Boolean {
    val year = java.util.Calendar.getInstance().apply { timeInMillis = dateInMillis }[java.util.Calendar.YEAR]
    return year !in -9999 until 10000
}
