package app.util

import android.content.Context
import calendar.date.CalendarUtils
import datetime.CalendarDateTime
import java.util.Calendar
import java.util.TimeZone

object TicketDateHelper {
    /**
     * Creates a BookTicketInfo whose grab-votes date is set to the given time.
     */
    fun createBookTicketInfo(time: CalendarDateTime): BookTicketInfo {
        val bookTicketInfo = BookTicketInfo()
        val startMillis = time.toMillis()
        // The result gets its own date object in the caller's time zone rather than sharing the
        // passed instance.
        val grabCal = CalendarDateTime(time.getTimezone())
        grabCal.setMillis(startMillis)
        bookTicketInfo.drabVotesDate = grabCal
        bookTicketInfo.isGrabVotes = true
        return bookTicketInfo
    }

    /**
     * Gets the grab window in days.
     * @return 59 if the given time is at least 59 days before the cutoff date (2016-12-29), otherwise 29
     */
    fun getGrabWindowDays(timeMillis: Long): Int {
        // Only the date is set, so the current time of day stays. This uses the device default
        // zone.
        val cutoverC = Calendar.getInstance().apply {
            set(2016, Calendar.DECEMBER, 29)
        }
        val cutoverDays = CalendarUtils.getJulianDay(cutoverC)

        val targetC = Calendar.getInstance()
        targetC.timeInMillis = timeMillis
        val targetDays = CalendarUtils.getJulianDay(targetC)

        // Example: a time 60 or 59 days before the cutoff gives 59; one 58 days before gives 29.
        return if (targetDays + 59 <= cutoverDays) 59 else 29
    }

    /**
     * Checks if the given time is after the cutoff date (2016-12-29) in the calendar's configured time zone.
     */
    fun isAfterCutoffDate(context: Context, timeMillis: Long): Boolean {
        // Both calendars use this zone, so day boundaries follow the calendar's setting rather
        // than the device default.
        val timeZone = TimeZone.getTimeZone(
            com.syteza.calendar.utils.CalendarUtils.getTimeZone(
                context,
                null
            )
        )
        val cutoverC = Calendar.getInstance(timeZone).apply {
            set(2016, Calendar.DECEMBER, 29)
        }
        val cutoverDays = CalendarUtils.getJulianDay(cutoverC)

        val targetC = Calendar.getInstance(timeZone)
        targetC.timeInMillis = timeMillis
        val targetDays = CalendarUtils.getJulianDay(targetC)

        // Strictly after: a time on the cutoff day itself returns false.
        return targetDays > cutoverDays
    }
}
