/*
 * Collects one day's items from several sources into a list the caller passes in; every load
 * method appends and none clears or sorts. init should run first so that all day arithmetic uses
 * the configured zone. Without it, zone() falls back to the device default zone. Provider rows are
 * fetched broadly by queryRows, then kept or dropped per day in Kotlin, by fallsOn for repeating
 * rows and by a start-day check for tickets. setEndOfDayTimes is meant to run after the loads, to
 * close items that still have no end time.
 */
package calendar.dataloader

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.provider.CalendarContract
import app.agenda.AgendaItem
import app.calendar.data.CalendarBuilder
import app.calendar.data.LunarUtil
import app.util2.Logger
import calendar.date.CalendarUtils
import calendar.event.EventProjection
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.RecurrenceHelper
import com.syteza.calendar.utils.PermissionUtils
import reminder.event.PlaneTicketEvent
import reminder.event.TrainTicketEvent
import java.util.Calendar

/**
 * Loads one day's items into AgendaItems: the system calendar's instances, the app provider's
 * rows (reminders, anniversaries, countdowns, courses, cards, tickets), birthdays and festivals.
 * Days are Julian day numbers as calendar.date.CalendarUtils counts them.
 */
open class BaseEventRequest {
    /**
     * Stays null until init runs. zone() then uses the device default zone id.
     */
    private var timeZone: String? = null

    fun init(context: Context) {
        timeZone = com.syteza.calendar.utils.CalendarUtils.getTimeZone(context, null)
    }

    /** Instances of the visible calendars on the day: type 32 when all-day, else 6. */
    fun loadSystemEvents(context: Context, resolver: ContentResolver, dayCode: Int, events: ArrayList<AgendaItem>) {
        // Without the permission the list is left untouched instead of the query throwing.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_CALENDAR)) {
            Logger.warn(TAG, "no read calendar permission")
            return
        }
        // Passing the same day number as both the start and the end day asks the provider for
        // instances overlapping that single day.
        val uri = CalendarContract.Instances.CONTENT_BY_DAY_URI.buildUpon()
            .appendPath(dayCode.toString()).appendPath(dayCode.toString()).build()
        // Columns are read by position below, so they depend on the order of
        // EventProjection.PROJECTION.
        query(resolver, uri, EventProjection.PROJECTION, "visible=?", arrayOf("1"))?.use { cursor ->
            while (cursor.moveToNext()) {
                val allDay = cursor.getInt(2) != 0
                val item = AgendaItem(if (allDay) 32 else 6)
                item.title = cursor.getString(0)
                item.location = cursor.getString(1)
                item.id = cursor.getLong(5)
                item.startTime = cursor.getLong(6)
                item.endTime = cursor.getLong(7)
                item.allDay = if (allDay) 1 else 0
                item.content = cursor.getString(20)
                events.add(item)
            }
        }
    }

    /** Card reminders (monthly on their day when entered by hand) and credit-card rows: type 3. */
    fun loadCreditCards(resolver: ContentResolver, dayCode: Int, events: ArrayList<AgendaItem>) {
        queryRows(resolver, dayCode, arrayOf(TYPE_CARD, TYPE_CREDIT_CARD))?.use { cursor ->
            while (cursor.moveToNext()) {
                val start = cursor.getLong(cursor.getColumnIndexOrThrow("StartDate"))
                val startDay = julianDayOf(start)
                // Only hand-entered card reminders (sms_id -1) repeat monthly. Other card and
                // credit-card rows show on their start day only.
                val monthly = cursor.getInt(cursor.getColumnIndexOrThrow("type")) == TYPE_CARD &&
                        cursor.getInt(cursor.getColumnIndexOrThrow("sms_id")) == -1
                val onDay = if (monthly) {
                    // Example: a row with start day 2460000 and DayOfMonth 15 is listed on every
                    // day from 2460000 on whose day of month is 15.
                    dayCode >= startDay && cursor.getInt(cursor.getColumnIndexOrThrow("DayOfMonth")) ==
                            dayCalendar(dayCode)[Calendar.DAY_OF_MONTH]
                } else {
                    dayCode == startDay
                }
                if (onDay) events.add(rowItem(cursor, 3, dayCode))
            }
        }
    }

    /** Reminders (5), anniversaries (12), countdowns (13) and courses (50) falling on the day. */
    fun loadReminders(context: Context, resolver: ContentResolver, dayCode: Int, events: ArrayList<AgendaItem>) {
        loadReminderRows(context, resolver, dayCode, events, true)
    }

    /** As loadReminders, without the courses, which the launcher shows on a card of their own. */
    fun loadSilentReminders(context: Context, resolver: ContentResolver, dayCode: Int, events: ArrayList<AgendaItem>) {
        loadReminderRows(context, resolver, dayCode, events, false)
    }

    /** Birthdays on the day by their solar or lunar date, from their year on: type 1. */
    fun loadBirthdays(lunarUtil: LunarUtil, resolver: ContentResolver, dayCode: Int, events: ArrayList<AgendaItem>) {
        // The day is matched against both calendars, since each birthday row is stored either as a
        // solar or as a lunar date.
        val day = dayCalendar(dayCode)
        val lunar = lunarUtil.toLunarDateOf(day)
        query(resolver, CalendarContract2.Birthday.birthdayUri, null, "is_deleted=?", arrayOf("0"))?.use { cursor ->
            while (cursor.moveToNext()) {
                val year = cursor.getInt(cursor.getColumnIndexOrThrow("year"))
                val month = cursor.getInt(cursor.getColumnIndexOrThrow("month"))
                val dayOfMonth = cursor.getInt(cursor.getColumnIndexOrThrow("day"))
                val isLunar = cursor.getInt(cursor.getColumnIndexOrThrow("IsLunar")) != 0
                val onDay = if (isLunar) {
                    // The year check keeps a birthday off the days before its own year. Rows store
                    // the month 1-based, hence the +1 on Calendar.MONTH for solar dates.
                    year <= lunar.year && month == lunar.month && dayOfMonth == lunar.day
                } else {
                    year <= day[Calendar.YEAR] && month == day[Calendar.MONTH] + 1 && dayOfMonth == day[Calendar.DAY_OF_MONTH]
                }
                if (onDay) {
                    val item = AgendaItem(1)
                    item.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                    item.title = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
                    item.startTime = day.timeInMillis
                    item.allDay = 1
                    events.add(item)
                }
            }
        }
    }

    /** Solar and lunar festivals and solar terms of the day: type 9, the festival id as festivalId. */
    fun loadFestivals(context: Context, dayCode: Int, events: ArrayList<AgendaItem>) {
        // A null result from buildRange adds nothing. Each cell becomes an item starting at the
        // start of the day.
        CalendarBuilder(context).buildRange(dayCode, dayCode)?.forEach { cell ->
            val item = AgendaItem(cell)
            item.startTime = dayCalendar(dayCode).timeInMillis
            events.add(item)
        }
    }

    /** Plane (36), train (38) and hotel (41) bookings starting on the day. */
    fun loadBookTickets(context: Context, dayCode: Int, events: ArrayList<AgendaItem>) {
        queryRows(context.contentResolver, dayCode, arrayOf(TYPE_PLANE, TYPE_TRAIN, TYPE_HOTEL))?.use { cursor ->
            while (cursor.moveToNext()) {
                val start = cursor.getLong(cursor.getColumnIndexOrThrow("StartDate"))
                // Bookings do not repeat, so any row that started on an earlier day is dropped
                // here.
                if (julianDayOf(start) != dayCode) continue
                when (cursor.getInt(cursor.getColumnIndexOrThrow("type"))) {
                    TYPE_PLANE -> events.add(rowItem(cursor, 36, dayCode).apply { planeTicket = PlaneTicketEvent.parseRow(cursor) })
                    TYPE_TRAIN -> events.add(rowItem(cursor, 38, dayCode).apply { trainTicket = TrainTicketEvent.parseRow(cursor) })
                    else -> events.add(rowItem(cursor, 41, dayCode))
                }
            }
        }
    }

    /** Items without an end time end at the last millisecond of the day they start on. */
    fun setEndOfDayTimes(context: Context, events: ArrayList<AgendaItem>) {
        val zone = timeZone ?: com.syteza.calendar.utils.CalendarUtils.getTimeZone(context, null)
        for (item in events) {
            // Items that already have an end are skipped, and so are items with no start, since
            // they have no day to end on.
            if (item.endTime > 0L || item.startTime <= 0L) continue
            val start = Calendar.getInstance(java.util.TimeZone.getTimeZone(zone))
            start.timeInMillis = item.startTime
            val dayCode = CalendarUtils.getJulianDay(start)
            // Example: an item starting at 09:30 on day N gets the start of day N+1 minus 1 ms,
            // that is 23:59:59.999 on day N.
            item.endTime = CalendarUtils.toCalendar(dayCode + 1, zone).timeInMillis - 1
        }
    }

    private fun loadReminderRows(
        context: Context, resolver: ContentResolver, dayCode: Int,
        events: ArrayList<AgendaItem>, withCourses: Boolean
    ) {
        // Leaving out TYPE_COURSE is the only difference between loadReminders and
        // loadSilentReminders.
        val types = if (withCourses) arrayOf(TYPE_REMINDER, TYPE_REMEMBER, TYPE_COUNTDOWN, TYPE_COURSE)
        else arrayOf(TYPE_REMINDER, TYPE_REMEMBER, TYPE_COUNTDOWN)
        val lunarUtil = LunarUtil.obtain(context)
        queryRows(resolver, dayCode, types)?.use { cursor ->
            while (cursor.moveToNext()) {
                if (!fallsOn(cursor, dayCode, lunarUtil)) continue
                val agendaType = when (cursor.getInt(cursor.getColumnIndexOrThrow("type"))) {
                    TYPE_REMINDER -> 5
                    TYPE_REMEMBER -> 12
                    TYPE_COUNTDOWN -> 13
                    else -> 50
                }
                val item = rowItem(cursor, agendaType, dayCode)
                // A course ends at the time of day of its end date (data1), on the day.
                if (agendaType == 50) item.endTime = onDay(cursor.getLong(cursor.getColumnIndexOrThrow("data1")), dayCode)
                events.add(item)
            }
        }
    }

    /**
     * Whether a provider row repeats onto the day by its alarm_type: 0 once, 1 daily, 2 working
     * days, 3 weekly, 4 the same weekday of the same week of the month, 5 monthly and 6 yearly
     * (lunar when state is 1), 7 by the RRULE in data3. Repeats end with the day in
     * OtherDescription when it holds a time.
     */
    private fun fallsOn(cursor: Cursor, dayCode: Int, lunarUtil: LunarUtil): Boolean {
        val start = cursor.getLong(cursor.getColumnIndexOrThrow("StartDate"))
        val startDay = julianDayOf(start)
        // Rows never show before their own start day. queryRows has already dropped rows starting
        // after this day.
        if (dayCode < startDay) return false
        val alarmType = cursor.getInt(cursor.getColumnIndexOrThrow("alarm_type"))
        if (alarmType == 0) return dayCode == startDay
        // A missing or non-numeric OtherDescription parses to 0, which means the repeat has no
        // end. The end day itself is still included.
        val repeatEnd = cursor.getString(cursor.getColumnIndexOrThrow("OtherDescription"))?.toLongOrNull() ?: 0L
        if (repeatEnd > 0L && dayCode > julianDayOf(repeatEnd)) return false
        val first = dayCalendar(startDay)
        val day = dayCalendar(dayCode)
        val state = cursor.getInt(cursor.getColumnIndexOrThrow("state"))
        return when (alarmType) {
            1 -> true
            2 -> day[Calendar.DAY_OF_WEEK] != Calendar.SUNDAY && day[Calendar.DAY_OF_WEEK] != Calendar.SATURDAY
            3 -> day[Calendar.DAY_OF_WEEK] == first[Calendar.DAY_OF_WEEK]
            // The week of the month is (dayOfMonth − 1) / 7. Example: a first day on the 10th is
            // in week 1 and a Wednesday, so it matches every Wednesday falling on the 8th to the
            // 14th.
            4 -> day[Calendar.DAY_OF_WEEK] == first[Calendar.DAY_OF_WEEK] &&
                    (day[Calendar.DAY_OF_MONTH] - 1) / 7 == (first[Calendar.DAY_OF_MONTH] - 1) / 7
            // The lunar monthly repeat compares only the lunar day, so it matches in every lunar
            // month.
            5 -> if (state == 1) lunarUtil.toLunarDateOf(day).day == lunarUtil.toLunarDateOf(first).day
            else day[Calendar.DAY_OF_MONTH] == first[Calendar.DAY_OF_MONTH]
            6 -> if (state == 1) {
                val a = lunarUtil.toLunarDateOf(day)
                val b = lunarUtil.toLunarDateOf(first)
                a.month == b.month && a.day == b.day
            } else {
                day[Calendar.MONTH] == first[Calendar.MONTH] && day[Calendar.DAY_OF_MONTH] == first[Calendar.DAY_OF_MONTH]
            }
            7 -> {
                val rule = cursor.getString(cursor.getColumnIndexOrThrow("data3"))
                if (rule.isNullOrEmpty()) dayCode == startDay
                else RecurrenceHelper().getJulianDays(rule, start, day.timeInMillis, dayCalendar(dayCode + 1).timeInMillis - 1)
                    .contains(dayCode)
            }
            else -> dayCode == startDay
        }
    }

    /** A provider row as an item, its start moved onto the day with its time of day kept. */
    private fun rowItem(cursor: Cursor, agendaType: Int, dayCode: Int): AgendaItem {
        val item = AgendaItem(agendaType)
        item.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
        item.title = cursor.getString(cursor.getColumnIndexOrThrow("Title"))
        item.note = cursor.getString(cursor.getColumnIndexOrThrow("Description"))
        item.location = cursor.getString(cursor.getColumnIndexOrThrow("from_location"))
        // The stored StartDate is the first occurrence. A repeat keeps its time of day but is
        // moved onto the day being loaded.
        item.startTime = onDay(cursor.getLong(cursor.getColumnIndexOrThrow("StartDate")), dayCode)
        item.julianDay = dayCode
        return item
    }

    /** The time of day of millis on the day. */
    private fun onDay(millis: Long, dayCode: Int): Long {
        // Only the date fields are replaced below, so hour, minute, second and millisecond of
        // millis carry over. Example: a start at 14:05 on day 2460000, moved onto day 2460003,
        // gives 14:05 on 2460003.
        val time = Calendar.getInstance(java.util.TimeZone.getTimeZone(zone()))
        time.timeInMillis = millis
        val day = dayCalendar(dayCode)
        time.set(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        return time.timeInMillis
    }

    private fun queryRows(resolver: ContentResolver, dayCode: Int, types: Array<Int>): Cursor? {
        // Example: for types 0 and 8 the selection is "StartDate<? AND type IN (?,?)", with the
        // next day's start in millis, then "0" and "8", as its arguments.
        val selection = "StartDate<? AND type IN (" + types.joinToString(",") { "?" } + ")"
        // Comparing against the next day's start keeps every row that started on or before this
        // day, which repeating rows need. fallsOn then does the per-day filtering.
        val args = arrayOf(dayCalendar(dayCode + 1).timeInMillis.toString()) + types.map { it.toString() }
        return query(resolver, CalendarContract2.Event2.eventUri, null, selection, args)
    }

    private fun query(
        resolver: ContentResolver, uri: android.net.Uri, projection: Array<String>?,
        selection: String?, args: Array<String>?
    ): Cursor? {
        // Any query failure is logged and turned into null. The callers' ?.use then skips the
        // source, leaving the list as it was.
        return try {
            resolver.query(uri, projection, selection, args, null)
        } catch (e: Exception) {
            Logger.error(TAG, "query $uri failed: $e")
            null
        }
    }

    private fun zone(): String = timeZone ?: java.util.TimeZone.getDefault().id

    /**
     * This is the start of the day in the current zone, which the day-of-week and day-of-month
     * checks read from.
     */
    private fun dayCalendar(dayCode: Int): Calendar = CalendarUtils.toCalendar(dayCode, zone())

    /**
     * Gives the date that millis falls on in the current zone, as a day number, so the same
     * instant can map to different days in different zones.
     */
    private fun julianDayOf(millis: Long): Int {
        val calendar = Calendar.getInstance(java.util.TimeZone.getTimeZone(zone()))
        calendar.timeInMillis = millis
        return CalendarUtils.getJulianDay(calendar)
    }

    companion object {
        private const val TAG = "BaseEventRequest"
        // The type column of the app provider's reminder table.
        private const val TYPE_CARD = 0
        private const val TYPE_REMINDER = 1
        private const val TYPE_REMEMBER = 4
        private const val TYPE_COUNTDOWN = 5
        private const val TYPE_PLANE = 7
        private const val TYPE_CREDIT_CARD = 8
        private const val TYPE_TRAIN = 9
        private const val TYPE_HOTEL = 11
        private const val TYPE_COURSE = 12
    }
}
