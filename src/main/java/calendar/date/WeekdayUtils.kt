package calendar.date

import android.icu.text.DateFormatSymbols
import java.util.Locale

/**
 * The weekday array is 1-based (index 0 is empty), so dayOfWeek takes Calendar.SUNDAY..SATURDAY.
 * Width 10 gives wide names, 50 narrow, and any other value abbreviated.
 */
fun weekdayName(dayOfWeek: Int, width: Int): String {
    val nibFormatSymbols = DateFormatSymbols.getInstance()
    val weekdays = nibFormatSymbols.getWeekdays(
        DateFormatSymbols.FORMAT, when (width) {
            10 -> DateFormatSymbols.WIDE
            20 -> DateFormatSymbols.ABBREVIATED
            30 -> DateFormatSymbols.ABBREVIATED
            40 -> DateFormatSymbols.ABBREVIATED
            50 -> DateFormatSymbols.NARROW
            else -> DateFormatSymbols.ABBREVIATED
        }
    )
    return weekdays[dayOfWeek].uppercase(Locale.getDefault())
}

fun weekdayNames(width: Int = 30): List<String> {
    return (1..7).map { weekdayName(it, width) }
}

/**
 * True when the year of the time lies outside -9999..9999; `until` excludes 10000.
 */
fun isYearOutOfRange(dateInMillis: Long): Boolean {
    val year = java.util.Calendar.getInstance().apply { timeInMillis = dateInMillis }[java.util.Calendar.YEAR]
    return year !in -9999 until 10000
}
