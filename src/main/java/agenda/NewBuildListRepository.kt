/*
 * Turns database cursors and a computed festival table into lists of AgendaItem for an agenda
 * view. readBirthday, readEvent and readReminder each walk a cursor on Dispatchers.IO, map every
 * row to an item with a type code (20, 30, or the row's own type) and close the cursor; a null
 * cursor returns an empty list without switching dispatcher. readFestival instead filters the
 * shared festivals cache, which loadFestivals fills once by stepping day by day from now through
 * LunarUtil's lookups, appending through addFestivalEntry. The date helpers share one
 * SimpleDateFormat, so both sides of a daysLeft calculation use the same yyyy-MM-dd pattern.
 */
package agenda

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.text.TextUtils
import app.calendar.course.CourseValues
import app.calendar.data.DayCell
import app.calendar.data.FestivalId
import app.calendar.data.LunarUtil
import app.util2.LocaleUtils
import calendar.date.DateLabels
import com.syteza.calendar.R
import com.syteza.calendar.birthday.BirthdayUtils
import com.syteza.calendar.utils.CalendarUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lunar.LunarDate
import model.AgendaItem
import model.CourseData
import reminder.event.HotelDetails
import reminder.event.PlaneTicketEvent
import reminder.event.TrainTicketEvent
import timeutil.Duration

/**
 * Besides the cached festival list and the formatter it keeps no state, so every caller in the
 * process sees the same cache.
 */
object NewBuildListRepository {
    /**
     * Filled by loadFestivals through addFestivalEntry; readFestival loads it only while it is
     * empty, and nothing here clears it, so its entries stay those computed on first use.
     */
    private val festivals = ArrayList<DayCell>()

    @SuppressLint("ConstantLocale")
    private val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Records one festival occurrence in the cache. loadFestivals passes kind 1 for lunar
     * festivals, 0 for solar and special ones and 2 for solar terms; the Calendar fields are read
     * in whatever time zone the caller set.
     */
    private fun addFestivalEntry(festival: String?, calendar: Calendar, lunarDate: LunarDate, kind: Int, festivalId: Int) {
        val day = DayCell()
        day.festivalId = festivalId
        // MONTH is zero-based.
        day.day = calendar.get(Calendar.DAY_OF_MONTH)
        day.month = calendar.get(Calendar.MONTH)
        day.year = calendar.get(Calendar.YEAR)
        day.lunarDay = lunarDate.day
        day.lunarMonth = lunarDate.month
        day.lunarYear = lunarDate.year
        day.kind = kind
        // Semicolons in the title become spaces; a null title stays null and is later skipped by
        // readFestival's name check.
        day.name = festival?.replace(';', ' ')
        // daysLeft is filled only when the occurrence is at most one day (86400000 ms) in the
        // past, so older entries keep DayCell's default. Example: an entry 10 hours behind now
        // gives -36000000, which passes.
        if (calendar.timeInMillis - System.currentTimeMillis() >= -86400000) {
            val date = Date()
            date.time = calendar.timeInMillis
            val date2 = Date()
            date2.time = System.currentTimeMillis()
            // Festival date first and today second, so future days count positive: a festival two
            // calendar days ahead gives "2", one today gives "0".
            day.daysLeft = daysBetween(formatDate(date), formatDate(date2))
        }
        festivals.add(day)
    }

    private fun formatDate(date: Date): String {
        return simpleDateFormat.format(date)
    }

    /**
     * Adds the length that Duration parses from durationText to startMillis; any exception while
     * parsing gives -1, which readEvent then stores as the end time.
     */
    private fun parseDurationEnd(startMillis: Long, durationText: String): Long {
        val duration = Duration()
        return try {
            duration.parse(durationText)
            startMillis + duration.getMillis()
        } catch (e: Exception) {
            -1L
        }
    }

    /**
     * This is the whole-day difference between two yyyy-MM-dd strings, rounded to whole days so
     * that a daylight-saving hour does not cut a day off. Unparsable or null input gives "".
     */
    private fun daysBetween(date1: String?, date2: String?): String {
        return try {
            // Both strings parse to midnight, so the gap is a whole number of days except across a
            // daylight-saving switch; 82800000 ms (23 hours) / 86400000 = 0.96, which rounds to 1.
            Math.round((simpleDateFormat.parse(date1)!!.time - simpleDateFormat.parse(date2)!!.time) / 86400000.0).toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Tests each day from now on against four festival lookups and, when enabled, the solar-term
     * lookup; one day can yield several entries, one per lookup that matches.
     */
    private fun loadFestivals(context: Context) {
        val lunarUtil = LunarUtil.obtain(context)
        // Captured once, so every step is an exact multiple of 86400000 ms from the same instant
        // and keeps that instant's time of day.
        val timeInMillis = Calendar.getInstance().timeInMillis
        // Solar terms are added at most once every 14 days
        var festivalCooldown = 0
        // Walk day by day through roughly the next year
        for (i in 0..369) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.timeInMillis = (86400000L * i).toLong() + timeInMillis
            val month = calendar.get(Calendar.MONTH)
            // Calendar.MONTH is always 0 to 11, so this returns as soon as i reaches 366; days 0
            // through 365 are scanned.
            if (i > 365 && month < 12) {
                return
            }
            val year = calendar.get(Calendar.YEAR)
            // lookupMonth starts as the zero-based Calendar month for toLunarDate and getLunarFestivalType.
            // It is incremented at the next step, so every lookup after that receives a one-based
            // month.
            var lookupMonth = calendar.get(Calendar.MONTH)
            val day = calendar[Calendar.DAY_OF_MONTH]
            // The zone is switched after year, month and day were read, so the lookups use the
            // device-zone date while addFestivalEntry reads its fields in the configured zone.
            calendar.timeZone = TimeZone.getTimeZone(CalendarUtils.getTimeZone(context, null))
            val lunarDate = lunarUtil.toLunarDate(year, lookupMonth, day)
            val lunarFestivalType = lunarUtil.getLunarFestivalType(year, lookupMonth, day)
            if (lunarFestivalType != null) {
                val id = lunarFestivalType.id
                // Lunar festivals are stored with kind 1; the title is the string resource that
                // FestivalId maps from the festival id.
                addFestivalEntry(context.getString(FestivalId.getTitleResIdById(id)), calendar, lunarDate, 1, id)
            }
            lookupMonth++
            val lunarSpecialFestival = lunarUtil.getLunarSpecialFestival(year, lookupMonth, day)
            if (lunarSpecialFestival != null) {
                val id2 = lunarSpecialFestival.id
                addFestivalEntry(context.getString(FestivalId.getTitleResIdById(id2)), calendar, lunarDate, 1, id2)
            }
            val solarFestivalType = lunarUtil.getSolarFestivalType(year, lookupMonth, day)
            if (solarFestivalType != null) {
                val id3 = solarFestivalType.id
                // Solar and special festivals are stored with kind 0.
                addFestivalEntry(context.getString(FestivalId.getTitleResIdById(id3)), calendar, lunarDate, 0, id3)
            }
            val specialFestivalType = lunarUtil.getSpecialFestivalType(year, lookupMonth, day)
            if (specialFestivalType != null) {
                val id4 = specialFestivalType.id
                addFestivalEntry(context.getString(FestivalId.getTitleResIdById(id4)), calendar, lunarDate, 0, id4)
            }
            // Runs only while the cooldown is zero and the lunar display preference is on; that
            // preference defaults to whether the locale is Simplified Chinese. With the preference
            // off the cooldown never leaves zero.
            if (festivalCooldown == 0 && CalendarUtils.getBooleanPreference(context, "preferences_show_lunar", LocaleUtils.isSimplifiedChinese())) {
                val findSolarTermFestival = lunarUtil.findSolarTermFestival(year, lookupMonth, day)
                if (findSolarTermFestival != null) {
                    val id5 = findSolarTermFestival.id
                    addFestivalEntry(context.getString(FestivalId.getTitleResIdById(id5)), calendar, lunarDate, 2, id5)
                    // Set to 14 and then decremented at once to 13, so a term found at i = 5
                    // blocks i = 6 to 18 and the next check happens at i = 19.
                    festivalCooldown = 14
                }
            }
            if (festivalCooldown > 0) {
                festivalCooldown--
            }
        }
    }

    /**
     * Maps each birthday row to a type-20 AgendaItem dated on the stored birthday, keeping the
     * current time of day from Calendar.getInstance. The cursor is read to its end and closed
     * here, so callers must not reuse it.
     */
    suspend fun readBirthday(cursor: Cursor?, context: Context): ArrayList<AgendaItem> {
        val agendaItemArrayList = ArrayList<AgendaItem>()
        return if (cursor == null) agendaItemArrayList else withContext(Dispatchers.IO) {
            val lunarUtil = LunarUtil.obtain(context)
            while (cursor.moveToNext()) {
                // Column indices are looked up by name on every row rather than once before the
                // loop.
                val idIndex = cursor.getColumnIndex("_id")
                val nameIndex = cursor.getColumnIndex("Name")
                val isLunarIndex = cursor.getColumnIndex("IsLunar")
                val ignoreYearIndex = cursor.getColumnIndex("ignoreYear")
                val leapMonthIndex = cursor.getColumnIndex("is_leap_month")
                val yearIndex = cursor.getColumnIndex("year")
                val monthIndex = cursor.getColumnIndex("month")
                val dayIndex = cursor.getColumnIndex("day")
                val id = cursor.getLong(idIndex)
                val name = cursor.getString(nameIndex)
                val isLunar = cursor.getInt(isLunarIndex)
                val ignoreYear = cursor.getInt(ignoreYearIndex)
                val isLeapMonth = cursor.getInt(leapMonthIndex)
                val year = cursor.getInt(yearIndex)
                val month = cursor.getInt(monthIndex)
                val day = cursor.getInt(dayIndex)
                // isToday is computed from the stored month, day and lunar flag before any
                // lunar-to-solar conversion.
                val isToday = BirthdayUtils.isBirthdayToday(context, month, day, isLunar)
                val calendar = Calendar.getInstance()
                val ageOrYears: Int
                if (isLunar != 1) {
                    if (ignoreYear != 1) {
                        // Solar birthdays store a one-based month, hence month - 1 for Calendar;
                        // the birth year becomes the Calendar year.
                        calendar[year, month - 1] = day
                        ageOrYears = BirthdayUtils.getAgeOrYears(context, year, month, day, isLunar, 2)
                    } else {
                        // Year is ignored: keep only month and day
                        calendar[Calendar.YEAR] = -1
                        calendar[Calendar.MONTH] = month - 1
                        calendar[Calendar.DAY_OF_MONTH] = day
                        ageOrYears = -1
                    }
                } else {
                    val lunarDate = LunarDate(year, month, day, isLeapMonth)
                    // The lunar date, with its leap-month flag, is converted to solar parts; index
                    // 1 goes into Calendar's month without the - 1 adjustment the solar branch
                    // applies.
                    val solarDateParts = lunarUtil.getSolarDateParts(lunarDate)
                    if (ignoreYear != 1) {
                        calendar[solarDateParts[0], solarDateParts[1]] = solarDateParts[2]
                        ageOrYears = BirthdayUtils.getAgeOrYears(context, year, month, day, isLunar, 1)
                    } else {
                        // As in the solar branch, an ignored year sets YEAR to -1 and ageOrYears
                        // to -1.
                        calendar[Calendar.YEAR] = -1
                        calendar[Calendar.MONTH] = solarDateParts[1]
                        calendar[Calendar.DAY_OF_MONTH] = solarDateParts[2]
                        ageOrYears = -1
                    }
                }
                val timeInMillis = calendar.timeInMillis
                // ageOrYears serves only as a flag here: -1 (year ignored) becomes the item's
                // year, otherwise the Calendar year of the built date is used, which for lunar
                // rows is the converted solar year.
                val birthYear = if (ageOrYears == -1) ageOrYears else calendar[Calendar.YEAR]
                // Birthdays use type 20 and pass the same time in both time arguments, with zero
                // end time and colour.
                agendaItemArrayList.add(AgendaItem(id, 20, name, timeInMillis, 0, 0, "", "", isToday, birthYear, timeInMillis, -1, -1, -1, -1))
            }
            // Closed after the last row; a cursor with no rows gives an empty list.
            cursor.close()
            return@withContext agendaItemArrayList
        }
    }

    /**
     * Maps calendar event rows, read by column position rather than name, to type-30 AgendaItems.
     */
    suspend fun readEvent(cursor: Cursor?): ArrayList<AgendaItem> {
        val agendaItemArrayList = ArrayList<AgendaItem>()
        return if (cursor == null) agendaItemArrayList else withContext(Dispatchers.IO) {
            while (cursor.moveToNext()) {
                val j = cursor.getLong(0)
                val string = cursor.getString(1)
                // True only for an empty string in column 7; a null column gives null?.length,
                // which is not equal to 0, so z is false.
                val z = cursor.getString(7)?.length == 0
                val j2 = cursor.getLong(4)
                // Column 5 is the end time when column 7 is null or empty; when it holds text, the
                // end is column 4 plus the duration parsed from column 6, or -1 if that parse
                // fails.
                val j3 = if (cursor.getString(7) != null) {
                    if (z) {
                        cursor.getLong(5)
                    } else {
                        parseDurationEnd(j2, cursor.getString(6))
                    }
                } else {
                    cursor.getLong(5)
                }
                // A value of 1 in column 12 is passed on as the string "1", any other value as
                // "0".
                val i = cursor.getInt(12) == 1
                val i2 = cursor.getInt(3)
                // Darken and saturate the event colour
                val fArr = FloatArray(3)
                Color.colorToHSV(i2, fArr)
                // Example: saturation 0.5 becomes 0.65 and 0.9 is capped at 1.0; brightness 1.0
                // becomes 0.8.
                fArr[1] = Math.min(fArr[1] * 1.3f, 1.0f)
                fArr[2] = fArr[2] * 0.8f
                val HSVToColor = Color.HSVToColor(fArr)
                // Columns 4 to 7 are read again with getInt and passed as the last four
                // constructor arguments.
                val i3 = cursor.getInt(4)
                val i4 = cursor.getInt(5)
                val i5 = cursor.getInt(6)
                val i6 = cursor.getInt(7)
                val str = if (i) "1" else "0"
                agendaItemArrayList.add(AgendaItem(j, 30, string, j2, j3, HSVToColor, str, "", false, 0, j2, i3, i4, i5, i6))
            }
            cursor.close()
            return@withContext agendaItemArrayList
        }
    }

    /**
     * Returns cached festivals whose name contains keyword, skipping any whose festivalId equals
     * the id of an item already in agendaItems, whatever that item's type. An empty keyword
     * matches every named festival.
     */
    suspend fun readFestival(context: Context, keyword: String, agendaItems: ArrayList<AgendaItem>): ArrayList<AgendaItem> {
        val agendaItemArrayList = ArrayList<AgendaItem>()
        // The cache is loaded on the caller's dispatcher, before the switch to IO, and only when
        // it is empty.
        if (festivals.size <= 0) {
            loadFestivals(context)
        }
        return withContext(Dispatchers.IO) {
            val calendar = Calendar.getInstance()
            var i = 0
            while (i < festivals.size) {
                val dayCell = festivals[i]
                val name = dayCell.name
                if (name != null && name.contains(keyword)) {
                    // DayCell.month already holds the zero-based Calendar month, so it goes
                    // straight into set; hour and minute stay those of Calendar.getInstance.
                    calendar.set(dayCell.year, dayCell.month, dayCell.day)
                    val timeInMillis = calendar.timeInMillis
                    // Skip festivals already present in the given list
                    val iterator = agendaItems.iterator()
                    var notListed = true
                    while (true) {
                        if (!iterator.hasNext()) {
                            break
                        }
                        // festivalId is widened from Int so it compares with the Long item id.
                        if (iterator.next().id == dayCell.festivalId.toLong()) {
                            notListed = false
                            break
                        }
                    }
                    if (notListed) {
                        // Festival items use type 100 and the shorter constructor.
                        agendaItemArrayList.add(AgendaItem(dayCell.festivalId.toLong(), 100, name, timeInMillis, 0, -1))
                    }
                }
                i++
            }
            return@withContext agendaItemArrayList
        }
    }

    /**
     * Maps reminder rows to AgendaItems carrying the row's own type. Types 7, 9 and 11 are parsed
     * as plane, train and hotel details into a CourseData whose fields fill the item's title,
     * arrival, departure and times; a type 12 row becomes a plain item with an end time unless
     * CourseValues.isOtherCourse matches it, in which case the row is dropped.
     */
    suspend fun readReminder(cursor: Cursor?, context: Context): ArrayList<AgendaItem> {
        val agendaItemArrayList = ArrayList<AgendaItem>()
        return if (cursor == null) agendaItemArrayList else withContext(Dispatchers.IO) {
            while (cursor.moveToNext()) {
                val idIndex = cursor.getColumnIndex("_id")
                val typeIndex = cursor.getColumnIndex("type")
                val titleIndex = cursor.getColumnIndex("Title")
                val startIndex = cursor.getColumnIndex("StartDate")
                val id = cursor.getLong(idIndex)
                val type = cursor.getInt(typeIndex)
                val title = cursor.getString(titleIndex)
                val startDate = cursor.getLong(startIndex)
                val courseData = CourseData()
                when (type) {
                    7 -> {
                        val planeTicketEvent = PlaneTicketEvent.parseRow(cursor)
                        if (planeTicketEvent != null) {
                            // The flight title is the airline and flight id joined by a space.
                            courseData.title = "${planeTicketEvent.airline} ${planeTicketEvent.flightId}"
                            courseData.startDate = planeTicketEvent.startDate
                            courseData.subtitle = DateLabels.formatDateAndTime(context, planeTicketEvent.startDate)
                            // An empty arrivalTime shows the trip_arrived string instead.
                            courseData.status = if (TextUtils.isEmpty(planeTicketEvent.arrivalTime)) context.getString(R.string.trip_arrived) else planeTicketEvent.arrivalTime
                            // A null fromLocation becomes "", which every string contains, so only
                            // the airport is shown. Example: airport "X Airport" with location "X"
                            // keeps just the airport; with location "Y" it reads "Y X Airport".
                            courseData.description = if (planeTicketEvent.departureAirport.contains(planeTicketEvent.fromLocation ?: "")) {
                                planeTicketEvent.departureAirport
                            } else {
                                "${planeTicketEvent.fromLocation} ${planeTicketEvent.departureAirport}"
                            }
                            // An empty arrivalPlace gives the trip_arrivalplace string; otherwise
                            // the place is put before the airport unless the airport name already
                            // contains it.
                            courseData.location = if (TextUtils.isEmpty(planeTicketEvent.arrivalPlace)) context.getString(R.string.trip_arrivalplace) else if (planeTicketEvent.arrivalAirport.contains(planeTicketEvent.arrivalPlace)) planeTicketEvent.arrivalAirport else "${planeTicketEvent.arrivalPlace} ${planeTicketEvent.arrivalAirport}"
                        }
                        courseData.kind = 0
                        courseData.flag = 0
                    }
                    9 -> {
                        val trainTicketEvent = TrainTicketEvent.parseRow(cursor)
                        if (trainTicketEvent != null) {
                            courseData.title = trainTicketEvent.flightId
                            courseData.startDate = trainTicketEvent.startDate
                            courseData.subtitle = DateLabels.formatDateAndTime(context, trainTicketEvent.startDate)
                            // Train rows always show the trip_arrived string as status.
                            courseData.status = context.getString(R.string.trip_arrived)
                            courseData.description = trainTicketEvent.trainStartPlace
                            courseData.location = if (TextUtils.isEmpty(trainTicketEvent.trainEndPlace)) context.getString(R.string.trip_arrivalplace) else trainTicketEvent.trainEndPlace
                        }
                        courseData.kind = 0
                        courseData.flag = 0
                    }
                    11 -> {
                        val parse = HotelDetails.HotelSmsParser.fromCursor(cursor)
                        if (parse != null) {
                            courseData.title = parse.hotelName
                            courseData.startDate = parse.checkInTime
                            // With a check-out date the subtitle is the date label, check-in date,
                            // "- " and check-out date; without one only the check-in date follows
                            // the label.
                            courseData.subtitle = if (!TextUtils.isEmpty(parse.checkOutDate)) "${context.getString(R.string.date_lable)}${parse.checkInDate}- ${parse.checkOutDate}" else "${context.getString(R.string.date_lable)}${parse.checkInDate}"
                            courseData.status = parse.checkOutDate
                        }
                        courseData.kind = 0
                        courseData.flag = 0
                    }
                }
                // Type 12 items take their end time from the data1 column; courseData is not used
                // for them.
                if (type == 12) {
                    if (!CourseValues.isOtherCourse(cursor)) {
                        agendaItemArrayList.add(AgendaItem(id, type, title, startDate, cursor.getLong(cursor.getColumnIndex("data1")), 0, "", "", false, 0, startDate, -1, -1, -1, -1))
                    }
                } else {
                    val agendaItem = AgendaItem(id, type, title, startDate, 0, 0, "", "", false, 0, startDate, -1, -1, -1, -1)
                    // For types other than 7, 9 and 11, and when parsing fails, these setters
                    // receive CourseData's initial values; the title then stays the Title column.
                    agendaItem.setTitle(courseData.title ?: title)
                    // The CourseData fields map as location to arrival, description to departure,
                    // subtitle to departure time and status to arrival time.
                    agendaItem.setArrival(courseData.location)
                    agendaItem.setDeparture(courseData.description)
                    agendaItem.setDepartureTime(courseData.subtitle)
                    agendaItem.setArrivalTime(courseData.status)
                    agendaItemArrayList.add(agendaItem)
                }
            }
            // Closed after the last row, as in the other readers.
            cursor.close()
            return@withContext agendaItemArrayList
        }
    }

    /**
     * Builds a type-100 festival item for fesTime and inserts it into agendaList; unlike
     * addFestivalEntry it leaves the festivals cache untouched.
     */
    fun addFestivalToAgenda(
        agendaList: ArrayList<AgendaItem>,
        festival: String,
        fesTime: Calendar,
        lunarDate: LunarDate,
        kind: Int,
        festivalId: Int
    ) {
        // Only festivalId and name of this DayCell reach the AgendaItem; the lunar fields and kind
        // are set but not read afterwards.
        val festivalEntry = DayCell()
        festivalEntry.festivalId = festivalId
        festivalEntry.day = fesTime.get(Calendar.DAY_OF_MONTH)
        festivalEntry.month = fesTime.get(Calendar.MONTH)
        festivalEntry.year = fesTime.get(Calendar.YEAR)
        festivalEntry.lunarDay = lunarDate.day
        festivalEntry.lunarMonth = lunarDate.month
        festivalEntry.lunarYear = lunarDate.year
        festivalEntry.kind = kind
        // Semicolons become spaces, as in addFestivalEntry.
        festivalEntry.name = festival.replace(';', ' ')
        // Same one-day window as addFestivalEntry: an occurrence more than 86400000 ms in the past
        // gets no daysLeft.
        if (fesTime.timeInMillis - System.currentTimeMillis() >= -86400000) {
            val startDate = Date()
            startDate.time = fesTime.timeInMillis
            val endDate = Date()
            endDate.time = System.currentTimeMillis()
            festivalEntry.daysLeft = daysBetween(formatDate(startDate), formatDate(endDate))
        }
        // An item is added only when the list already holds at least two items (a day head and
        // the end entry); it goes before the end entry, as the other builders insert. An empty or
        // single-item list is left unchanged, and the computed daysLeft is never stored.
        if (agendaList.size - 1 > 0) {
            // fesTime's millis are passed as both time arguments, with zero end time and colour
            // and -1 for the last four arguments.
            agendaList.add(
                agendaList.size - 1,
                AgendaItem(
                    festivalEntry.festivalId.toLong(),
                    100,
                    festivalEntry.name ?: "",
                    fesTime.timeInMillis,
                    0,
                    0,
                    "",
                    "",
                    false,
                    0,
                    fesTime.timeInMillis,
                    -1,
                    -1,
                    -1,
                    -1
                )
            )
        }
    }
}
