/*
 * Exercises LoadTodayTask directly, without any view. It adds a local calendar account and reads
 * back the first calendar's id. It then inserts two one-hour events into the system calendar
 * provider, one at noon today and one at noon yesterday. After load() fills the passed list, that
 * list must hold exactly one title, "Today".
 */
package com.syteza.calendar.launcher_cards

import android.Manifest
import android.content.ContentValues
import android.provider.CalendarContract
import app.agenda.AgendaItem
import com.syteza.calendar.selectcalendars.AccountLabelManager
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class LoadTodayTaskTest {

    /** The events card's loader: today's event of the system calendar comes back, yesterday's does not. */
    @Test
    fun loadsTodaysSystemEvent() {
        Hosts.register()
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR)
        // The local account provides a calendar row. If the calendars table stays empty,
        // moveToFirst() returns false and getLong throws, which fails the test.
        AccountLabelManager.addLocalAccount(context)
        val resolver = context.contentResolver
        val calendarId = resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf("_id"), null, null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        // Noon leaves twelve hours of margin on both sides of the event, so a one-hour event
        // cannot spill into another day.
        val noon = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0) }.timeInMillis
        // "Yesterday" starts 86,400,000 ms before "Today". On a day with a clock change that lands
        // at 11:00 or 13:00 yesterday, which is still inside yesterday.
        for ((title, start) in listOf("Today" to noon, "Yesterday" to noon - 24 * 3600 * 1000L)) {
            resolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, title)
                put(CalendarContract.Events.DTSTART, start)
                put(CalendarContract.Events.DTEND, start + 3600 * 1000L)
                // The provider needs a time zone for a timed event, so the device default is given
                // along with DTSTART and DTEND.
                put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            })
        }

        val events = ArrayList<AgendaItem>()
        // The assertion reads the list right after load() returns, so this test counts on load()
        // filling `events` before it returns.
        LoadTodayTask(Calendar.getInstance(), events, ArrayList(), loadExtras = false).load(context)

        assertEquals(listOf("Today"), events.map { it.title })
    }
}
