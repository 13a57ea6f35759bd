package com.syteza.calendar.reminder.utils

import android.content.Context

/**
 * The date line of the anniversary editor.
 */
object ReminderTextUtils {

    /** The date of [millis]: solar with its weekday when [state] is 0, else the lunar month and day. */
    fun formatSummary(context: Context?, state: Int, millis: Long): String =
        ReminderInfoFormatter.getReminderTimeText(context, state, millis, 6)
}
