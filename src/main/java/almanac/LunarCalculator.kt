package almanac

import lunar.LunarDate
import java.util.Calendar

/**
 * Converts between Gregorian and Chinese lunar dates from 1900-01-01 to the end of lunar year 2100,
 * reading [LunarTables]. A LunarDate's month is 1..12 and its leapFlag is 0 in a leap month, 1
 * otherwise. Gregorian months are 0-based, as in Calendar.MONTH. Dates outside the table give null
 * (conversions) or 0 (lengths).
 */
class LunarCalculator private constructor() {

    /** The lunar date of the calendar's day, or null when there is none or it is out of range. */
    fun toLunarDate(calendar: Calendar?): LunarDate? {
        if (calendar == null) return null
        return solarToLunar(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
    }

    fun solarToLunar(year: Int, month: Int, day: Int): LunarDate? {
        if (year < LunarTables.FIRST_YEAR) return null
        val n = epochDay(year, month + 1, day)
        val y = if (year > LunarTables.LAST_YEAR || n < yearStart(year)) year - 1 else year
        if (!inRange(y)) return null
        var offset = n - yearStart(y)
        if (offset >= getYearDays(y)) return null
        val code = code(y)
        val leap = leapOf(code)
        for (i in 0 until monthCount(code)) {
            val len = lengthAt(code, i)
            if (offset < len) {
                return when {
                    leap > 0 && i == leap -> LunarDate(y, leap, offset + 1, 0)
                    leap > 0 && i > leap -> LunarDate(y, i, offset + 1, 1)
                    else -> LunarDate(y, i + 1, offset + 1, 1)
                }
            }
            offset -= len
        }
        return null
    }

    /**
     * The Gregorian date [year, 0-based month, day] of a lunar date. A leap flag for a month that is
     * not leap in that year reads as the ordinary month; a day past the month's end runs on into the
     * next month.
     */
    fun toSolarDate(lunarDate: LunarDate?): IntArray {
        if (lunarDate == null || !inRange(lunarDate.year) || lunarDate.month !in 1..12) return intArrayOf(0, 0, 0)
        val code = code(lunarDate.year)
        val leap = leapOf(code)
        val index = when {
            leap > 0 && lunarDate.leapFlag == 0 && lunarDate.month == leap -> leap
            leap > 0 && lunarDate.month > leap -> lunarDate.month
            else -> lunarDate.month - 1
        }
        var n = yearStart(lunarDate.year) + lunarDate.day - 1
        for (i in 0 until index) n += lengthAt(code, i)
        return civil(n)
    }

    fun getYearDays(year: Int): Int {
        if (!inRange(year)) return 0
        val code = code(year)
        var days = 0
        for (i in 0 until monthCount(code)) days += lengthAt(code, i)
        return days
    }

    /** Days of the ordinary (not leap) month [month] 1..12 of lunar [year]. */
    fun getMonthDays(year: Int, month: Int): Int {
        if (!inRange(year) || month !in 1..12) return 0
        val code = code(year)
        val leap = leapOf(code)
        return lengthAt(code, if (leap in 1 until month) month else month - 1)
    }

    /** The leap month 1..12 of lunar [year], 0 when it has none. */
    fun getLeapMonth(year: Int): Int = if (inRange(year)) leapOf(code(year)) else 0

    /** Days of the leap month of lunar [year], 0 when it has none. */
    fun getLeapMonthDays(year: Int): Int {
        val leap = getLeapMonth(year)
        return if (leap > 0) lengthAt(code(year), leap) else 0
    }

    /** Index 0..59 of the stem-branch pair of lunar [year] (0 = jiazi, as 1984). */
    fun getGanZhi(year: Int): Int = Math.floorMod(year - 4, 60)

    companion object {
        @JvmStatic
        val instance = LunarCalculator()

        private fun inRange(year: Int) = year in LunarTables.FIRST_YEAR..LunarTables.LAST_YEAR
        private fun code(year: Int) = LunarTables.YEAR_CODES[year - LunarTables.FIRST_YEAR]
        private fun leapOf(code: Int) = (code shr 13) and 0xf
        private fun monthCount(code: Int) = if (leapOf(code) > 0) 13 else 12
        private fun lengthAt(code: Int, i: Int) = if ((code shr i) and 1 == 1) 30 else 29

        /** Epoch day (days since 1970-01-01) of lunar new year's day of [year]. */
        internal fun yearStart(year: Int) = epochDay(year, 1, 1) + ((code(year) shr 17) and 0x3f)

        /** Days since 1970-01-01 of a Gregorian date, month 1..12. */
        @JvmStatic
        fun epochDay(year: Int, month: Int, day: Int): Int {
            val y = if (month <= 2) year - 1 else year
            val era = Math.floorDiv(y, 400)
            val yoe = y - era * 400
            val doy = (153 * (if (month > 2) month - 3 else month + 9) + 2) / 5 + day - 1
            val doe = yoe * 365 + yoe / 4 - yoe / 100 + doy
            return era * 146097 + doe - 719468
        }

        /** [year, 0-based month, day] of an epoch day. */
        @JvmStatic
        fun civil(epochDay: Int): IntArray {
            val z = epochDay + 719468
            val era = Math.floorDiv(z, 146097)
            val doe = z - era * 146097
            val yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365
            val doy = doe - (365 * yoe + yoe / 4 - yoe / 100)
            val mp = (5 * doy + 2) / 153
            val d = doy - (153 * mp + 2) / 5 + 1
            val m = if (mp < 10) mp + 3 else mp - 9
            return intArrayOf(yoe + era * 400 + if (m <= 2) 1 else 0, m - 1, d)
        }
    }
}
