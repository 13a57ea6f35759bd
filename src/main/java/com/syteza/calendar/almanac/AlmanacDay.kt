package com.syteza.calendar.almanac

import calendar.date.CalendarUtils
import lunar.LunarCalendar
import lunar.LunarDate
import lunar.LunarInfo
import java.util.Calendar

/**
 * The almanac's reckoning of one day (a Julian day number): its lunar date, the stem-branch
 * indexes (0 = jiazi) of its lunar year, of its solar month (months change on the first solar term
 * of each Gregorian month) and of the day, the day officer (0 = jian .. 11 = bi: the day's branch
 * counted from the month's), the branch the day clashes with and the direction of its sha, and
 * which of the twelve double hours (0 = zi) are lucky (the six yellow-path spirits).
 */
class AlmanacDay(val julianDay: Int) {
    val calendar: Calendar = CalendarUtils.toCalendar(julianDay, null)
    val lunarDate: LunarDate = LunarCalendar.fromCalendar(calendar)
    val yearGanZhi = LunarCalendar.getGanZhi(lunarDate.year)
    val monthGanZhi: Int
    val dayGanZhi = Math.floorMod(julianDay + 49, 60)
    val officer: Int
    val chongBranch = (dayGanZhi % 12 + 6) % 12
    /** 0 south, 1 north, 2 west, 3 east (the sha of the day's branch group). */
    val shaDirection = intArrayOf(0, 3, 1, 2)[dayGanZhi % 12 % 4]
    val luckyHours = BooleanArray(12)

    init {
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val firstTermDay = LunarInfo.getSolarTermDay(year - 1900, month * 2)
        // Solar month k of the year: 0 from xiaohan (chou month), 1 from lichun (yin month) ...
        val k = if (calendar[Calendar.DAY_OF_MONTH] < firstTermDay) month - 1 else month
        // The chou month after xiaohan 1900 was dingchou (13).
        monthGanZhi = Math.floorMod(13 + (year - 1900) * 12 + k, 60)
        officer = Math.floorMod(dayGanZhi % 12 - monthGanZhi % 12, 12)
        // The green dragon starts at shen on zi and wu days and moves two branches a day-branch.
        val dragon = (8 + 2 * (dayGanZhi % 12 % 6)) % 12
        for (hour in 0 until 12) {
            luckyHours[hour] = Math.floorMod(hour - dragon, 12) in intArrayOf(0, 1, 4, 5, 7, 10)
        }
    }
}
