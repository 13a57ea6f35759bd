/*
 * Builds display strings for dates: a day count between two calendars, a localized date plus time,
 * a time alone, and a today/tomorrow/yesterday-style label for an event relative to an anchor day.
 * The two day-based methods turn each calendar into a day code with the private dayCode extension
 * and work on the difference of the codes. Because of that, a null calendar counts as the current
 * moment. The date-and-time formatter replaces the JVM default time zone for the length of its
 * formatting.
 */
package calendar.date

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import com.syteza.calendar.utils.CalendarUtils
import com.syteza.calendar.utils.R
import java.util.Calendar
import java.util.TimeZone

class DateLabels {
    companion object DateLabelFormatter {
        /**
         * Returns the day distance between the two calendars, put into a format string chosen by
         * viewType. 5 selects the countdown text, 6 the past-time text, and any other value gives
         * an empty string, as does a null context. Example: a start day code of 100 and an end of
         * 97 give -3, which becomes 3.
         */
        fun intervalLabel(context: Context?, startCal: Calendar?, endCal: Calendar?, viewType: Int): String {


            context?.let { ctx ->
                var elapsedDays = endCal.dayCode() - startCal.dayCode()

                // Argument order does not matter, because the difference is made non-negative
                // before it is formatted.
                if (elapsedDays < 0)
                    elapsedDays = -elapsedDays

                return when (viewType) {
                    5 -> {
                        String.format(ctx.getString(R.string.countdown_interval), elapsedDays)
                    }

                    6 -> {
                        String.format(ctx.getString(R.string.pasttime_interval), elapsedDays)
                    }

                    else -> ""
                }
            }

            return ""
        }

        /**
         * Joins the date (year, abbreviated weekday and month) and the time with a space,
         * following the device's 12/24-hour setting. Both formatDateTime calls run inside the lock
         * while the default zone is the one from CalendarUtils.getTimeZone. The also block clears
         * that default only after the second call has produced its text.
         */
        fun formatDateAndTime(context: Context, time: Long): String {
            val hour24: Boolean = DateFormat.is24HourFormat(context)
            val flags = when (hour24) {
                true -> DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_CAP_NOON_MIDNIGHT or DateUtils.FORMAT_24HOUR
                else -> DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_CAP_NOON_MIDNIGHT
            }

            synchronized(TimeZone::class.java) {
                val tz = TimeZone.getTimeZone(CalendarUtils.getTimeZone(context, null))
                TimeZone.setDefault(tz)

                return DateUtils.formatDateTime(
                    context,
                    time,
                    DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE or
                            DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_ABBREV_MONTH
                ) + " " + DateUtils.formatDateTime(context, time, flags).also {
                    TimeZone.setDefault(null)
                }
            }
        }

        /**
         * Uses the same time-only flags as formatDateAndTime but shows no date and leaves the
         * default time zone alone.
         */
        fun formatDateTime2(context: Context, time: Long): String {
            val hour24: Boolean = DateFormat.is24HourFormat(context)
            val flags = when (hour24) {
                true -> DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_CAP_NOON_MIDNIGHT or DateUtils.FORMAT_24HOUR
                else -> DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_CAP_NOON_MIDNIGHT
            }

            return DateUtils.formatDateTime(context, time, flags)
        }

        /**
         * Offset 0 gives the today string, 1 gives tomorrow and -1 gives yesterday. Other past
         * offsets give the count followed by the past suffix, and other future offsets give the
         * count followed by the future suffix. Example: anchor day 10 and event day 7 give an
         * offset of -3, so the label shows 3 with the past suffix. A null context returns an empty
         * string.
         */
        @SuppressLint("StringFormatInvalid")
        fun dayRelativeLabel(
            context: Context?,
            anchor: Calendar?,
            eventStartCal: Calendar?
        ): String {
            var relativeLabel: String? = null

            context?.let { ctx ->
                val eventStartDayCode = eventStartCal.dayCode()
                val dateGroup = StringBuilder()
                val anchorDayCode = anchor.dayCode()
                val day_offset = eventStartDayCode - anchorDayCode

                relativeLabel = if (day_offset < 0) {
                    val pastDay = 0 - day_offset // 8 - 9 = -1   ===>  9 - 8 =1
                    if (pastDay == 1) {
                        ctx.getString(R.string.toolbar_agenda_yesterday, dateGroup.toString())
                    } else {
                        "${dateGroup.toString()} $pastDay ${ctx.getString(R.string.toolbar_agenda_suffix_txt_p)}"
                    }
                } else if (day_offset == 0) {
                    ctx.getString(R.string.toolbar_agenda_today, dateGroup.toString())
                } else if (day_offset == 1) {
                    ctx.getString(R.string.toolbar_agenda_tomorrow, dateGroup.toString())
                } else {
                    "${dateGroup.toString()} $day_offset ${ctx.getString(R.string.toolbar_agenda_suffix_txt_f)}"
                }
            }

            return relativeLabel ?: ""
        }
    }
}

/** The calendar's Julian day (today's when there is none). */
private fun Calendar?.dayCode(): Int = calendar.date.CalendarUtils.getJulianDay(this ?: Calendar.getInstance())
