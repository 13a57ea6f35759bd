/*
 * Tells whether an agenda item falls on today's date.
 */
package app.agenda2

import android.content.Context
import com.syteza.calendar.utils.CalendarUtils
import model.AgendaItem
import java.util.Calendar
import java.util.TimeZone

/**
 * Both calendars use the zone that CalendarUtils.getTimeZone returns, and only year, month and day
 * of month are compared, so an item at 23:30 yesterday gives false. A null item throws.
 */
fun isSameDay(context: Context, item: AgendaItem?): Boolean {
    val todayCal =
        Calendar.getInstance(TimeZone.getTimeZone(CalendarUtils.getTimeZone(context, null)))
    val itemCal =
        Calendar.getInstance(TimeZone.getTimeZone(CalendarUtils.getTimeZone(context, null)))
    itemCal.setTimeInMillis(item!!.time)
    return todayCal.get(Calendar.YEAR) == itemCal.get(Calendar.YEAR)
            && todayCal.get(Calendar.MONTH) == itemCal.get(Calendar.MONTH)
            && todayCal.get(Calendar.DAY_OF_MONTH) == itemCal.get(Calendar.DAY_OF_MONTH)
}
