package recurrence

import datetime.CalendarDateTime

/**
 * An event's repeat rule (an RFC 5545 RRULE) with the start it repeats from.
 */
class RepeatRule {
    private var rule: String? = null
    private var start: CalendarDateTime? = null

    fun setRule(rule: String?) {
        this.rule = rule
    }

    fun getRule(): String? = rule

    fun setStart(start: CalendarDateTime) {
        this.start = start
    }

    /** The start in milliseconds, or 0 when none was set. */
    fun getStartMillis(): Long = start?.toMillis() ?: 0L
}
