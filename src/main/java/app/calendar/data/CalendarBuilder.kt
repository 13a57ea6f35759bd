/*
 * Turns a range of Julian day numbers into a list of DayCell entries for the festivals, special
 * days and solar terms that fall on those days. buildRange converts each day to a Gregorian
 * Calendar and a LunarDate, and asks LunarUtil for each kind of festival. It passes each hit to
 * addDay, which fills the cell, takes its title from FestivalId, and computes a days-left count
 * through formatDate and daysBetween.
 */
package app.calendar.data

import android.content.Context
import android.content.res.Resources
import app.util2.LocaleUtils
import calendar.date.CalendarUtils
import lunar.LunarDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CalendarBuilder(private val context: Context) {
    private val resources: Resources = context.resources
    /**
     * An empty array used only as a monitor, so that calls to buildRange on one instance run one
     * at a time.
     */
    private val lock = ByteArray(0)
    /**
     * kind is 1 for lunar festivals, 0 for solar and special days, and 2 for solar terms, as
     * buildRange passes it. daysLeft is left unset for days more than 24 hours before now.
     */
    private fun addDay(result: MutableList<DayCell>, id: Int, julianDay: Int,
                       calendar: Calendar, lunarDate: LunarDate, type: Int) {
        val cell = DayCell()
        cell.festivalId = id
        cell.julianDay = julianDay
        cell.day = calendar[Calendar.DAY_OF_MONTH]
        cell.month = calendar[Calendar.MONTH]
        cell.year = calendar[Calendar.YEAR]
        cell.lunarDay = lunarDate.day
        cell.lunarMonth = lunarDate.month
        cell.lunarYear = lunarDate.year
        cell.kind = type
        cell.name = resources.getString(FestivalId.Companion.getTitleResIdById(id))
        // The threshold is -86,400,000 ms, so a day up to 24 hours before now still gets a count,
        // and that count comes out as 0 or -1.
        if (calendar.timeInMillis - System.currentTimeMillis() >= -1 * 24 * 3600 * 1000.toLong()) {
            val calDate = Date()
            calDate.time = calendar.timeInMillis
            val nowDate = Date()
            nowDate.time = System.currentTimeMillis()
            // Formatting both dates as yyyy-MM-dd drops the time of day, so a festival tomorrow
            // gives "1" whatever the current hour.
            cell.daysLeft = daysBetween(formatDate(calDate), formatDate(nowDate))
        }
        result.add(cell)
    }

    private fun formatDate(date: Date?): String {
        return if (date != null) {
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
        } else {
            ""
        }
    }

    /**
     * Parses both strings back to dates, divides the millisecond difference by 86,400,000 and
     * rounds. An hour lost or gained to daylight saving therefore still counts as a whole day. A
     * date two days after the other gives "2", and a parse failure gives an empty string.
     */
    private fun daysBetween(date1: String, date2: String): String {
        return try {
            val myFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date = myFormatter.parse(date1)
            val mydate = myFormatter.parse(date2)
            var day = 0L
            if (date != null && mydate != null) {
                day = Math.round((date.time - mydate.time) / (24 * 60 * 60 * 1000).toDouble())
            }
            "" + day
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Accepts only an inclusive start..end inside Julian days 2415022 to 2465424. It returns null
     * for a reversed or out-of-range span, and also when no day yields an entry.
     */
    fun buildRange(start: Int, end: Int): List<DayCell>? {
        if (start > end || start < 2415022 || end > 2465424) {
            // 只处理支持的儒略日范围
            return null
        }
        // Counts down the days on which no solar term is looked up. It is set to 14 on a hit and
        // decremented in the same iteration, so the next lookup happens 14 days later.
        var showLunarOffset = 0
        val result: MutableList<DayCell> = ArrayList()
        val lunarUtil = LunarUtil.obtain(context)
        synchronized(lock) {
            // One day can add several cells, in the order lunar festival, lunar special, solar,
            // special, solar term, so the list is ordered by day and then by that sequence.
            for (i in start..end) {
                var lunarFestival: FestivalId?
                val calendar: Calendar = CalendarUtils.toCalendar(i, null)
                val gregorianYear = calendar[Calendar.YEAR]
                val gregorianMonth = calendar[Calendar.MONTH]
                val gregorianDay = calendar[Calendar.DAY_OF_MONTH]
                val lunarDate: LunarDate = lunarUtil.toLunarDate(gregorianYear, gregorianMonth, gregorianDay)

                // This lookup receives the zero-based Calendar.MONTH, while the three lookups
                // after it receive month + 1.
                lunarUtil.getLunarFestivalType(gregorianYear, gregorianMonth, gregorianDay)?.let {
                    addDay(result, it.id, i, calendar, lunarDate, 1)
                }
                lunarUtil.getLunarSpecialFestival(gregorianYear,
                    gregorianMonth + 1, gregorianDay)?.let {
                    addDay(result, it.id, i, calendar, lunarDate, 1)
                }
                lunarUtil.getSolarFestivalType(gregorianYear,
                    gregorianMonth + 1, gregorianDay)?.let {
                    addDay(result, it.id, i, calendar, lunarDate, 0)
                }
                lunarUtil.getSpecialFestivalType(gregorianYear,
                    gregorianMonth + 1, gregorianDay)?.let {
                    addDay(result, it.id, i, calendar, lunarDate, 0)
                }
                // 找到节气后, 之后的若干天不再查找节气
                if (showLunarOffset == 0) {
                    // Read on every day that is not skipped, with the locale check as the default.
                    // When it is false, no solar-term cells are added and the countdown stays at
                    // 0.
                    val showLunar = com.syteza.calendar.utils.CalendarUtils.getBooleanPreference(
                        context, "preferences_show_lunar",
                        LocaleUtils.isSimplifiedChinese())
                    if (showLunar) {
                        lunarFestival = lunarUtil.findSolarTermFestival(gregorianYear,
                            gregorianMonth + 1, gregorianDay)
                        if (lunarFestival != null) {
                            showLunarOffset = 14
                            addDay(result, lunarFestival.id, i, calendar, lunarDate, 2)
                        }
                    }
                }
                if (showLunarOffset > 0) {
                    showLunarOffset--
                }
            }
        }
        return if (result.size > 0) {
            result
        } else null
    }

    companion object {
    }
}
