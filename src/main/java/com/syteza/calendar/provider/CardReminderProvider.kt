/*
 * Builds per-day "has something" maps for a calendar view and looks up reminder alarm times,
 * reading the system calendar provider and the URIs in CalendarContract2. One shared instance,
 * created lazily from the application context, answers every request. getMarkedDays and
 * getMarkedDaysFiltered go through markedDaysSource. It pre-fills a SparseBooleanArray with false
 * for each day number in from..to, then lets up to three markers set days to true: system calendar
 * instances, birthday rows and card events. The markers only ever write true, so their order
 * doesn't change the map, and only the card marker lets its exceptions escape. getAlarmTime runs
 * one sorted query and returns the earliest matching alarm time, or -1.
 */
package com.syteza.calendar.provider

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.CalendarContract
import android.text.TextUtils
import android.util.SparseBooleanArray
import com.syteza.calendar.utils.PermissionUtils
import app.calendar.course.CourseValues
import calendar.date.CalendarUtils
import app.util2.Logger
import app.calendar.data.LunarUtil
import lunar.LunarCalendar
import utils.DateUtils2
import java.util.Calendar

/**
 * Every query goes through context?.contentResolver, so if the instance was built with a null
 * context those queries yield null: getAlarmTime returns -1 and the birthday and card markers
 * leave their days unmarked.
 */
class CardReminderProvider private constructor(private val context: Context?) {
    /**
     * Fixed value returned by getVersion; nothing else in this class reads it.
     */
    private val version = 111

    companion object {
        /**
         * Single-column projection, so queryAlarmTime can read the result with getLong(0).
         */
        private val alarmTimeProjection = arrayOf<String?>("alarm_time")

        /**
         * Volatile so that a thread passing the first unlocked null check sees a fully built
         * instance written by another thread.
         */
        @Volatile
        private var instance: CardReminderProvider? = null

        @JvmStatic
        fun getInstance(context: Context?): CardReminderProvider? {
            // 第一次检查
            if (instance == null) {
                // Second check under the class lock, so two threads that both saw null still
                // create only one instance.
                synchronized(CardReminderProvider::class.java) {
                    // 第二次检查
                    if (instance == null) {
                        // Keeps only the application context, so the long-lived singleton doesn't
                        // hold on to a caller's activity. The context passed on later calls is
                        // ignored once the instance exists.
                        instance = CardReminderProvider(context?.applicationContext)
                    }
                }
            }
            return instance
        }
    }

    fun updateDb(versionNumber: Int) {
        // Delegates entirely to LeCalendarProvider; versionNumber is passed through unchanged and
        // this class keeps no state for it.
        LeCalendarProvider.getInstance().doUpdateDb(versionNumber)
    }

    fun getVersion(): Int {
        return this.version
    }


    /**
     * Same as getMarkedDaysFiltered with excludeDeclined false, so declined calendar invitations
     * still mark their days.
     */
    fun getMarkedDays(from: Int, to: Int): SparseBooleanArray {
        return getMarkedDaysFiltered(from, to, false)
    }

    fun getMarkedDaysFiltered(from: Int, to: Int, excludeDeclined: Boolean): SparseBooleanArray {
        // Flags 7 is 1 | 2 | 4, which turns on all three markers in markedDaysSource: calendar
        // instances, card events and birthdays.
        return markedDaysSource(from, to, excludeDeclined, 7)
    }

    /**
     * Returns -1 when there is no matching reminder or no content resolver.
     */
    fun getAlarmTime(eventId: Long, minAlarmTime: Long): Long {
        return getAlarmTime(this.context?.contentResolver, eventId, minAlarmTime)
    }

    private fun getAlarmTime(
        contentResolver: ContentResolver?,
        eventId: Long,
        minAlarmTime: Long,
    ): Long {
        // Restricts rows to this event, to event_type 21 through 35, and to alarms at or after
        // minAlarmTime. Example: with minAlarmTime 1000 and stored alarms 900, 1500 and 2000, rows
        // 1500 and 2000 qualify and the ascending sort puts 1500 first.
        return queryAlarmTime(
            contentResolver,
            "alarm_time>=? AND event_id=? AND event_type>20 AND event_type<36",
            arrayOf<String>(minAlarmTime.toString(), eventId.toString())
        )
    }

    private fun queryAlarmTime(
        contentResolver: ContentResolver?,
        selection: String,
        selectionArgs: Array<String>,
    ): Long {
        var cursor: Cursor? = null
        try {
            // Sorting by alarm_time ascending makes the first row the earliest qualifying alarm,
            // so only one row is ever read.
            cursor = contentResolver?.query(
                CalendarContract2.CalendarReminders.calendarRemindersUri,
                alarmTimeProjection, selection, selectionArgs,
                "alarm_time ASC"
            )
            // A null cursor or an empty result falls through to the -1 return below.
            if (cursor == null || !cursor.moveToFirst()) {
            } else {
                return cursor.getLong(0)
            }
        } finally {
            // Runs on the early return as well, so the cursor is closed on every path.
            cursor?.close()
        }
        return -1
    }

    @SuppressLint("Range")
    private fun markLunarEvents(
        sparseBooleanArray: SparseBooleanArray,
        from: Int,
        to: Int,
    ) {
        // Obtained once per call and reused for every day of every birthday row.
        val lunarUtil = LunarUtil.obtain(this.context)
        try {
            // Reads every non-deleted birthday with no date filter; each row is then tested
            // against every day in from..to, so the work grows with rows times days.
            val query = this.context?.contentResolver?.query(
                CalendarContract2.Birthday.birthdayUri,
                null,
                "is_deleted=0",
                null,
                null
            )
            // use closes the cursor when the block ends or throws, and accepts a null cursor.
            query.use {
                if (query != null) {
                    while (query.moveToNext()) {
                        val year = query.getInt(query.getColumnIndex("year"))
                        val month = query.getInt(query.getColumnIndex("month"))
                        val dayOfMonth = query.getInt(query.getColumnIndex("day"))
                        val isLunar = query.getInt(query.getColumnIndex("IsLunar"))
                        val isLeapMonth = query.getInt(query.getColumnIndex("is_leap_month"))
                        // A non-zero IsLunar means year, month and day are lunar values and are
                        // matched against each day's lunar date; otherwise they are treated as a
                        // Gregorian date.
                        if (isLunar != 0) {
                            // Match each day's lunar date against the stored lunar birthday
                            var day = from
                            while (day <= to) {
                                val dayCalendar = CalendarUtils.toCalendar(day, null)
                                val lunar = lunarUtil.toLunarDate(
                                    dayCalendar.get(Calendar.YEAR),
                                    dayCalendar.get(Calendar.MONTH),
                                    dayCalendar.get(Calendar.DATE)
                                )
                                // The year check makes the birthday repeat every lunar year from
                                // its own year onward: a birthday stored for year 1990 matches
                                // lunar dates in 1990 and later, never earlier.
                                if (year <= lunar.year && month == lunar.month && dayOfMonth == lunar.day) {
                                    // An exact leap flag match always marks the day.
                                    if (lunar.leapFlag == isLeapMonth) {
                                        sparseBooleanArray.put(day, true)
                                    } else if (LunarCalendar.getLeapMonth(lunar.year) != month) {
                                        sparseBooleanArray.put(day, true)
                                    }
                                }
                                day++
                            }
                        } else {
                            // Only year, month and day of this Calendar are compared below, so the
                            // cleared time fields don't affect the match.
                            val calendar = Calendar.getInstance()
                            calendar.set(Calendar.HOUR_OF_DAY, 0)
                            calendar.set(Calendar.MINUTE, 0)
                            calendar.set(Calendar.SECOND, 0)
                            calendar.set(Calendar.MILLISECOND, 0)
                            // The stored month is 1-based while Calendar.MONTH is 0-based, hence
                            // month - 1. Example: a row with month 3, day 8 becomes Calendar month
                            // 2 (March), day 8.
                            calendar.set(year, month - 1, dayOfMonth)
                            if (from <= to) {
                                for (day in from..to) {
                                    val dayCalendar2 = CalendarUtils.toCalendar(day, null)
                                    // Repeats yearly from the birth year on: a birthday set to
                                    // 1990-03-08 marks 8 March of any year in range from 1990
                                    // onward.
                                    if (calendar.get(Calendar.YEAR) <= dayCalendar2.get(Calendar.YEAR) && calendar.get(
                                            Calendar.MONTH
                                        ) == dayCalendar2.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == dayCalendar2.get(
                                            Calendar.DAY_OF_MONTH
                                        )
                                    ) {
                                        sparseBooleanArray.put(day, true)
                                    }
                                }
                            } else {
                                // An empty range (from > to) has nothing to mark, so the row is
                                // skipped.
                                continue
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The error is printed and swallowed; days marked before the failure stay marked and
            // the other markers still run.
            e.printStackTrace()
        }
    }

    private fun markedDaysSource(
        from: Int,
        to: Int,
        excludeDeclined: Boolean,
        flags: Int,
    ): SparseBooleanArray {
        // startMillis is the start of the from day plus one second; it bounds the instance query
        // and is the earliest expansion start for repeating cards.
        val dayCalendar = CalendarUtils.toCalendar(from, null)
        dayCalendar.set(Calendar.HOUR_OF_DAY, 0)
        dayCalendar.set(Calendar.MINUTE, 0)
        dayCalendar.set(Calendar.SECOND, 1)
        val startMillis = dayCalendar.getTimeInMillis()
        // endMillis is the time CalendarUtils.toCalendar gives for the day after to, so the whole
        // of the to day lies inside the queried window.
        val endMillis = CalendarUtils.toCalendar(to + 1, null).getTimeInMillis()
        val sparseBooleanArray = SparseBooleanArray()
        // Pre-fills a false entry for every day, so the map has a key for each day in range even
        // when nothing is found. Example: from 10, to 12 gives keys 10, 11 and 12 before any
        // marker runs.
        if (from <= to) {
            var day = from
            while (day <= to) {
                sparseBooleanArray.put(day, false)
                day++
            }
        }
        // Bit 1 enables system calendar instances.
        if ((flags and 1) != 0) {
            markCalendarInstances(sparseBooleanArray, from, to, startMillis, endMillis, excludeDeclined)
        }
        // Bit 4 enables birthdays; this marker runs before the card marker, whose exceptions
        // escape this method.
        if ((flags and 4) != 0) {
            markLunarEvents(sparseBooleanArray, from, to)
        }
        // Bit 2 enables card events; an exception thrown here propagates to the caller and the map
        // is not returned.
        if ((flags and 2) != 0) {
            markCardEvents(sparseBooleanArray, from, to, startMillis, endMillis)
        }
        return sparseBooleanArray
    }

    @SuppressLint("Range")
    private fun markCalendarInstances(
        sparseBooleanArray: SparseBooleanArray,
        from: Int,
        to: Int,
        startMillis: Long,
        endMillis: Long,
        excludeDeclined: Boolean,
    ) {
        // Without READ_CALENDAR the method returns early and leaves its days at their current
        // values.
        if (!PermissionUtils.hasPermission(this.context, Manifest.permission.READ_CALENDAR)) {
            Logger.e("", "yykkmm permission denied getHasEventsForEvent READ_CALENDAR")
            return
        }
        // Appending begin and end to Instances.CONTENT_URI asks the calendar provider for every
        // expanded instance that overlaps that time window.
        val build = CalendarContract.Instances.CONTENT_URI.buildUpon()
        ContentUris.appendId(build, startMillis)
        ContentUris.appendId(build, endMillis)
        val uri = build.build()
        val projection = arrayOf<String?>(
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances._ID,
            CalendarContract.Instances.START_DAY,
            CalendarContract.Instances.END_DAY
        )
        // visible=1 keeps only instances from calendars shown to the user.
        var selection = "visible=1"
        if (excludeDeclined) {
            // When requested, drops instances the user has declined, using the provider's
            // selfAttendeeStatus column.
            selection += " AND " + "selfAttendeeStatus" + "!=" + CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED
        }
        var query: Cursor? = null
        try {
            query = this.context?.contentResolver?.query(
                uri, projection, selection, null,
                CalendarContract.Instances.START_DAY + "," + CalendarContract.Instances.START_MINUTE + "," + CalendarContract.Instances.TITLE
            )
            if (query != null) {
                while (query.moveToNext()) {
                    // START_DAY and END_DAY are Julian day numbers in the calendar provider, the
                    // same numbering as from and to.
                    val startDay =
                        query.getInt(query.getColumnIndex(CalendarContract.Instances.START_DAY))
                    val endDay =
                        query.getInt(query.getColumnIndex(CalendarContract.Instances.END_DAY))
                    // Clamps a multi-day instance to the requested range. Example: an instance
                    // spanning days 5 to 20 with from 10 and to 12 marks only 10, 11 and 12; if
                    // the clamped range is empty the loop does nothing.
                    val first = startDay.coerceAtLeast(from)
                    val last = endDay.coerceAtMost(to)
                    for (day in first..last) {
                        sparseBooleanArray.put(day, true)
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are printed and swallowed, leaving already-marked days in place.
            e.printStackTrace()
        } finally {
            query?.close()
        }
    }

    @SuppressLint("Range")
    private fun markCardEvents(
        sparseBooleanArray: SparseBooleanArray,
        from: Int,
        to: Int,
        startMillis: Long,
        endMillis: Long,
    ) {
        try {
            // Reads every card whose StartDate is before endMillis; cards starting after the range
            // are skipped by the query, and cards starting earlier may still repeat into it.
            val query = this.context?.contentResolver?.query(
                CalendarContract2.Event2.eventUri,
                null,
                "StartDate<?",
                arrayOf<String>(endMillis.toString()),
                null
            )
            query.use {
                if (query != null) {
                    // Fixed column indexes are looked up once; DayOfMonth and org are looked up
                    // per row only in the branches that use them.
                    val titleIndex = query.getColumnIndex("Title")
                    val startDateIndex = query.getColumnIndex("StartDate")
                    val typeIndex = query.getColumnIndex("type")
                    val alarmTypeIndex = query.getColumnIndex("alarm_type")
                    val stateIndex = query.getColumnIndex("state")
                    val ruleIndex = query.getColumnIndex("data3")
                    val repeatEndIndex = query.getColumnIndex("OtherDescription")
                    val smsIdIndex = query.getColumnIndex("sms_id")
                    // instance is reset to each row's start date and reused for its weekday and
                    // date comparisons; instance2 is a separate Calendar fed to the lunar
                    // converter.
                    val instance = Calendar.getInstance()
                    val instance2 = Calendar.getInstance()
                    val lunarUtil = LunarUtil.obtain(this.context)
                    // Display preferences are read once per call and default to true, so a missing
                    // preference shows the card.
                    val showFlightAndTrain = com.syteza.calendar.utils.CalendarUtils.getBooleanPreference(
                        this.context,
                        "preferences_read_flight_train_sms", true
                    )
                    val showHotel = com.syteza.calendar.utils.CalendarUtils.getBooleanPreference(
                        this.context,
                        "preferences_read_hotel_sms", true
                    )
                    val showCreditCard = com.syteza.calendar.utils.CalendarUtils.getBooleanPreference(
                        this.context,
                        "preferences_read_credit_card_sms", true
                    )
                    val showHealthy = com.syteza.calendar.utils.CalendarUtils.getBooleanPreference(
                        this.context,
                        "preferences_read_health_check_sms", true
                    )
                    val stringPref = com.syteza.calendar.utils.CalendarUtils.getStringPref(
                        this.context,
                        "preferences_book_ticiet", "1"
                    )
                    // Only the values "1" and "0" count as showing; any other stored value hides
                    // the cards matched by the title test below.
                    val showTicket = "1" == stringPref || stringPref == "0"
                    Logger.debug("showTicket:" + showTicket)
                    while (query.moveToNext()) {
                        val title = query.getString(titleIndex)
                        val startDate = query.getLong(startDateIndex)
                        val type = query.getInt(typeIndex)
                        val alarmType = query.getInt(alarmTypeIndex)
                        val state = query.getInt(stateIndex)
                        val rule = query.getString(ruleIndex)
                        val repeatEnd = query.getLong(repeatEndIndex)
                        val smsId = query.getInt(smsIdIndex)
                        // Must run before the type branches: they read instance as the row's
                        // start, and the type 6 branch adds months to it.
                        instance.setTimeInMillis(startDate)
                        // dayNumber is the start date's day number, the lower bound for all
                        // repeating cases below.
                        val dayNumber = CalendarUtils.getJulianDay(instance)
                        // With the preference off, a type 1 card with smsId -12 whose title
                        // matches one of these Chinese or English title patterns is skipped
                        // entirely.
                        if (smsId == -12 && type == 1 && !showTicket && title != null && (title.contains("抢") && title.contains(
                                ")的票"
                            ) || title.contains("Grab") && title.contains(")Ticket") || title.contains(
                                "搶"
                            ) && title.contains(")的票"))
                        ) {
                            Logger.info("read showTicket card switch off, can not view card")
                            continue
                        }
                        if (type == 0) {
                            // smsId -1 makes a type 0 card monthly on its DayOfMonth from its
                            // start day on; otherwise it marks only its start day.
                            if (smsId == -1) {
                                val dayOfMonth = query.getInt(query.getColumnIndex("DayOfMonth"))
                                var day = from
                                while (day <= to) {
                                    // The stored day is compared with each actual date, so a card
                                    // for the 31st marks nothing in shorter months.
                                    if (day >= dayNumber && dayOfMonth == CalendarUtils.toCalendar(day, null)
                                            .get(Calendar.DAY_OF_MONTH)
                                    ) {
                                        sparseBooleanArray.put(day, true)
                                    }
                                    day++
                                }
                            } else if (from <= dayNumber && dayNumber <= to) {
                                sparseBooleanArray.put(dayNumber, true)
                            }
                        } else if (type == 1 || type == 12) {
                            // Type 12 rows that CourseValues.isOtherCourse accepts are skipped
                            // entirely.
                            if (type != 12 || !CourseValues.isOtherCourse(query)) {
                                // alarmType 7 with a non-empty rule is expanded by
                                // RecurrenceHelper; any day numbers it returns outside from..to
                                // are ignored.
                                if (alarmType == 7 && !TextUtils.isEmpty(rule)) {
                                    val julianDays =
                                        if (type != 12) {
                                            // For type 1 the expansion starts at the card's own
                                            // start when that is after the from day, otherwise at
                                            // startMillis, so earlier occurrences are not
                                            // computed.
                                            val eventFirstJulianDay = if (dayNumber > from) {
                                                startDate
                                            } else {
                                                startMillis
                                            }
                                            RecurrenceHelper().getJulianDays(
                                                rule,
                                                startDate,
                                                eventFirstJulianDay,
                                                endMillis
                                            )
                                        } else {
                                            // Course repeats are expanded from their own start to
                                            // the end of the repeatEnd day (repeatEnd <= 0 means no
                                            // end); only the days in from..to are marked.
                                            RecurrenceHelper().getJulianDays(
                                                rule,
                                                startDate,
                                                startDate,
                                                if (repeatEnd <= 0L) endMillis else DateUtils2.endOfDay(repeatEnd)
                                            )
                                        }
                                    for (julianDay in julianDays) {
                                        if (julianDay in from..to) {
                                            sparseBooleanArray.put(julianDay, true)
                                        }
                                    }
                                } else if (alarmType == 1) {
                                    // Daily repeat. For type 12 the days stop after the end of the
                                    // repeatEnd day; repeatEnd of 0 or less means no end. Example:
                                    // start on day 100 with repeatEnd at day 103 and range 98..105
                                    // marks days 100 to 103.
                                    if (type == 12) {
                                        val endOfDay = DateUtils2.endOfDay(repeatEnd)
                                        var day = from
                                        while (day <= to) {
                                            val dayMillis = CalendarUtils.toCalendar(day, null).timeInMillis
                                            if (day >= dayNumber && (repeatEnd <= 0L || endOfDay >= dayMillis)) {
                                                sparseBooleanArray.put(day, true)
                                            }
                                            day++
                                        }
                                    } else {
                                        // Non-course daily repeats have no end and mark every day
                                        // from the start day onward.
                                        var day = from
                                        while (day <= to) {
                                            if (day >= dayNumber) {
                                                sparseBooleanArray.put(day, true)
                                            }
                                            day++
                                        }
                                    }
                                } else if (alarmType == 2) {
                                    // Working days only: skip Sunday (1) and Saturday (7)
                                    var day = from
                                    while (day <= to) {
                                        if (day >= dayNumber) {
                                            val dayCalendar3 = CalendarUtils.toCalendar(day, null)
                                            // DAY_OF_WEEK values 1 and 7 are Calendar.SUNDAY and
                                            // Calendar.SATURDAY.
                                            if (dayCalendar3.get(Calendar.DAY_OF_WEEK) != 1 && dayCalendar3.get(
                                                    Calendar.DAY_OF_WEEK
                                                ) != 7
                                            ) {
                                                sparseBooleanArray.put(day, true)
                                            }
                                        }
                                        day++
                                    }
                                } else if (alarmType == 3) {
                                    // Weekly repeat on the start date's weekday; type 12 again
                                    // stops after the repeatEnd day unless repeatEnd is 0 or less.
                                    if (type == 12) {
                                        val endOfDay2 = DateUtils2.endOfDay(repeatEnd)
                                        var day = from
                                        while (day <= to) {
                                            val dayMillis = CalendarUtils.toCalendar(day, null).timeInMillis
                                            if (day >= dayNumber && (repeatEnd <= 0L || endOfDay2 >= dayMillis)
                                                && CalendarUtils.toCalendar(day, null)
                                                    .get(Calendar.DAY_OF_WEEK) == instance.get(
                                                    Calendar.DAY_OF_WEEK
                                                )
                                            ) {
                                                sparseBooleanArray.put(day, true)
                                            }
                                            day++
                                        }
                                    } else {
                                        // Non-course weekly repeats have no end date.
                                        var day = from
                                        while (day <= to) {
                                            if (day >= dayNumber && CalendarUtils.toCalendar(day, null)
                                                    .get(Calendar.DAY_OF_WEEK) == instance.get(
                                                    Calendar.DAY_OF_WEEK
                                                )
                                            ) {
                                                sparseBooleanArray.put(day, true)
                                            }
                                            day++
                                        }
                                    }
                                } else if (alarmType == 4) {
                                    // Same weekday in the same week of the month; week 5 also matches the last week
                                    val weekOfMonth = (instance.get(Calendar.DATE) - 1) / 7
                                    // weekOfMonth is a 0-based block of seven dates: dates 1 to 7
                                    // give 0, 8 to 14 give 1, and 29 to 31 give 4.
                                    var day = from
                                    while (day <= to) {
                                        if (day >= dayNumber) {
                                            val dayCalendar4 = CalendarUtils.toCalendar(day, null)
                                            val dayWeekOfMonth = (dayCalendar4.get(Calendar.DATE) - 1) / 7
                                            if (dayCalendar4.get(Calendar.DAY_OF_WEEK) == instance.get(
                                                    Calendar.DAY_OF_WEEK
                                                )
                                            ) {
                                                // A start in block 4 also matches the same weekday
                                                // in block 3 when it is that month's last one.
                                                // Example: start on the 30th; in a 30-day month the
                                                // 24th has block 3 and 24 + 7 = 31 exceeds 30, so it
                                                // matches if the weekday agrees.
                                                if (dayWeekOfMonth == weekOfMonth) {
                                                    sparseBooleanArray.put(day, true)
                                                } else if (weekOfMonth == 4 && dayWeekOfMonth == 3 && dayCalendar4.get(
                                                        Calendar.DATE
                                                    ) + 7 > dayCalendar4.getActualMaximum(
                                                        Calendar.DAY_OF_MONTH
                                                    )
                                                ) {
                                                    sparseBooleanArray.put(day, true)
                                                }
                                            }
                                        }
                                        day++
                                    }
                                } else if (alarmType == 5) {
                                    // Monthly repeat: state 0 uses the Gregorian date, state 1 the
                                    // lunar day; any other state marks nothing.
                                    if (state != 0) {
                                        if (state == 1) {
                                            instance2.setTimeInMillis(startDate)
                                            // The start's lunar day is computed once; each
                                            // candidate day is converted and compared with it.
                                            val lunarDay = lunarUtil.toLunarDateOf(instance2).day
                                            var day = from
                                            while (day <= to) {
                                                if (day >= dayNumber && lunarUtil.toLunarDateOf(
                                                        CalendarUtils.toCalendar(
                                                            day,
                                                            null
                                                        )
                                                    ).day == lunarDay
                                                ) {
                                                    sparseBooleanArray.put(day, true)
                                                }
                                                day++
                                            }
                                        }
                                    } else {
                                        // Gregorian monthly match on the date only, so a start on
                                        // the 31st skips months without a 31st.
                                        var day = from
                                        while (day <= to) {
                                            if (day >= dayNumber) {
                                                val dayCalendar5 = CalendarUtils.toCalendar(day, null)
                                                if (instance.get(Calendar.DATE) == dayCalendar5.get(
                                                        Calendar.DATE
                                                    )
                                                ) {
                                                    sparseBooleanArray.put(day, true)
                                                }
                                            }
                                            day++
                                        }
                                    }
                                } else if (alarmType == 6) {
                                    // Yearly repeat: state 1 matches lunar month and day, state 0
                                    // the Gregorian month and date; any other state marks nothing.
                                    if (state != 0) {
                                        if (state == 1) {
                                            instance2.setTimeInMillis(startDate)
                                            val lunarDateOf = lunarUtil.toLunarDateOf(instance2)
                                            val lunarDay = lunarDateOf.day
                                            val lunarMonth = lunarDateOf.month
                                            var day = from
                                            while (day <= to) {
                                                if (day >= dayNumber) {
                                                    val lunarDateOf2 = lunarUtil.toLunarDateOf(
                                                        CalendarUtils.toCalendar(
                                                            day,
                                                            null
                                                        )
                                                    )
                                                    // Lunar leap flags are not compared here, so a date
                                                    // in a leap month matches the same-numbered regular
                                                    // month.
                                                    if (lunarDateOf2.day == lunarDay && lunarDateOf2.month == lunarMonth) {
                                                        sparseBooleanArray.put(day, true)
                                                    }
                                                }
                                                day++
                                            }
                                        }
                                    } else {
                                        // Gregorian yearly match on month and date from the start
                                        // day onward.
                                        var day = from
                                        while (day <= to) {
                                            if (day >= dayNumber) {
                                                val dayCalendar6 = CalendarUtils.toCalendar(day, null)
                                                if (instance.get(Calendar.DATE) == dayCalendar6.get(
                                                        Calendar.DATE
                                                    ) && instance.get(Calendar.MONTH) == dayCalendar6.get(
                                                        Calendar.MONTH
                                                    )
                                                ) {
                                                    sparseBooleanArray.put(day, true)
                                                }
                                            }
                                            day++
                                        }
                                    }
                                } else if (from <= dayNumber && dayNumber <= to) {
                                    // Any other alarmType marks only the start day, when it falls
                                    // in the range.
                                    sparseBooleanArray.put(dayNumber, true)
                                }
                            }
                        } else if (type == 3 || type == 7 || type == 9) {
                            // Types 3, 7 and 9 mark their start day only when the flight-and-train
                            // preference is on.
                            if (!showFlightAndTrain) {
                                Logger.info("read showFlightAndTrain card switch off, can not view card")
                            } else {
                                if (from <= dayNumber && dayNumber <= to) {
                                    sparseBooleanArray.put(dayNumber, true)
                                }
                            }
                        } else if (type == 4) {
                            // Type 4 matches the start's month and date in every year and has no
                            // start-day bound, so matching days before the start date are marked
                            // too.
                            var day = from
                            while (day <= to) {
                                val dayCalendar7 = CalendarUtils.toCalendar(day, null)
                                if (instance.get(Calendar.DATE) == dayCalendar7.get(Calendar.DATE) && instance.get(
                                        Calendar.MONTH
                                    ) == dayCalendar7.get(Calendar.MONTH)
                                ) {
                                    sparseBooleanArray.put(day, true)
                                }
                                day++
                            }
                        } else if (type == 5 || type == 8) {
                            // Types 5 and 8 mark their start day only when the credit card
                            // preference is on.
                            if (!showCreditCard) {
                                Logger.info("read showCreditCard card switch off, can not view card")
                            } else {
                                if (from <= dayNumber && dayNumber <= to) {
                                    sparseBooleanArray.put(dayNumber, true)
                                }
                            }
                        } else if (type == 6) {
                            // "org" is an offset from the start date: days (state 0), weeks (1) or months (2)
                            val offset = query.getInt(query.getColumnIndex("org"))
                            // State 1 adds offset weeks (604800000 ms each), state 0 adds offset
                            // days (86400000 ms each), state 2 adds calendar months; other states
                            // keep the start date. Example: state 0 with offset 3 moves the date
                            // three days later.
                            var eventDate = startDate
                            if (state != 0) {
                                if (state == 1) {
                                    eventDate += offset * 604800000L
                                } else if (state == 2) {
                                    // Adds months to instance, which still holds this row's start
                                    // date, so month lengths are respected: 31 January plus one
                                    // month gives the last day of February.
                                    instance.add(Calendar.MONTH, offset)
                                    eventDate = instance.getTimeInMillis()
                                }
                            } else {
                                eventDate += offset * 86400000L
                            }
                            // instance now holds the shifted date; the next row resets it before
                            // use.
                            instance.setTimeInMillis(eventDate)
                            val dayNumber2 = CalendarUtils.getJulianDay(instance)
                            if (from <= dayNumber2 && dayNumber2 <= to) {
                                sparseBooleanArray.put(dayNumber2, true)
                            }
                        } else if (type == 10) {
                            // Type 10 marks its start day only when the health check preference is
                            // on.
                            if (!showHealthy) {
                                Logger.info("read showHealthy card switch off, can not view card")
                            } else {
                                if (from <= dayNumber && dayNumber <= to) {
                                    sparseBooleanArray.put(dayNumber, true)
                                }
                            }
                        } else if (type == 11) {
                            // Type 11 marks its start day only when the hotel preference is on.
                            if (!showHotel) {
                                Logger.info("read showHotel card switch off, can not view card")
                            } else {
                                if (from <= dayNumber && dayNumber <= to) {
                                    sparseBooleanArray.put(dayNumber, true)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Unlike the other markers, this one rethrows after printing, so the failure reaches
            // getMarkedDays callers; use has already closed the cursor.
            throw e
        }
    }
}
