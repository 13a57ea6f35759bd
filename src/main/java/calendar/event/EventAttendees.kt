package calendar.event

/**
 * A system-calendar event as the editor holds it, with its guests and reminders.
 */
class EventAttendees {

    /** One reminder of an event: [minutes] before the start, by [method] (Reminders.METHOD_*). */
    class Reminder2(val minutes: Int, val method: Int)
}
