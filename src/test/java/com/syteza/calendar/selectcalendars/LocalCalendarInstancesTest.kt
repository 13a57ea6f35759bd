/*
 * Checks the calendar provider path the app relies on for its local calendar. Adding the local
 * account must leave exactly one local calendar even when called twice, and a weekly event stored
 * in it must be expanded by the Instances table. The event is written with an RRULE and a duration
 * rather than an end time, then three weeks of instances are read back and compared with the
 * expected start times.
 */
package com.syteza.calendar.selectcalendars

import android.content.ContentUris
import android.content.ContentValues
import android.provider.CalendarContract
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class LocalCalendarInstancesTest {

    @Before
    fun setUp() {
        Hosts.register()
    }

    /** The app adds its local calendar once; a weekly event in it comes back from Instances each week. */
    @Test
    fun weeklyEventOfTheLocalCalendarComesBackForThreeWeeks() {
        val context = RuntimeEnvironment.getApplication()
        // Called twice on purpose: the count of 1 asserted below shows the second call adds no
        // duplicate calendar.
        AccountLabelManager.addLocalAccount(context)
        AccountLabelManager.addLocalAccount(context)
        val resolver = context.contentResolver
        val calendarId = resolver.query(
            CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
            CalendarContract.Calendars.ACCOUNT_TYPE + "=?", arrayOf(CalendarContract.ACCOUNT_TYPE_LOCAL), null
        )!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            it.getLong(0)
        }

        val start = Calendar.getInstance().apply { clear(); set(2026, Calendar.DECEMBER, 7, 10, 0) }.timeInMillis
        val event = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, "Team")
            put(CalendarContract.Events.DTSTART, start)
            put(CalendarContract.Events.DURATION, "PT1H")
            put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;BYDAY=MO")
            put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().id)
        }
        val eventId = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, event)!!)

        // One week is 604,800,000 ms, kept as Long so it adds directly to the millisecond start
        // time.
        val week = 7 * 24 * 3600 * 1000L
        // The window ends 1 ms before start + 3 weeks, so the occurrence exactly three weeks on
        // falls outside and exactly three instances are expected: start, start + week and start +
        // 2 weeks.
        val begins = CalendarContract.Instances.query(
            resolver, arrayOf(CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.BEGIN),
            start, start + 3 * week - 1
        )!!.use {
            val list = ArrayList<Long>()
            while (it.moveToNext()) {
                // Every instance must belong to the inserted event, so nothing else in the window
                // can be mistaken for an occurrence.
                assertEquals(eventId, it.getLong(0))
                list.add(it.getLong(1))
            }
            list
        }
        assertEquals(listOf(start, start + week, start + 2 * week), begins)
    }
}
