/*
 * Turns recurrence rule strings into localized repeat descriptions and expands them into
 * occurrence times and Julian day numbers. getStringFromRule parses the rule with EventRecurrence,
 * supplies the event start when the rule has none, and lets describeRule build the frequency text
 * followed by the end-condition text. expandRecurrence feeds the rule to RecurrenceSet and
 * RecurrenceProcessor, and getJulianDays converts each occurrence it returns. The companion object
 * holds locale-dependent "nth weekday" strings that are shared by all instances and loaded only
 * when needed.
 */
package com.syteza.calendar.provider

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.text.format.DateUtils
import com.android.calendarcommon2.DateException
import com.android.calendarcommon2.EventRecurrence
import com.android.calendarcommon2.RecurrenceProcessor
import com.android.calendarcommon2.RecurrenceSet
import com.android.calendarcommon2.Time
import com.syteza.calendar.R
import calendar.date.CalendarUtils
import calendar.date.weekdayName
import app.util2.Logger
import java.util.Calendar
import java.util.Locale

class RecurrenceHelper {

    private fun describeRule(
        context: Context,
        res: Resources,
        rrule: EventRecurrence
    ): String? {
        val freq: String?
        val sb = StringBuilder()
        // The end text (until date, then count) is built first in sb and copied out at untilString
        // before sb is cleared for reuse by the frequency branches.
        if (rrule.until != null) {
            val endDate = Time()
            endDate.parse(rrule.until)
            sb.append(
                res.getString(
                    R.string.endByDate, DateUtils.formatDateTime(
                        context,
                        endDate.toMillis(),
                        DateUtils.FORMAT_NUMERIC_DATE
                    )
                )
            )
        }
        val count = rrule.count
        if (count > 0) {
            sb.append(res.getQuantityString(R.plurals.endByCount, count, count))
        }
        val untilString = sb.toString()
        // An interval of zero or less is treated as 1 so the plural forms always receive a
        // positive quantity.
        val interval = rrule.interval.coerceAtLeast(1)
        when (rrule.freq) {
            // Each branch is chosen by the frequency value and formats with the matching daily,
            // weekly, monthly or yearly resource.
            4 -> {
                freq = res.getQuantityString(R.plurals.daily, interval, interval)
            }

            5 -> {
                if (isEveryWeekday(rrule)) {
                    freq = res.getQuantityString(R.plurals.recurrence_interval_weekday, interval, interval)
                } else if (isWeekendOnly(rrule)) {
                    freq = res.getQuantityString(R.plurals.recurrence_interval_weekend, interval, interval)
                } else {
                    // A single weekday gets style 10 and several get style 20; both values are
                    // passed unchanged to weekdayName.
                    var format = 20
                    if (rrule.bydayCount == 1) {
                        format = 10
                    }
                    sb.setLength(0)
                    if (rrule.bydayCount > 0) {
                        val count1: Int = rrule.bydayCount
                        // The loop appends every day except the last with a separator, and then
                        // appends the last one. With three days it writes indices 0 and 1, each
                        // followed by ", ", then index 2. With one day the range 0..-1 is empty.
                        for (i in 0..count1-2) {
                            sb.append(formatNth(rrule.byday.get(i), format))
                            sb.append(", ")
                        }
                        sb.append(formatNth(rrule.byday.get(count1-1), format))
                    } else {
                        // With no BYDAY, the start date's weekday is used. getStringFromRule
                        // always sets a start date, so the null return only applies to other
                        // callers.
                        val start = rrule.startDate ?: return null
                        // timeDay2Day converts the Time weekday into the same day bit that
                        // formatNth accepts.
                        val mask = EventRecurrence.timeDay2Day(start.weekDay)
                        sb.append(formatNth(mask, 10))
                    }
                    freq = res.getQuantityString(R.plurals.weekly, interval, interval, sb.toString())
                }
            }

            6 -> {
                sb.setLength(0)
                // Month days are joined like the weekday list, and -1 is rendered with the "last
                // day" string.
                if (rrule.bymonthdayCount > 0) {
                    for (i1 in 0..rrule.bymonthdayCount-2) {
                        sb.append(monthdayText(context, rrule.bymonthday.get(i1)))
                        sb.append(", ")
                    }
                    sb.append(monthdayText(
                        context,
                        rrule.bymonthday.get(rrule.bymonthdayCount - 1)
                    ))
                    freq = res.getQuantityString(R.plurals.recurrence_interval_monthly, interval, interval) + sb.toString()
                } else if (rrule.bydayCount > 0) {
                    // Only the first BYDAY ordinal is used, even when several days are listed.
                    val wnum = nthToIndex(rrule.bydayNum.get(0))
                    val day: Int
                    // day selects a row of the nth string table: 0–6 for a single weekday, 7 for
                    // every weekday, 8 for weekend only, 9 for all seven days, and -1 when no row
                    // fits.
                    if (rrule.bydayCount == 1) {
                        day = weekdayToIndex(rrule.byday.get(0))
                    } else if (isEveryWeekday(rrule)) {
                        day = 7
                    } else if (isWeekendOnly(rrule)) {
                        day = 8
                    } else if (isAllDaysOfWeek(rrule)) {
                        day = 9
                    } else {
                        day = -1
                    }
                    // The cached nth strings are locale dependent, drop them when the locale changes
                    val locString = Locale.getDefault().toString()
                    if (!TextUtils.isEmpty(locString) && locString != cachedLocale) {
                        cachedLocale = locString
                        sNthArrayIds = null
                        sNthStrings = null
                    }
                    // An unknown day combination or an ordinal outside the supported range falls
                    // back to the plain monthly text.
                    if (day < 0 || wnum < 0) {
                        freq = res.getString(R.string.monthly)
                    } else {
                    loadNthArrays(res, day)
                    // For example, BYDAY=2MO gives wnum 1 and day 1, which selects the second
                    // entry of repeat_by_nth_mon. An ordinal of -1 selects the same entry as 5.
                    freq = res.getQuantityString(R.plurals.recurrence_interval_monthly, interval, interval) + sNthStrings!!.get(day)!!.get(wnum)
                    }
                } else {
                    freq = res.getString(R.string.monthly)
                }
            }

            7 -> {
                sb.setLength(0)
                // Month numbers are written as raw numbers, so BYMONTH=3,6 yields "3, 6" followed
                // by the month suffix.
                if (rrule.bymonthCount > 0) {
                    for (i2 in 0..rrule.bymonthCount-2) {
                        sb.append(rrule.bymonth.get(i2))
                        sb.append(", ")
                    }
                    sb.append(rrule.bymonth.get(rrule.bymonthCount - 1))
                    sb.append(res.getString(R.string.recurrence_str_month))
                    freq = res.getQuantityString(R.plurals.recurrence_interval_yearly, interval, interval) + sb.toString()
                } else {
                    freq = res.getString(R.string.yearly_plain)
                }
            }

            else -> {
                // Any other frequency has no description; getStringFromRule turns this null into
                // an empty string.
                return null
            }
        }
        return freq + untilString
    }

    companion object NthNames {
        /**
         * These caches are cleared in describeRule whenever the default locale string changes, so
         * strings from the old locale are not reused.
         */
        private var cachedLocale = ""
        private var sNthArrayIds: IntArray? = null
        private var sNthStrings: Array<Array<String>?>? = null

        // Lazily loads the "repeat by nth" string array for the given day index
        private fun loadNthArrays(res: Resources, day: Int) {
            if (sNthArrayIds == null) {
                sNthArrayIds = IntArray(10)
                sNthArrayIds!![0] = R.array.repeat_by_nth_sun
                sNthArrayIds!![1] = R.array.repeat_by_nth_mon
                sNthArrayIds!![2] = R.array.repeat_by_nth_tues
                sNthArrayIds!![3] = R.array.repeat_by_nth_wed
                sNthArrayIds!![4] = R.array.repeat_by_nth_thurs
                sNthArrayIds!![5] = R.array.repeat_by_nth_fri
                sNthArrayIds!![6] = R.array.repeat_by_nth_sat
                sNthArrayIds!![7] = R.array.repeat_by_nth_weekday
                sNthArrayIds!![8] = R.array.repeat_by_nth_weekend
                sNthArrayIds!![9] = R.array.repeat_by_nth_week
            }
            if (sNthStrings == null) {
                sNthStrings = arrayOfNulls<Array<String>>(10)
            }
            if (sNthStrings!![day] == null) {
                sNthStrings!![day] = res.getStringArray(sNthArrayIds!![day])
            }
        }

        /**
         * Converts the day bit to a 1-based index and lets weekdayName produce the text in the
         * given style.
         */
        private fun formatNth(dayOfWeek: Int, ordinalStyle: Int): String {
            val index = dayToIndex(dayOfWeek)
            return weekdayName(index, ordinalStyle)
        }

        // Maps a recurrence day bit to a 1-based day of week (Sunday = 1)
        private fun dayToIndex(day: Int): Int {
            when (day) {
                65536 -> return 1
                131072 -> return 2
                262144 -> return 3
                524288 -> return 4
                1048576 -> return 5
                2097152 -> return 6
                4194304 -> return 7
                else -> throw IllegalArgumentException("bad day argument: $day")
            }
        }
    }

    // Maps a recurrence day bit to a 0-based day of week (Sunday = 0)
    private fun weekdayToIndex(day: Int): Int {
        val index: Int
        when (day) {
            65536 -> index = 0
            131072 -> index = 1
            262144 -> index = 2
            524288 -> index = 3
            1048576 -> index = 4
            2097152 -> index = 5
            4194304 -> index = 6
            else -> throw RuntimeException("bad day of week: $day")
        }
        return index
    }

    /**
     * 0 and 1–4 map to 0–3, while 5 and -1 both map to 4. Any other value, such as -2 or 6, gives
     * -1, which describeRule treats as "no nth text".
     */
    private fun nthToIndex(nth: Int): Int {
        if (nth == 0) {
            return 0
        } else if (1 <= nth && nth < 5) {
            return nth - 1
        } else if (nth == 5 || nth == -1) {
            return 4
        } else {
            return -1
        }
    }

    private fun monthdayText(context: Context, monthday: Int): String {
        return if (monthday == -1) context.getString(R.string.recurrence_last_monthday_str) else monthday.toString() + context.getString(
            R.string.recurrence_monthday_str
        )
    }

    /**
     * Only the count of five and the absence of the two day bits that dayToIndex maps to 1 and 7
     * are checked.
     */
    private fun isEveryWeekday(rrule: EventRecurrence): Boolean {
        if (rrule.bydayCount != 5) {
            return false
        }
        for (i in 0..4) {
            val day = rrule.byday.get(i)
            if (day == 65536 || day == 4194304) {
                return false
            }
        }
        return true
    }

    /**
     * Passes only when exactly two days are listed and neither is one of the five bits that
     * dayToIndex maps to 2–6.
     */
    private fun isWeekendOnly(rrule: EventRecurrence): Boolean {
        if (rrule.bydayCount != 2) {
            return false
        }
        for (i in 0..1) {
            val day = rrule.byday.get(i)
            if (day == 131072 || day == 262144 || day == 524288 || day == 1048576 || day == 2097152) {
                return false
            }
        }
        return true
    }

    private fun isAllDaysOfWeek(rrule: EventRecurrence): Boolean {
        return rrule.bydayCount == 7
    }

    /**
     * Only the rule string is given to RecurrenceSet, with no RDATE or exception dates. A rule
     * that fails to parse, or one without a recurrence, yields an empty array instead of an
     * exception.
     */
    fun expandRecurrence(rrule: String?, dtStartMillis: Long, iFrom: Long, iTo: Long): LongArray {
        val exp = RecurrenceProcessor()
        val eventDate = Time()
        eventDate.set(dtStartMillis)
        var recurrenceSet = LongArray(0)
        try {
            val recur = RecurrenceSet(rrule, null, null, null)
            if (recur.hasRecurrence()) {
                recurrenceSet = exp.expand(eventDate, recur, iFrom, iTo)
            }
        } catch (e: EventRecurrence.InvalidFormatException) {
            e.printStackTrace()
            Logger.e("RecurrenceHelper", "yykkmm rrule failed:" + rrule)
        } catch (e2: DateException) {
            e2.printStackTrace()
            Logger.e("RecurrenceHelper", "yykkmm rrule failed:" + rrule)
        }
        return recurrenceSet
    }


    /**
     * Each occurrence is converted in the default time zone, and the output keeps the order and
     * length of the expanded array.
     */
    fun getJulianDays(
        rrule: String?,
        dtStartMillis: Long,
        iFrom: Long,
        iTo: Long
    ): IntArray {
        val recurrenceSet = expandRecurrence(rrule, dtStartMillis, iFrom, iTo)
        val cal = Calendar.getInstance()
        val result = IntArray(recurrenceSet.size)
        val len = recurrenceSet.size
        for (i in 0..len - 1) {
            cal.setTimeInMillis(recurrenceSet.get(i))
            result[i] = CalendarUtils.getJulianDay(cal)
        }
        return result
    }

    fun getStringFromRule(context: Context, rrule: String?, startTimeMillis: Long): String {
        val recurRule = EventRecurrence()
        val start = Time()
        start.set(startTimeMillis)
        var repeatString = ""
        try {
            // An empty rule leaves recurRule with its defaults, which usually ends as an empty
            // description.
            if (!TextUtils.isEmpty(rrule)) {
                recurRule.parse(rrule)
            }
            if (recurRule.startDate == null) {
                recurRule.startDate = start
            }
            val res = context.getResources()
            val description = describeRule(context, res, recurRule)
            if (description != null) {
                repeatString = description
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("RecurrenceHelper", "yykkmm getStringFromRule failed, rrule:" + rrule + "    startTime:" + startTimeMillis)
        }
        return repeatString
    }
}
