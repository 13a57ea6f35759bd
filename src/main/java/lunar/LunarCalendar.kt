/*
 * Offers static entry points for lunar date math, each forwarding to the shared
 * LunarCalculator.instance, plus a text helper that swaps some ASCII punctuation for full-width
 * forms.
 */
package lunar

import almanac.LunarCalculator
import java.util.Calendar

object LunarCalendar {
    @JvmStatic
    fun fromCalendar(calendar: Calendar?): LunarDate {
        // The !! turns a null from toLunarDate into a NullPointerException, so callers get either
        // a LunarDate or an exception.
        return LunarCalculator.instance.toLunarDate(calendar)!!
    }

    @JvmStatic
    fun getYearDays(year: Int): Int {
        return LunarCalculator.instance.getYearDays(year)
    }

    @JvmStatic
    fun getMonthDays(y: Int, m: Int): Int {
        return LunarCalculator.instance.getMonthDays(y, m)
    }

    @JvmStatic
    fun getLeapMonth(year: Int): Int {
        return LunarCalculator.instance.getLeapMonth(year)
    }

    @JvmStatic
    fun getLeapMonthDays(year: Int): Int {
        return LunarCalculator.instance.getLeapMonthDays(year)
    }

    @JvmStatic
    fun getGanZhi(y: Int): Int {
        return LunarCalculator.instance.getGanZhi(y)
    }

    @JvmStatic
    fun toSolarDate(lunarDate: LunarDate?): IntArray {
        return LunarCalculator.instance.toSolarDate(lunarDate)

    }

    @JvmStatic
    fun fromSolarDate(year: Int, month: Int, day: Int): LunarDate? {
        // Unlike fromCalendar, a null from the calculator is passed through to the caller.
        return LunarCalculator.instance.solarToLunar(year, month, day)
    }

    // Replaces ASCII punctuation with its full-width form
    fun toFullWidth(msg: String): String {
        // Each replace works on the previous output, and no target appears in an earlier output,
        // so the order does not change the result. Example: "a.b(c)" becomes "a。b（c）". A single
        // "-" is left as is; only "--" pairs change, and both opening and closing straight double
        // quotes become "“".
        var msg = msg
        msg = msg.replace("\\.".toRegex(), "。")
        msg = msg.replace(":".toRegex(), "：")
        msg = msg.replace(";".toRegex(), "；")
        msg = msg.replace("&".toRegex(), "＆")
        msg = msg.replace("<".toRegex(), "＜")
        msg = msg.replace(">".toRegex(), "＞")
        msg = msg.replace("'".toRegex(), "＇")

        msg = msg.replace("\"".toRegex(), "“")

        msg = msg.replace("--".toRegex(), "－－")
        msg = msg.replace("/".toRegex(), "／")
        msg = msg.replace("%".toRegex(), "％")
        msg = msg.replace("\\+".toRegex(), "＋")

        msg = msg.replace("\\(".toRegex(), "（")
        msg = msg.replace("\\)".toRegex(), "）")

        return msg
    }
}
