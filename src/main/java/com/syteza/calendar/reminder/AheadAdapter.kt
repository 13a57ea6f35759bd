package com.syteza.calendar.reminder

/**
 * Lead times of the reminder pickers, in row order: on time, 5, 15, 30 minutes, 1, 2, 3 hours,
 * 1, 2 days, 1 week.
 */
object AheadAdapter {

    /** The row of a lead time given in minutes; a value that is not offered gives the 15-minute row. */
    @JvmStatic
    fun queryAheadIndex(minutes: Int): Int = ReminderConstants.minutesToCode(minutes)
}
