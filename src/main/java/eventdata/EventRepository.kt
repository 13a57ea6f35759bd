package eventdata

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event

/** Reads the system calendar's events, each with its reminders and attendees. */
interface EventRepository {
    /** The events (not deleted) of the given calendars. */
    fun getEvents(calendarIds: List<Long>): List<Event>
}
