/*
 * Reads events from the system calendar provider for a set of calendars, then fills in each
 * event's reminders and attendees with one query per event per table. getEvents drives the work:
 * readEvent maps one row's columns to an Event, and the shared query helper selects rows by event
 * id and passes each to a callback. Through the three Cursor extensions, a column the cursor lacks
 * reads as null, as does a SQL null. A failed query is logged rather than thrown, and the caller
 * gets what was gathered before it.
 */
package eventdata

import android.content.Context
import android.database.Cursor
import android.provider.CalendarContract.Attendees
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import app.util2.Logger
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Attendee
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Reminder

/** [EventRepository] over the system calendar provider. */
class CalendarEventRepository(private val context: Context) : EventRepository {

    override fun getEvents(calendarIds: List<Long>): List<Event> {
        val events = ArrayList<Event>()
        // An empty id list returns an empty result without querying.
        if (calendarIds.isEmpty()) return events
        // One placeholder per id. For example, ids [3, 7] give "calendar_id IN (?,?) AND
        // deleted=0" with args ["3", "7"], so rows marked deleted are left out.
        val selection = Events.CALENDAR_ID + " IN (" + calendarIds.joinToString(",") { "?" } + ") AND " +
            Events.DELETED + "=0"
        val args = calendarIds.map { it.toString() }.toTypedArray()
        try {
            // A null projection asks for all columns. `use` closes the cursor even when reading
            // throws, and a null cursor adds nothing.
            context.contentResolver.query(Events.CONTENT_URI, null, selection, args, null)?.use { c ->
                while (c.moveToNext()) {
                    events.add(readEvent(c))
                }
            }
        } catch (e: Exception) {
            // Events read before a failure stay in the list and still get their reminders and
            // attendees below.
            Logger.e(TAG, "getEvents failed: $e")
        }
        // Reminders and attendees load after the events cursor is closed, at the cost of two more
        // queries per event.
        for (event in events) {
            event.reminders = readReminders(event._id)
            event.attendees = readAttendees(event._id)
        }
        return events
    }

    private fun readEvent(c: Cursor): Event {
        val event = Event()
        // Each field may come back null when its column is absent from the cursor or null in the
        // row.
        event._id = c.long(Events._ID)
        event.calendarId = c.long(Events.CALENDAR_ID)
        event.title = c.text(Events.TITLE)
        event.eventLocation = c.text(Events.EVENT_LOCATION)
        event.description = c.text(Events.DESCRIPTION)
        event.organizer = c.text(Events.ORGANIZER)
        event.dtStart = c.long(Events.DTSTART)
        event.dtEnd = c.long(Events.DTEND)
        event.duration = c.text(Events.DURATION)
        event.allDay = c.int(Events.ALL_DAY)
        event.setrRule(c.text(Events.RRULE))
        event.originalId = c.text(Events.ORIGINAL_ID)
        event.accessLevel = c.int(Events.ACCESS_LEVEL)
        event.availability = c.int(Events.AVAILABILITY)
        event.eventStatus = c.int(Events.STATUS)
        event.hasAttendeeData = c.int(Events.HAS_ATTENDEE_DATA)
        return event
    }

    private fun readReminders(eventId: Long?): List<Reminder> {
        val list = ArrayList<Reminder>()
        query(Reminders.CONTENT_URI, Reminders.EVENT_ID, eventId) { c ->
            val reminder = Reminder()
            reminder._id = c.long(Reminders._ID)
            // The event id comes from the argument rather than the row, since the selection
            // already matches on it.
            reminder.eventId = eventId
            reminder.minute = c.int(Reminders.MINUTES)
            reminder.method = c.int(Reminders.METHOD)
            list.add(reminder)
        }
        return list
    }

    private fun readAttendees(eventId: Long?): List<Attendee> {
        val list = ArrayList<Attendee>()
        query(Attendees.CONTENT_URI, Attendees.EVENT_ID, eventId) { c ->
            val attendee = Attendee()
            attendee._id = c.long(Attendees._ID)
            attendee.eventId = eventId
            attendee.attendeeName = c.text(Attendees.ATTENDEE_NAME)
            attendee.attendeeEmail = c.text(Attendees.ATTENDEE_EMAIL)
            attendee.attendeeStatus = c.int(Attendees.ATTENDEE_STATUS)
            attendee.attendeeRelationship = c.int(Attendees.ATTENDEE_RELATIONSHIP)
            attendee.attendeeType = c.int(Attendees.ATTENDEE_TYPE)
            list.add(attendee)
        }
        return list
    }

    /**
     * A null event id skips the query and leaves the caller's list empty. An exception is logged
     * and ends the loop, keeping the rows already handed to the callback.
     */
    private fun query(uri: android.net.Uri, column: String, eventId: Long?, row: (Cursor) -> Unit) {
        if (eventId == null) return
        try {
            context.contentResolver.query(uri, null, "$column=?", arrayOf(eventId.toString()), null)?.use { c ->
                while (c.moveToNext()) row(c)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "query $uri failed: $e")
        }
    }

    private fun Cursor.text(column: String): String? {
        val i = getColumnIndex(column)
        // getColumnIndex returns -1 for a column the cursor lacks, so a missing column and a SQL
        // null both read as null.
        return if (i < 0 || isNull(i)) null else getString(i)
    }

    private fun Cursor.long(column: String): Long? {
        val i = getColumnIndex(column)
        return if (i < 0 || isNull(i)) null else getLong(i)
    }

    private fun Cursor.int(column: String): Int? {
        val i = getColumnIndex(column)
        return if (i < 0 || isNull(i)) null else getInt(i)
    }

    companion object {
        private const val TAG = "CalendarEventRepository"
    }
}
