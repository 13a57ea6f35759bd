package com.syteza.calendar.month

import android.util.SparseArray
import calendar.date.CalendarUtils
import com.syteza.calendar.utils.CalendarUtils.putSharedBoolean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/** The month view's marks: a dot on days with items, festivals and lunar days as the settings say. */
@RunWith(RobolectricTestRunner::class)
class ReminderUtilsTest {
    @Test
    fun marksItemsFestivalsAndLunarDaysAsSet() {
        val context = RuntimeEnvironment.getApplication()
        val newYearsDay = CalendarUtils.getJulianDay(Calendar.getInstance().apply { set(2025, Calendar.JANUARY, 1) })
        val events = SparseArray<List<Any?>>().apply { put(newYearsDay + 1, listOf("item")) }
        putSharedBoolean(context, "preferences_show_festival", true)
        putSharedBoolean(context, "preferences_show_lunar", false)

        val marks = ReminderUtils.instance.loadEventsInRange(context, newYearsDay, newYearsDay + 2, events)

        // New Year's Day: its holiday badge (public holidays show by default), and its festival text, in whichever
        // language the lunar tables were first read.
        assertEquals(listOf(3, 4), marks["20250101"]!!.schemes.map { it.type })
        assertTrue(marks["20250101"]!!.schemes[1].text.endsWith(";"))
        assertEquals(listOf(1), marks["20250102"]!!.schemes.map { it.type })
        assertNull(marks["20250103"])

        putSharedBoolean(context, "preferences_show_lunar", true)
        val lunar = ReminderUtils.instance.loadEventsInRange(context, newYearsDay + 2, newYearsDay + 2, events)
        assertEquals(listOf(5), lunar["20250103"]!!.schemes.map { it.type })
    }
}
