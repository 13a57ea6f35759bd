package calendar.event

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract.Events
import android.text.TextUtils
import com.syteza.calendar.utils.CalendarUtils
import java.io.Serializable

/**
 * A system-calendar event as the editor holds it, with its guests and reminders.
 */
class EventAttendees() : Serializable {
    @JvmField var uri: String? = null
    @JvmField var id: Long = -1
    @JvmField var calendarId: Long = -1
    @JvmField var syncId: String? = null
    @JvmField var title: String? = null
    @JvmField var description: String? = null
    @JvmField var location: String? = null
    @JvmField var rrule: String? = null
    @JvmField var timezone: String? = null
    @JvmField var start: Long = -1
    @JvmField var end: Long = -1
    @JvmField var allDay = false
    @JvmField var hasAlarm = false
    @JvmField var hasAttendeeData = true
    @JvmField var accessLevel = 0
    @JvmField var accountType: String? = null
    @JvmField var ownerAccount: String? = null
    @JvmField var organizer: String? = null
    @JvmField var organizerDisplayName: String? = null
    @JvmField var isOrganizer = true
    @JvmField var ownerAttendeeId: Int = -1
    @JvmField var selfAttendeeStatus: Int = -1
    @JvmField var originalId: Long = -1
    @JvmField var originalSyncId: String? = null
    @JvmField var originalStart: Long = -1
    @JvmField var originalEnd: Long = -1
    @JvmField var isFirstEventInSeries = true
    @JvmField var reminders: ArrayList<Reminder2> = ArrayList()
    /** Guests by e-mail address. */
    @JvmField var attendees: LinkedHashMap<String, Attendee2> = LinkedHashMap()

    /** A new event from the editor's intent: title, place, notes and rule as the caller passes them. */
    constructor(context: Context, intent: Intent) : this() {
        timezone = CalendarUtils.getTimeZone(context, null)
        title = intent.getStringExtra(Events.TITLE)
        location = intent.getStringExtra(Events.EVENT_LOCATION)
        description = intent.getStringExtra(Events.DESCRIPTION)
        rrule = intent.getStringExtra(Events.RRULE)
        calendarId = intent.getLongExtra(Events.CALENDAR_ID, -1)
        intent.getStringExtra(Intent.EXTRA_EMAIL)?.split(',', ';')?.forEach {
            if (it.isNotBlank()) addAttendee(Attendee2("", it.trim()))
        }
    }

    /** A model is saved only with a calendar to save it in (or an existing row). */
    fun isValid(): Boolean = id != -1L || calendarId != -1L

    /** Nothing typed: no title, place or notes. */
    fun isEmpty(): Boolean =
        TextUtils.isEmpty(title?.trim()) && TextUtils.isEmpty(location?.trim()) &&
                TextUtils.isEmpty(description?.trim())

    fun addAttendee(attendee: Attendee2) {
        attendees[attendee.email ?: ""] = attendee
    }

    /** One guest: [status] is Attendees.ATTENDEE_STATUS_*; [city] and [phone] are the identity columns. */
    class Attendee2 @JvmOverloads constructor(
        @JvmField var name: String?,
        @JvmField var email: String?,
        @JvmField var status: Int = 0,
        @JvmField var city: String? = null,
        @JvmField var phone: String? = null
    ) : Serializable

    /** One reminder of an event: [minutes] before the start, by [method] (Reminders.METHOD_*). */
    class Reminder2(val minutes: Int, val method: Int) : Comparable<Reminder2>, Serializable {
        /** Earliest first: more minutes ahead sorts first, then by method. */
        override fun compareTo(other: Reminder2): Int =
            if (other.minutes != minutes) other.minutes - minutes else method - other.method

        override fun equals(other: Any?): Boolean =
            other is Reminder2 && other.minutes == minutes && other.method == method

        override fun hashCode(): Int = minutes * 10 + method

        companion object {
            @JvmStatic
            fun create(minutes: Int, method: Int) = Reminder2(minutes, method)
        }
    }
}
