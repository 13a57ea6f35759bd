package calendar.event.ui

import android.content.Context
import com.syteza.calendar.R

/**
 * Reminder minutes as the event screens show them.
 */
object CalendarSettings {
    /** All-day reminders are stored against midnight less the 9:00 reminder hour (see EventInfoViewModel). */
    private const val ALL_DAY_REMINDER_OFFSET = 9 * 60

    /** Minutes before an all-day event's 9:00 reminder, from the minutes stored before its midnight. */
    @JvmStatic
    fun convertReminderMinutes(context: Context, minutes: Int): Int = minutes + ALL_DAY_REMINDER_OFFSET

    /** "10 minutes", "2 hours", "1 day": the largest whole unit of the minutes. */
    @JvmStatic
    fun formatReminderValue(context: Context, minutes: Int, abbreviate: Boolean): String {
        val (resId, value) = when {
            minutes % 60 != 0 || minutes == 0 -> R.plurals.reminder_value_minutes to minutes
            minutes % (24 * 60) != 0 -> R.plurals.reminder_value_hours to minutes / 60
            else -> R.plurals.reminder_value_days to minutes / (24 * 60)
        }
        return context.resources.getQuantityString(resId, value, value)
    }
}
