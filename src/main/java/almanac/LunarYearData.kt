package almanac

import lunar.LunarDate
import java.util.Calendar

/**
 * One lunar year at a glance, as lunar.LunarInfo copies it: [year] is the lunar year (1899..2100).
 * monthDays and leapMonthDays are indexed by month - 1 (leapMonthDays holds 0 but for the leap
 * month), monthStarts gives each ordinary month's first day as days after new year's day,
 * solarTerms the days of month of the 24 solar terms of Gregorian [year] (from xiaohan), ganZhi the
 * year's stem-branch index (0 = jiazi) and weekday the Calendar.DAY_OF_WEEK of new year's day.
 */
class LunarYearData(year: Int) {
    val lunarDate = LunarDate(year, 1, 1, 1)
    val yearCode: Int
    val monthDays = IntArray(12)
    val leapMonthDays = IntArray(12)
    val monthStarts = IntArray(12)
    val leapMonth: Int
    val yearDays: Int
    val solarTerms = IntArray(24)
    val ganZhi: Int
    val weekday: Int

    init {
        val calculator = LunarCalculator.instance
        val inTable = year in LunarTables.FIRST_YEAR..LunarTables.LAST_YEAR
        yearCode = if (inTable) LunarTables.YEAR_CODES[year - LunarTables.FIRST_YEAR] else 0
        leapMonth = calculator.getLeapMonth(year)
        yearDays = calculator.getYearDays(year)
        var start = 0
        for (m in 1..12) {
            monthDays[m - 1] = calculator.getMonthDays(year, m)
            monthStarts[m - 1] = start
            start += monthDays[m - 1]
            if (m == leapMonth) {
                leapMonthDays[m - 1] = calculator.getLeapMonthDays(year)
                start += leapMonthDays[m - 1]
            }
        }
        for (term in 0 until 24) solarTerms[term] = solarTermDay(year - 1900, term)
        ganZhi = calculator.getGanZhi(year)
        weekday = if (inTable) {
            val ymd = calculator.toSolarDate(lunarDate)
            val c = Calendar.getInstance()
            c.clear()
            c.set(ymd[0], ymd[1], ymd[2])
            c[Calendar.DAY_OF_WEEK]
        } else 0
    }

    companion object {
        /**
         * The day of month on which solar term [term] (0 = xiaohan .. 23 = dongzhi) falls in
         * Gregorian year 1900 + [yearIndex]; term 2k and 2k+1 fall in 0-based month k. 0 outside
         * 1900..2100.
         */
        @JvmStatic
        fun solarTermDay(yearIndex: Int, term: Int): Int {
            val row = yearIndex + 1900 - LunarTables.FIRST_TERM_YEAR
            if (row !in LunarTables.SOLAR_TERMS.indices || term !in 0..23) return 0
            return LunarTables.SOLAR_TERMS[row][term] - '0' + if (term % 2 == 0) 3 else 18
        }
    }
}
