/*
 * Checks, under a Simplified Chinese locale, the festival cells that CalendarBuilder produces for
 * every day of 2024 after LunarUtil has loaded its resources. Each festival checked must sit in
 * exactly one cell with the expected date, name and kind. Every cell's icon resource must resolve
 * to a drawable, and the year's event text must include the Spring Festival.
 */
package app.calendar.data

import calendar.date.CalendarUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class FestivalListTest {
    private val saved = Locale.getDefault()

    @Before
    fun chinese() = Locale.setDefault(Locale.SIMPLIFIED_CHINESE)

    @After
    fun restore() = Locale.setDefault(saved)

    /**
     * Months are zero-based, as in Calendar.set: julian(2024, 11, 31) is 31 December 2024, and the
     * time of day stays at the current time.
     */
    private fun julian(y: Int, m: Int, d: Int): Int {
        val c = Calendar.getInstance()
        c.set(y, m, d)
        return CalendarUtils.getJulianDay(c)
    }

    @Test
    fun festivalsOfAYearAreListedWithNamesAndIcons() {
        val context = RuntimeEnvironment.getApplication()
        LunarUtil.obtain(context).loadResources(context)
        val cells = CalendarBuilder(context).buildRange(julian(2024, 0, 1), julian(2024, 11, 31))!!
        fun on(id: FestivalId) = cells.single { it.festivalId == id.id }.let { "${it.month + 1}-${it.day} ${it.name} ${it.kind}" }

        assertEquals("2-9 除夕 1", on(FestivalId.FESTIVAL_L_CHUXI))
        assertEquals("2-10 春节 1", on(FestivalId.FESTIVAL_L_1_1))
        assertEquals("6-10 端午节 1", on(FestivalId.FESTIVAL_L_5_5))
        assertEquals("9-17 中秋节 1", on(FestivalId.FESTIVAL_L_8_15))
        assertEquals("5-12 母亲节 0", on(FestivalId.FESTIVAL_MONTHERDAY))
        assertEquals("4-4 清明 2", on(FestivalId.FESTIVAL_J_QINGMING))
        assertEquals("12-21 冬至 2", on(FestivalId.FESTIVAL_J_DONGZHI))
        assertEquals(24, cells.count { it.kind == 2 })
        for (cell in cells) {
            assertNotNull(cell.name, context.getDrawable(FestivalId.findIconRes(cell.festivalId)))
        }

        // The year's text is built over the year's Julian days.
        assertTrue(LunarUtil.obtain(context).getEventText(context, 2024).contains("春节;"))
    }
}
