package com.syteza.calendar.common.backup

import android.content.ContentValues
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Local events that repeat an Exchange event, or an earlier local event, are deleted; the rest stay. */
@RunWith(RobolectricTestRunner::class)
class DuplicateEventCleanerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val resolver = app.contentResolver

    private fun calendar(name: String, type: String): Long = resolver.insert(Calendars.CONTENT_URI.buildUpon()
        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(Calendars.ACCOUNT_NAME, name)
        .appendQueryParameter(Calendars.ACCOUNT_TYPE, type).build(),
        ContentValues().apply {
            put(Calendars.ACCOUNT_NAME, name)
            put(Calendars.ACCOUNT_TYPE, type)
        })!!.lastPathSegment!!.toLong()

    private fun event(calendarId: Long, title: String, start: Long) {
        resolver.insert(Events.CONTENT_URI, ContentValues().apply {
            put(Events.CALENDAR_ID, calendarId)
            put(Events.TITLE, title)
            put(Events.DTSTART, start)
            put(Events.DTEND, start + 3600000L)
            put(Events.EVENT_TIMEZONE, "UTC")
        })
    }

    private fun titles(calendarId: Long): List<String> {
        val list = ArrayList<String>()
        resolver.query(Events.CONTENT_URI, arrayOf(Events.TITLE), Events.CALENDAR_ID + "=? AND " + Events.DELETED + "=0",
            arrayOf(calendarId.toString()), Events.TITLE)!!.use { while (it.moveToNext()) list.add(it.getString(0)) }
        return list
    }

    @Test
    fun deletesLocalCopiesOfExchangeAndOfEarlierLocalEvents() {
        Hosts.register()
        val exchange = calendar("me@example.com", "com.android.exchange")
        val local = calendar("Phone", CalendarContract.ACCOUNT_TYPE_LOCAL)
        event(exchange, "Review", 1781000000000L)
        event(local, "Review", 1781000000000L)
        event(local, "Lunch", 1781010000000L)
        event(local, "Lunch", 1781010000000L)
        event(local, "Lunch", 1781020000000L)

        DuplicateEventCleaner().deleteDuplicateEvents(app, false)

        assertEquals(listOf("Review"), titles(exchange))
        assertEquals(listOf("Lunch", "Lunch"), titles(local))
    }
}
