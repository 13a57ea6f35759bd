package app.calendar.data

/**
 * One festival or solar term on one day, as CalendarBuilder and NewBuildListRepository list them:
 * the Gregorian date (month 0-based) and its lunar date, the FestivalId id, kind (0 solar festival,
 * 1 lunar festival, 2 solar term), the shown name and, for days not yet past, the days left from
 * today as text.
 */
class DayCell {
    var festivalId: Int = 0
    var julianDay: Int = 0
    var day: Int = 0
    var month: Int = 0
    var year: Int = 0
    var lunarDay: Int = 0
    var lunarMonth: Int = 0
    var lunarYear: Int = 0
    var kind: Int = 0
    var name: String? = null
    var daysLeft: String? = null
}
