package com.syteza.calendar.settings

import com.syteza.calendar.R

/**
 * Picks the default reminder rule of all-day events and birthdays: the rows after "no reminder"
 * are the bits 1, 2, 64, 4, 8, 16, 32 (on the day, 1 day, 2 days, 3 days, 1 week, half a month,
 * 1 month before).
 */
class LenovoReminderRule2Activity : LenovoReminderRule1Activity() {
    override val labelsId: Int = R.array.default_reminder_rule_labels2

    override val rowBits: IntArray = intArrayOf(0, 1, 2, 64, 4, 8, 16, 32)
}
