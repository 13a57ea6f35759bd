/*
 * Checks that hiding a calendar on the visible-calendars screen removes its events from the day
 * loaded by the app's event loader. One timed event goes into the local calendar, the loader runs
 * for its day before and after the first row of the account list is tapped, and the type-6 items
 * are compared. The two helpers turn the loader's completion callback and the screen's
 * asynchronous list filling into waits on the main looper.
 */
package com.syteza.calendar.selectcalendars

import android.Manifest
import android.content.ContentValues
import android.os.Looper
import android.provider.CalendarContract
import app.agenda.AgendaItem
import calendar.dataloader.EventDataLoader
import calendar.date.CalendarUtils
import com.syteza.calendar.R
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class SelectVisibleCalendarsTest {

    /** Unticking a calendar on the visible-calendars screen takes its events off the day. */
    @Test
    fun hidingACalendarHidesItsEvents() {
        val app = RuntimeEnvironment.getApplication()
        Hosts.register()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        AccountLabelManager.addLocalAccount(app)
        // No selection is given, so this takes the first calendar row; the event below is put into
        // that calendar.
        val calendarId = app.contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID), null, null, null)!!.use { it.moveToFirst(); it.getLong(0) }
        val start = Calendar.getInstance().apply { clear(); set(2026, Calendar.DECEMBER, 16, 10, 0) }
        app.contentResolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, "Dentist")
            put(CalendarContract.Events.DTSTART, start.timeInMillis)
            put(CalendarContract.Events.DTEND, start.timeInMillis + 3600_000L)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        })
        val day = CalendarUtils.getJulianDay(start)
        // Before hiding, the day must hold exactly this one type-6 item, so the empty result after
        // the tap can only come from hiding the calendar.
        assertEquals(listOf("Dentist"), load(app, day).filter { it.type == 6 }.map { it.title })

        val activity = Robolectric.buildActivity(SelectVisibleCalendarsActivity::class.java).setup().visible().get()
        val list = activity.findViewById<StickyListHeadersListView>(R.id.accountListView)
        // The list fills in asynchronously, so the click waits until the adapter has rows and the
        // wrapped list has laid out at least one child to click.
        waitUntil { list.adapter != null && list.adapter.count > 0 && list.wrappedList.childCount > 0 }
        list.wrappedList.performItemClick(list.wrappedList.getChildAt(0), 0, 0)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(load(app, day).none { it.type == 6 })
    }

    /**
     * Runs the event loader for one Julian day into a fresh list; the first callback marks
     * completion, and the list is returned only after waitUntil has seen that flag.
     */
    private fun load(app: android.app.Application, day: Int): List<AgendaItem> {
        val list = ArrayList<AgendaItem>()
        var done = false
        EventDataLoader(app).loadEvents(day, list, { done = true }, {}, false)
        waitUntil { done }
        return list
    }

    /**
     * Polls for up to 10 s, draining the main looper between checks so posted callbacks run, and
     * fails the test if the condition still does not hold at the end.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }
}
