package calendar.event

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.text.TextUtils
import java.io.Serializable
import java.util.TimeZone

/**
 * A system-calendar event as the editor holds it, with its guests and reminders. A new event starts
 * from the intent's title, description, location and rule; the rest comes from the provider
 * (helper.EventHelper.setModelFromCursor / setModelFromCalendarCursor).
 */
class EventAttendees() : Serializable {
    @JvmField var id: Long = -1L
    @JvmField var uri: String? = null
    @JvmField var calendarId: Long = -1L
    @JvmField var title: String? = null
    @JvmField var location: String? = null
    @JvmField var description: String? = null
    @JvmField var start: Long = -1L
    @JvmField var end: Long = -1L
    @JvmField var originalStart: Long = -1L
    @JvmField var originalEnd: Long = -1L
    @JvmField var allDay: Boolean = false
    @JvmField var timezone: String? = TimeZone.getDefault().id
    @JvmField var rrule: String? = null
    @JvmField var hasAlarm: Boolean = false
    @JvmField var hasAttendeeData: Boolean = true
    /** The event's visibility (Events.ACCESS_LEVEL). */
    @JvmField var accessLevel: Int = 0
    @JvmField var availability: Int = CalendarContract.Events.AVAILABILITY_BUSY
    /** What the user may do in the event's calendar (Calendars.CALENDAR_ACCESS_LEVEL). */
    @JvmField var calendarAccessLevel: Int = CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR
    @JvmField var selfAttendeeStatus: Int = CalendarContract.Attendees.ATTENDEE_STATUS_NONE
    @JvmField var ownerAttendeeId: Int = -1
    @JvmField var organizer: String? = null
    @JvmField var organizerDisplayName: String? = null
    @JvmField var isOrganizer: Boolean = true
    @JvmField var guestsCanModify: Boolean = false
    @JvmField var ownerAccount: String? = null
    @JvmField var accountName: String? = null
    @JvmField var accountType: String? = null
    @JvmField var syncId: String? = null
    @JvmField var originalSyncId: String? = null
    @JvmField var originalId: Long = -1L
    @JvmField var isFirstEventInSeries: Boolean = true
    @JvmField var reminders: ArrayList<Reminder2> = ArrayList()
    /** The guests by email. */
    @JvmField var attendees: LinkedHashMap<String, Attendee2> = LinkedHashMap()

    /** A new event as the intent describes it (Intent.EXTRA_TITLE, Events.DESCRIPTION, ...). */
    constructor(context: Context?, intent: Intent?) : this() {
        if (intent == null) return
        title = intent.getStringExtra(CalendarContract.Events.TITLE)
        description = intent.getStringExtra(CalendarContract.Events.DESCRIPTION)
        location = intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION)
        rrule = intent.getStringExtra(CalendarContract.Events.RRULE)
        intent.getStringExtra(Intent.EXTRA_EMAIL)?.split(",", ";")?.forEach {
            if (it.isNotBlank()) addAttendee(Attendee2(null, it.trim()))
        }
    }

    fun addAttendee(attendee: Attendee2) {
        attendees[attendee.email ?: ""] = attendee
    }

    /** An event can be saved only into a calendar. */
    fun isValid(): Boolean = calendarId != -1L

    /** Nothing typed in: no title, place or description. */
    fun isEmpty(): Boolean =
        TextUtils.isEmpty(title?.trim()) && TextUtils.isEmpty(location?.trim()) &&
            TextUtils.isEmpty(description?.trim())

    override fun toString(): String =
        "EventAttendees(id=$id, calendarId=$calendarId, title=$title, start=$start, end=$end, " +
            "allDay=$allDay, rrule=$rrule, reminders=$reminders)"

    /** One guest of an event. */
    class Attendee2 @JvmOverloads constructor(
        @JvmField var name: String?,
        @JvmField var email: String?,
        @JvmField var status: Int = CalendarContract.Attendees.ATTENDEE_STATUS_NONE,
        @JvmField var city: String? = null,
        @JvmField var phone: String? = null
    ) : Serializable

    /**
     * One reminder of an event: [minutes] before the start, by [method] (Reminders.METHOD_*).
     * Sorted with the earliest alert (most minutes) first.
     */
    class Reminder2(val minutes: Int, val method: Int) : Comparable<Reminder2>, Serializable {
        override fun compareTo(other: Reminder2): Int =
            if (other.minutes != minutes) other.minutes - minutes else method - other.method

        override fun equals(other: Any?): Boolean =
            other is Reminder2 && other.minutes == minutes && other.method == method

        override fun hashCode(): Int = minutes * 10 + method

        override fun toString(): String = "Reminder2(minutes=$minutes, method=$method)"

        companion object {
            @JvmStatic
            fun of(minutes: Int, method: Int): Reminder2 = Reminder2(minutes, method)
        }
    }
}
