package helper

import android.provider.CalendarContract.Calendars

/** The Calendars columns CalendarAccount reads from a cursor. */
object CalendarProjection {
    @JvmField
    val PROJECTION = arrayOf(
        Calendars._ID,
        Calendars.ACCOUNT_NAME,
        Calendars.ACCOUNT_TYPE,
        Calendars.OWNER_ACCOUNT,
        Calendars.CALENDAR_DISPLAY_NAME,
        Calendars.CALENDAR_COLOR,
        Calendars.VISIBLE
    )
}
