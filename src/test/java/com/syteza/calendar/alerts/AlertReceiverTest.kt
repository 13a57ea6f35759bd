/*
 * Checks AlertReceiver.createEmailIntent, which builds a mail to an event's guests. The test adds
 * a local account, takes the first calendar, and inserts an event with an organizer and three
 * attendees, one of whom is the organizer. The intent returned carries the mail intent in
 * EXTRA_INTENT; that mail must be SENDTO with only the two other guests, the event title as
 * subject and the given text as body. An event with no attendees gives null.
 */
package com.syteza.calendar.alerts

import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.provider.CalendarContract
import com.syteza.calendar.selectcalendars.AccountLabelManager
import host.Hosts
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AlertReceiverTest {

    /** The e-mail to an event's guests goes to the guests other than the organizer. */
    @Test
    fun emailGoesToTheOtherGuests() {
        Hosts.register()
        val context = RuntimeEnvironment.getApplication()
        // The local account gives the calendars table a row, so the query below has an id to read.
        AccountLabelManager.addLocalAccount(context)
        val resolver = context.contentResolver
        // Takes the first calendar row; with no row, moveToFirst is false and getLong throws.
        val calendarId = resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf("_id"), null, null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        // Each event runs one hour, from 0 to 3,600,000 ms, has the same organizer, and its new id
        // is parsed from the returned uri.
        fun event(title: String): Long = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI,
            ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, title)
                put(CalendarContract.Events.ORGANIZER, "me@example.com")
                put(CalendarContract.Events.DTSTART, 0L)
                put(CalendarContract.Events.DTEND, 3600000L)
            })!!)
        val meeting = event("Planning")
        // The organizer is also inserted as an attendee, so the assertion shows that the organizer
        // is filtered out.
        for (email in listOf("me@example.com", "ann@example.com", "bob@example.com")) {
            resolver.insert(CalendarContract.Attendees.CONTENT_URI, ContentValues().apply {
                put(CalendarContract.Attendees.EVENT_ID, meeting)
                put(CalendarContract.Attendees.ATTENDEE_EMAIL, email)
            })
        }

        val mail = AlertReceiver.createEmailIntent(context, meeting, "Running late")!!
            .getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The two other guests are expected in the order their rows were inserted.
        assertArrayEquals(arrayOf("ann@example.com", "bob@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Planning", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Running late", mail.getStringExtra(Intent.EXTRA_TEXT))
        // This event has no attendee rows and a null body, and the result is null.
        assertNull(AlertReceiver.createEmailIntent(context, event("Alone"), null))
    }
}
