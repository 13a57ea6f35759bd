package lunar

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Calendar

class LunarCalendarTest {
    @Test
    fun leapMonthDateConvertsBothWays() {
        // 2023 has a leap second month, which began on 22 March 2023.
        assertEquals(2, LunarCalendar.getLeapMonth(2023))
        val leap = LunarCalendar.fromSolarDate(2023, Calendar.MARCH, 22)!!
        assertEquals("LunarDate[2023-RUN2-1]", leap.toString())
        assertArrayEquals(intArrayOf(2023, Calendar.MARCH, 22), LunarCalendar.toSolarDate(leap))
        // The ordinary second month of the same year is a month earlier.
        assertArrayEquals(intArrayOf(2023, Calendar.FEBRUARY, 20), LunarCalendar.toSolarDate(LunarDate(2023, 2, 1, 1)))
        // New year 2024 and the eve before it.
        assertEquals("LunarDate[2024-1-1]", LunarCalendar.fromSolarDate(2024, Calendar.FEBRUARY, 10).toString())
        assertEquals("LunarDate[2023-12-30]", LunarCalendar.fromSolarDate(2024, Calendar.FEBRUARY, 9).toString())
    }

    @Test
    fun everyDayOfTheRangeComesBack() {
        val c = Calendar.getInstance()
        c.clear()
        c.set(1900, Calendar.JANUARY, 1)
        var days = 0
        while (c[Calendar.YEAR] <= 2100) {
            val lunar = LunarCalendar.fromCalendar(c)
            val back = LunarCalendar.toSolarDate(lunar)
            assertArrayEquals(lunar.toString(), intArrayOf(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH]), back)
            c.add(Calendar.DAY_OF_MONTH, 1)
            days++
        }
        assertEquals(73414, days)
        assertNull(LunarCalendar.fromSolarDate(1899, Calendar.JANUARY, 31))
        assertNull(LunarCalendar.fromSolarDate(2102, Calendar.JANUARY, 1))
    }

    @Test
    fun solarTermsFallOnTheirDays() {
        // 2024: lichun 4 Feb, chunfen 20 Mar, qingming 4 Apr, xiazhi 21 Jun, dongzhi 21 Dec.
        assertEquals(4, LunarInfo.getSolarTermDay(124, 2))
        assertEquals(20, LunarInfo.getSolarTermDay(124, 5))
        assertEquals(4, LunarInfo.getSolarTermDay(124, 6))
        assertEquals(21, LunarInfo.getSolarTermDay(124, 11))
        assertEquals(21, LunarInfo.getSolarTermDay(124, 23))
        assertEquals(0, LunarInfo.getSolarTermDay(201, 0))
    }
}
