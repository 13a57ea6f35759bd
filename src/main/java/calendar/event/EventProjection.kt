package calendar.event

import android.provider.CalendarContract

/**
 * The columns the lists read from CalendarContract.Instances, by position: 0 title, 1 location,
 * 2 all-day, 3 colour, 4 time zone, 5 event id, 6 begin, 7 end, 8 instance id, 9 start day,
 * 10 end day, 11 start minute, 12 end minute, 13 has alarm, 14 rrule, 15 rdate, 16 own response,
 * 17 organizer, 18 guests may modify, 19 calendar id, 20 description.
 */
object EventProjection {
    @JvmField
    val PROJECTION = arrayOf(
        CalendarContract.Instances.TITLE,
        CalendarContract.Instances.EVENT_LOCATION,
        CalendarContract.Instances.ALL_DAY,
        CalendarContract.Instances.DISPLAY_COLOR,
        CalendarContract.Instances.EVENT_TIMEZONE,
        CalendarContract.Instances.EVENT_ID,
        CalendarContract.Instances.BEGIN,
        CalendarContract.Instances.END,
        CalendarContract.Instances._ID,
        CalendarContract.Instances.START_DAY,
        CalendarContract.Instances.END_DAY,
        CalendarContract.Instances.START_MINUTE,
        CalendarContract.Instances.END_MINUTE,
        CalendarContract.Instances.HAS_ALARM,
        CalendarContract.Instances.RRULE,
        CalendarContract.Instances.RDATE,
        CalendarContract.Instances.SELF_ATTENDEE_STATUS,
        CalendarContract.Instances.ORGANIZER,
        CalendarContract.Instances.GUESTS_CAN_MODIFY,
        CalendarContract.Instances.CALENDAR_ID,
        CalendarContract.Instances.DESCRIPTION,
    )
}
