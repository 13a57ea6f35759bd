/*
 * Loads one day's agenda through EventDataLoader after inserting a one-hour system calendar event
 * and a weekly reminder in the app's own provider. The event must come back as an item of type 6
 * and the reminder as type 5, each with its id and start time. The following day must yield
 * neither.
 */
package calendar.dataloader

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import app.agenda.AgendaItem
import calendar.date.CalendarUtils
import com.syteza.calendar.selectcalendars.AccountLabelManager
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class EventDataLoaderTest {
    /** A system event and a weekly reminder are listed on their day; the next day lists neither. */
    @Test
    fun theDayListsItsSystemEventAndItsWeeklyReminder() {
        val app = RuntimeEnvironment.getApplication()
        // Hosts.register runs first, then READ_CALENDAR is granted and a local account is added;
        // the id of the first calendar row queried is used for the event.
        Hosts.register()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        AccountLabelManager.addLocalAccount(app)
        val calendarId = app.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null
        )!!.use { it.moveToFirst(); it.getLong(0) }
        val start = Calendar.getInstance().apply { clear(); set(2026, Calendar.DECEMBER, 16, 10, 0) }
        val eventId = ContentUris.parseId(app.contentResolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, "Dentist")
            put(CalendarContract.Events.DTSTART, start.timeInMillis)
            put(CalendarContract.Events.DTEND, start.timeInMillis + 3600_000L)
            put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().id)
        })!!)
        // Weekly (alarm_type 3) from Wednesday a week earlier, at 08:30.
        val firstWeek = Calendar.getInstance().apply { clear(); set(2026, Calendar.DECEMBER, 9, 8, 30) }
        val reminderId = ContentUris.parseId(app.contentResolver.insert(Uri.parse("content://com.syteza.app.calendar/event/reminder"), ContentValues().apply {
            put("Title", "Water the plants")
            put("StartDate", firstWeek.timeInMillis)
            put("type", 1)
            put("alarm_type", 3)
            put("state", 0)
        })!!)
        // Julian day of 16 December 2026. Its 10:00 start minus 90 minutes is 08:30 that day, the
        // reminder's weekly time one week after 9 December, and the reminder's startTime must
        // equal it.
        val day = CalendarUtils.getJulianDay(start)

        val items = load(EventDataLoader(app), day)
        val event = items.single { it.type == 6 }
        assertEquals("Dentist", event.title)
        assertEquals(eventId, event.id)
        assertEquals(start.timeInMillis, event.startTime)
        val reminder = items.single { it.type == 5 }
        assertEquals("Water the plants", reminder.title)
        assertEquals(reminderId, reminder.id)
        assertEquals(start.timeInMillis - 90 * 60_000L, reminder.startTime)
        assertTrue(load(EventDataLoader(app), day + 1).none { it.type == 6 || it.type == 5 })
    }

    /**
     * Starts the load with a completion callback that sets done, then polls for up to 10 seconds,
     * idling the main looper every 10 ms so that callbacks posted there run. The loader fills the
     * list, which is returned only after completion has been asserted.
     */
    private fun load(loader: EventDataLoader, day: Int): List<AgendaItem> {
        val list = ArrayList<AgendaItem>()
        var done = false
        loader.loadEvents(day, list, { done = true }, {}, false)
        val until = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("loaded", done)
        return list
    }
}
