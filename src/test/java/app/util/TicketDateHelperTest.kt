package app.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TicketDateHelperTest {
    private fun day(year: Int, month: Int, day: Int): Long =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day, 12, 0) }.timeInMillis

    /** The presale window: 59 days for a date at least 59 days before 2016-12-29, 29 days after that. */
    @Test
    fun grabWindowIs59DaysOnlyBeforeTheCutover() {
        assertEquals(59, TicketDateHelper.getGrabWindowDays(day(2016, 10, 31)))
        assertEquals(29, TicketDateHelper.getGrabWindowDays(day(2016, 11, 1)))
    }
}
