/*
 * Holds one agenda entry as mutable fields: solar and lunar date parts, a start and end time in
 * milliseconds, display text, flags, and optional train, plane or hotel details. The no-argument
 * constructor sets id, startTime and endTime to -1. The DayCell constructor copies a day's
 * festival name and dates, and the Int constructor sets type and derives sortWeight through
 * updateSortRank. compareTo uses sortWeight and startTime to order items when they are sorted.
 */
package app.agenda

import app.calendar.data.DayCell
import reminder.event.HotelDetails
import reminder.event.PlaneTicketEvent
import reminder.event.TrainTicketEvent
import java.util.Date

class AgendaItem : Comparable<AgendaItem> {
    var address: String? = null
    var trainTicket: TrainTicketEvent? = null
    var carrier: String? = null
    var checked: Boolean = false
    var code: String? = null
    var content: String? = null
    var julianDay: Int = 0
    var lunarDay: Int = 0

    var detailUrl: String? = null
    var isDone: Boolean = false
    var stage: Int = 0
    var endTime: Long = 0L
    var status: Int = 0
    var expanded: Boolean = false
    var extra: String? = null
    var month: Int = 0
    var hidden: Boolean = false
    var day: Int = 0
    var location: String? = null
    var lunarYear: Int = 0
    var planeTicket: PlaneTicketEvent? = null
    var note: String? = null
    var offset: Int = 0
    var year: Int = 0
    var hotel: HotelDetails? = null
    var isRemind: Boolean = false
    var lunarMonth: Int = 0
    var allDay: Int = 0
    var sortIndex: Int = 0
    var sortWeight: Int = 0
    var startTime: Long = 0L
    var subject: String? = null
    var summary: String? = null
    var tag: String? = null
    var id: Long = 0L
    var title: String? = null
    var type: Int = 0
    var festivalId: Int = 0
    var weight: Int = 0
    var width: Int = 0

    constructor() {
        this.id = -1
        this.startTime = -1
        this.endTime = -1
    }

    /**
     * Gives the same type 9 and weight 94 as updateSortRank would, but sets id to 0 instead
     * of -1.
     */
    constructor(item: DayCell) : this() {
        this.endTime = -1
        this.startTime = -1
        this.id = 0
        this.type = 9
        this.title = item.name
        this.year = item.year
        this.month = item.month
        this.day = item.day
        this.lunarYear = item.lunarYear
        this.lunarMonth = item.lunarMonth
        this.lunarDay = item.lunarDay
        this.festivalId = item.festivalId
        this.sortWeight = 94
    }

    constructor(type: Int) : this() {
        updateSortRank(type)
    }

    // Higher sort weight first; equal weights compare by time of day, or by full date for weight 96
    override fun compareTo(other: AgendaItem): Int {
        if (sortWeight == other.sortWeight) {
            // Both times are wrapped in Date so that their year, month and day can be overwritten.
            // A startTime of -1 becomes one millisecond before the epoch.
            val compareTime = Date()
            compareTime.time = other.startTime
            val ownDate = Date()
            ownDate.time = this.startTime
            // Copying the other item's calendar day onto this one leaves only the local time of
            // day to compare, so 9:00 on any day sorts before 14:00 on any other day. Weight 96
            // keeps the full timestamps.
            if (sortWeight != 96) {
                ownDate.year = compareTime.year
                ownDate.month = compareTime.month
                ownDate.date = compareTime.date
            }
            val dateDiff = ownDate.compareTo(compareTime)
            return if (dateDiff > 0) 1 else if (dateDiff < 0) -1 else dateDiff
        } else {
            // Subtracting in this order puts larger weights first: this 97 against other 94 gives
            // 94 - 97 = -3, which is returned as -1.
            val weightDiff = other.sortWeight - sortWeight
            return if (weightDiff > 0) 1 else if (weightDiff < 0) -1 else weightDiff
        }
    }

    override fun toString(): String {
        return "mType:" + type + " mTitle:" + title
    }

    private fun updateSortRank(newType: Int) {
        type = newType
        // Types outside these lists leave sortWeight at 0 from its initializer, so they sort after
        // every weighted type.
        if (newType in listOf<Int>(8, 10, 9, 19, 28, 30, 29, 20, 21, 22, 23, 24, 25, 26, 27)) {
            sortWeight = 94
        } else if (1 == newType) {
            sortWeight = 97
        } else if (35 == newType) {
            sortWeight = 101
        } else if (42 == newType) {
            sortWeight = 87
        }
    }

    companion object
}
