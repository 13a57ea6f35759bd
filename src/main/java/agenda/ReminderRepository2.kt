/*
 * Reads the non-course reminder rows into CourseData once, then for each requested day picks the
 * reminders whose repeat hits it and inserts agenda items for them. loadReminders fills the shared
 * columns and, for plane (7), train (9) and hotel (11) rows, overwrites the display fields from
 * the same cursor row. buildAgenda reuses that list day after day, skipping reminders that start
 * later and asking fallsOn about the repeat. Trip values set while loading reach each item again
 * as departure, arrival and their times.
 */
package agenda

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import app.calendar.data.LunarUtil
import app.util2.Logger
import calendar.date.CalendarUtils
import calendar.date.DateLabels
import com.syteza.calendar.R
import com.syteza.calendar.provider.RecurrenceHelper
import model.AgendaItem
import model.CourseData
import reminder.event.HotelDetails
import reminder.event.PlaneTicketEvent
import reminder.event.TrainTicketEvent
import java.util.ArrayList
import java.util.Calendar

/**
 * The rows of the own provider's reminder table other than courses (reminders, remembers,
 * countdowns, past times, trips): read once per load, then placed on each day they fall on by the
 * repeat of their alarm_type, as the day marks of CardReminderProvider place them.
 */
object ReminderRepository2 {
    /**
     * Type value of course rows; loadReminders skips them.
     */
    private const val TYPE_COURSE = 12

    /**
     * One CourseData per row; courses are left to ReminderRepository. A null cursor gives an empty
     * list; the cursor is always closed.
     */
    fun loadReminders(context: Context, cursor: Cursor?): ArrayList<CourseData> {
        val reminderList = ArrayList<CourseData>()
        if (cursor == null) {
            return reminderList
        }
        // Any exception, such as a missing column, ends the loop, and the rows read before it are
        // still returned.
        try {
            while (cursor.moveToNext()) {
                val type = cursor.getInt(cursor.getColumnIndexOrThrow("type"))
                if (type == TYPE_COURSE) {
                    continue
                }
                val reminder = CourseData()
                reminder.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                reminder.type = type
                reminder.title = cursor.getString(cursor.getColumnIndexOrThrow("Title"))
                reminder.startDate = cursor.getLong(cursor.getColumnIndexOrThrow("StartDate"))
                reminder.alarmType = cursor.getInt(cursor.getColumnIndexOrThrow("alarm_type"))
                reminder.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"))
                reminder.rule = cursor.getString(cursor.getColumnIndexOrThrow("data3"))
                reminder.description = cursor.getString(cursor.getColumnIndexOrThrow("Description"))
                reminder.info = cursor.getString(cursor.getColumnIndexOrThrow("OtherDescription"))
                // Only types 7, 9 and 11 read extra columns; if their parser returns null, the
                // generic values read above stay.
                when (type) {
                    // The title becomes airline and flight number, and status falls back to the
                    // fixed arrived text when the arrival time is empty.
                    7 -> PlaneTicketEvent.parseRow(cursor)?.let { plane ->
                        reminder.title = "${plane.airline} ${plane.flightId}"
                        reminder.subtitle = DateLabels.formatDateAndTime(context, plane.startDate)
                        reminder.status = if (TextUtils.isEmpty(plane.arrivalTime)) context.getString(R.string.trip_arrived) else plane.arrivalTime
                        // As NewBuildListRepository.readReminder: the city goes before an airport name
                        // that does not hold it.
                        reminder.description = if (plane.departureAirport.contains(plane.fromLocation ?: "")) plane.departureAirport else "${plane.fromLocation} ${plane.departureAirport}"
                        reminder.location = if (TextUtils.isEmpty(plane.arrivalPlace)) context.getString(R.string.trip_arrivalplace) else if (plane.arrivalAirport.contains(plane.arrivalPlace)) plane.arrivalAirport else "${plane.arrivalPlace} ${plane.arrivalAirport}"
                    }
                    // For train rows the train number comes from flightId, and status is always
                    // the fixed arrived text.
                    9 -> TrainTicketEvent.parseRow(cursor)?.let { train ->
                        reminder.title = train.flightId
                        reminder.subtitle = DateLabels.formatDateAndTime(context, train.startDate)
                        reminder.status = context.getString(R.string.trip_arrived)
                        reminder.description = train.trainStartPlace
                        reminder.location = if (TextUtils.isEmpty(train.trainEndPlace)) context.getString(R.string.trip_arrivalplace) else train.trainEndPlace
                    }
                    // Check-in and check-out land in subtitle and status, which are later shown as
                    // departure and arrival times.
                    11 -> HotelDetails.fromCursor(cursor)?.let { hotel ->
                        reminder.title = hotel.hotelName
                        reminder.subtitle = hotel.checkInDate
                        reminder.status = hotel.checkOutDate
                    }
                }
                reminderList.add(reminder)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("ReminderRepository2", "loadReminders: " + e.message)
        } finally {
            cursor.close()
        }
        return reminderList
    }

    /**
     * Adds, before the list's last (end) entry, an item for each reminder that falls on cal's day,
     * at its own time of day; returns 1 if any was added, else 0.
     */
    fun buildAgenda(
        cal: Calendar,
        reminderList: ArrayList<CourseData>,
        agendaList: ArrayList<AgendaItem>,
        lunarUtil: LunarUtil
    ): Int {
        var containDay = 0
        val day = CalendarUtils.getJulianDay(cal)
        val start = Calendar.getInstance(cal.timeZone)
        for (reminder in reminderList) {
            start.timeInMillis = reminder.startDate
            val startDay = CalendarUtils.getJulianDay(start)
            // Days before the start day never match, whatever the repeat, so fallsOn only judges
            // days on or after it.
            if (day < startDay || !fallsOn(reminder, start, cal, day, startDay, lunarUtil)) {
                continue
            }
            val time = Calendar.getInstance(cal.timeZone)
            time.timeInMillis = reminder.startDate
            // Keeps the start's hour, minute and second but moves the date to cal's day, so a
            // reminder first set for 08:30 appears at 08:30 on every day it falls on.
            time.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE))
            val item = AgendaItem(
                reminder.id, reminder.type, reminder.title ?: "", time.timeInMillis, reminder.endTime, 0,
                "", reminder.rule ?: "", false, 0, time.timeInMillis, -1, -1, -1, -1
            )
            item.setDescription(reminder.description)
            item.setLocation(reminder.location)
            item.setInfo(reminder.info)
            // Departure, arrival and their times reuse description, location, subtitle and status,
            // which hold the trip values for types 7, 9 and 11.
            item.setDeparture(reminder.description)
            item.setArrival(reminder.location)
            item.setDepartureTime(reminder.subtitle)
            item.setArrivalTime(reminder.status)
            // agendaList must already hold its last entry, because on an empty list the index is
            // -1 and add throws. Each hit goes just before that entry, so hits keep reminderList's
            // order.
            agendaList.add(agendaList.size - 1, item)
            containDay = 1
        }
        return containDay
    }

    /**
     * alarm_type: 0 once, 1 daily, 2 working days, 3 weekly, 4 the same weekday of the same week
     * of the month, 5 monthly and 6 yearly (state 1 by the lunar date), 7 by the rule in data3.
     */
    private fun fallsOn(
        reminder: CourseData,
        start: Calendar,
        cal: Calendar,
        day: Int,
        startDay: Int,
        lunarUtil: LunarUtil
    ): Boolean {
        // Type 0 and any value not listed take the else branch and fall only on the start day.
        return when (reminder.alarmType) {
            1 -> true
            2 -> cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY
            3 -> cal.get(Calendar.DAY_OF_WEEK) == start.get(Calendar.DAY_OF_WEEK)
            4 -> {
                // Gives the week of the month as 0..4: days 1 to 7 give 0, days 8 to 14 give 1,
                // and days 29 to 31 give 4.
                val week = (start.get(Calendar.DATE) - 1) / 7
                val dayWeek = (cal.get(Calendar.DATE) - 1) / 7
                // A start in week 4 also hits the last such weekday of a month without a fifth
                // one. Started on the 30th, in a 28-day month the same weekday on the 24th gives
                // index 3, and 24 + 7 = 31 > 28.
                cal.get(Calendar.DAY_OF_WEEK) == start.get(Calendar.DAY_OF_WEEK) && (dayWeek == week ||
                        week == 4 && dayWeek == 3 && cal.get(Calendar.DATE) + 7 > cal.getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            5 -> when (reminder.state) {
                // Compares the day of month only, so a start on the 31st falls only in months that
                // have a 31st; states other than 0 and 1 never match.
                0 -> cal.get(Calendar.DATE) == start.get(Calendar.DATE)
                1 -> lunarUtil.toLunarDateOf(cal).day == lunarUtil.toLunarDateOf(start).day
                else -> false
            }
            6 -> when (reminder.state) {
                // A start on 29 February matches only in leap years.
                0 -> cal.get(Calendar.DATE) == start.get(Calendar.DATE) && cal.get(Calendar.MONTH) == start.get(Calendar.MONTH)
                1 -> {
                    val lunar = lunarUtil.toLunarDateOf(cal)
                    val lunarStart = lunarUtil.toLunarDateOf(start)
                    lunar.day == lunarStart.day && lunar.month == lunarStart.month
                }
                else -> false
            }
            7 -> {
                val rule = reminder.rule
                if (TextUtils.isEmpty(rule)) {
                    day == startDay
                } else {
                    // The window runs from local midnight of cal's day to 86,399,999 ms later; the
                    // day matches when the Julian days yielded for that window include it.
                    val dayBegin = Calendar.getInstance(cal.timeZone)
                    dayBegin.timeInMillis = cal.timeInMillis
                    dayBegin.set(Calendar.HOUR_OF_DAY, 0)
                    dayBegin.set(Calendar.MINUTE, 0)
                    dayBegin.set(Calendar.SECOND, 0)
                    dayBegin.set(Calendar.MILLISECOND, 0)
                    val from = dayBegin.timeInMillis
                    RecurrenceHelper().getJulianDays(rule, reminder.startDate, from, from + 86399999L).contains(day)
                }
            }
            else -> day == startDay
        }
    }
}
