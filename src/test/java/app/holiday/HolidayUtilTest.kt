/*
 * Reads the holiday statuses seeded at app start: 1 for a holiday, 2 for a workday, and 0 for a
 * normal day or any day of a year the rules lack. A range query over 13–15 February returns one
 * status per day, read back by index as 0, 2, 1.
 */
package app.holiday

import org.robolectric.RuntimeEnvironment
import calendar.date.CalendarUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class HolidayUtilTest {
    /**
     * Takes a one-based month: julian(2026, 2, 13) is 13 February 2026.
     */
    private fun julian(year: Int, month: Int, day: Int) = CalendarUtils.getJulianDay(GregorianCalendar(year, month - 1, day))

    @Test
    fun defaultFileMarksHolidaysWorkdaysAndNormalDays() {
        // The app's start seeded the rules from assets/default_holiday.txt.
        val holidays = HolidayUtil(RuntimeEnvironment.getApplication())
        assertEquals(1, holidays.getStatus(2026, julian(2026, 10, 1)))
        assertEquals(2, holidays.getStatus(2026, julian(2026, 10, 10)))
        assertEquals(0, holidays.getStatus(2026, julian(2026, 10, 12)))
        // A year the file does not hold has no marks.
        assertEquals(0, holidays.getStatus(2030, julian(2030, 10, 1)))
        val range = holidays.getStatusRange(2026, julian(2026, 2, 13), julian(2026, 2, 15))
        assertEquals(listOf(0, 2, 1), (0 until range.size()).map { range.valueAt(it) })
    }
}
