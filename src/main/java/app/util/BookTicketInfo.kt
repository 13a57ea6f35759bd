/*
 * Mutable data class holding the isGrabVotes flag and drabVotesDate, both with defaults.
 */
package app.util

import datetime.CalendarDateTime

data class BookTicketInfo(
    var isGrabVotes: Boolean = false,
    var drabVotesDate: CalendarDateTime = CalendarDateTime(),
)
