/*
 * Turns birthday rows from a database cursor into Birthday objects, then adds the ones that fall
 * on a given calendar day to an agenda list. readBirthdays runs first: it closes the cursor and
 * fills each Birthday's month and day, using solar dates for lunar entries. addBirthdaysToAgenda
 * then compares month and day with the calendar day, converting lunar entries again for the
 * calendar's year. It inserts each match before the agenda list's last element, so that list must
 * already hold one.
 */
package agenda

import android.content.Context
import android.database.Cursor

import com.syteza.calendar.birthday.BirthdayUtils
import lunar.LunarDate
import app.calendar.data.LunarUtil
import model.AgendaItem
import model.Birthday

import java.util.ArrayList
import java.util.Calendar

object BirthdayAgendaBuilder {
    /**
     * Adds an agenda item for every birthday whose stored month and day equal the calendar's day,
     * and returns 1 if any was added, else 0. Entries with isLunar == 1 get their month and day
     * rewritten in place for the calendar's year. Every list element must be non-null.
     */
    fun addBirthdaysToAgenda(
        lunarUtil: LunarUtil,
        calendar: Calendar,
        birthdayList: ArrayList<Birthday>,
        agendaList: ArrayList<AgendaItem>
    ): Int {
        // Stays 0 unless at least one birthday matches; several matches still give 1.
        var containDay = 0
        // MONTH is zero-based: January is 0.
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        for (i in birthdayList.indices) {
            // The lunar month and day are first tried in the calendar's lunar year. If that lands
            // in another solar year (a late lunar date can fall in the next January), the previous
            // lunar year is tried, since its date may land in this one. If neither lands in this
            // year, month and day keep the values they held before.
            if (birthdayList[i]!!.isLunar == 1) {
                val solarDateParts =
                    lunarUtil.getSolarDateParts(LunarDate(year, birthdayList[i]!!.rawMonth, birthdayList[i]!!.rawDay, birthdayList[i]!!.isLeapMonth))
                // Indexes 0, 1 and 2 hold the solar year, month and day.
                if (solarDateParts[0] == year) {
                    birthdayList[i]!!.month = solarDateParts[1]
                    birthdayList[i]!!.day = solarDateParts[2]
                } else {
                    val solarDateParts1 = lunarUtil.getSolarDateParts(
                        LunarDate(year - 1, birthdayList[i]!!.rawMonth, birthdayList[i]!!.rawDay, birthdayList[i]!!.isLeapMonth)
                    )
                    if (solarDateParts1[0] == year) {
                        birthdayList[i]!!.month = solarDateParts1[1]
                        birthdayList[i]!!.day = solarDateParts1[2]
                    }
                }
            }
            // Only month and day are compared, so the birthday's year plays no part; entries
            // stored with year -1 for ignoreYear still match.
            if (birthdayList[i]!!.month == month && birthdayList[i]!!.day == day) {
                // Index size - 1 puts the item before the current last element, and an empty
                // agendaList makes add throw IndexOutOfBoundsException. Type 20 matches the type
                // readBirthdays sets, and the calendar's time in milliseconds fills both time
                // arguments.
                agendaList.add(
                    agendaList.size - 1, AgendaItem(
                        birthdayList[i]!!.id,
                        20,
                        birthdayList[i]!!.name ?: "",
                        calendar.timeInMillis,
                        0,
                        0,
                        "",
                        "",
                        birthdayList[i]!!.isToday,
                        birthdayList[i]!!.year,
                        calendar.timeInMillis,
                        -1,
                        -1,
                        -1,
                        -1,
                        birthdayList[i]!!.note
                    )
                )
                containDay = 1
            }
        }
        return containDay
    }

    /**
     * Reads every row of the cursor into a Birthday of type 20 and returns them in row order. A
     * null cursor gives an empty list. Any exception ends reading and is printed, and the rows
     * read so far are returned.
     */
    fun readBirthdays(context: Context, cursor: Cursor?, lunarUtil: LunarUtil): ArrayList<Birthday> {
        val birthdayList = ArrayList<Birthday>()
        if (cursor == null) {
            return birthdayList
        }
        try {
            while (cursor.moveToNext()) {
                val birthday = Birthday()
                birthday.setType(20)
                // Column indexes are looked up by name again for each row.
                val idIndex = cursor.getColumnIndex("_id")
                val nameKey = cursor.getColumnIndex("Name")
                val isLunarKey = cursor.getColumnIndex("IsLunar")
                val ignoreYearKey = cursor.getColumnIndex("ignoreYear")
                val isLeapMonthKey = cursor.getColumnIndex("is_leap_month")
                val noteKey = cursor.getColumnIndex("note")
                val yearKey = cursor.getColumnIndex("year")
                val monthKey = cursor.getColumnIndex("month")
                val dayKey = cursor.getColumnIndex("day")
                birthday.id = cursor.getLong(idIndex)
                birthday.name = cursor.getString(nameKey)
                birthday.isLunar = cursor.getInt(isLunarKey)
                birthday.ignoreYear = cursor.getInt(ignoreYearKey)
                birthday.isLeapMonth = cursor.getInt(isLeapMonthKey)
                birthday.note = cursor.getString(noteKey)
                // These are the stored values before any conversion; the solar branch below treats
                // month as one-based.
                val year = cursor.getInt(yearKey)
                val month = cursor.getInt(monthKey)
                val day = cursor.getInt(dayKey)
                // The stored month and day, as NewBuildListRepository.readBirthday passes them;
                // birthday.month and birthday.day are not set yet here.
                val isToday = BirthdayUtils.isBirthdayToday(
                    context, month, day, birthday.isLunar
                )
                birthday.isToday = isToday
                // The stored month and day become the solar date from getSolarDateParts, while the
                // raw year, month and day from the cursor are kept through setRawYear, rawMonth and rawDay.
                if (birthday.isLunar == 1) {
                    // lparts holds the solar year, month and day at indexes 0, 1 and 2, converted
                    // from the stored lunar year.
                    val lparts =
                        lunarUtil.getSolarDateParts(LunarDate(year, month, day, birthday.isLeapMonth))
                    // When ignoreYear is 1 the year is stored as -1 and no age is computed; month and day
                    // are still set.
                    if (birthday.ignoreYear != 1) {
                        birthday.year = lparts[0]
                        birthday.month = lparts[1]
                        birthday.day = lparts[2]
                        // Age is computed from the stored, unconverted year, month and day; the
                        // last argument is 1 here and 2 in the solar branch.
                        birthday.setAge(
                            BirthdayUtils.getAgeOrYears(
                                context,
                                year,
                                month,
                                day,
                                birthday.isLunar,
                                1
                            )
                        )
                    } else {
                        birthday.year = -1
                        birthday.month = lparts[1]
                        birthday.day = lparts[2]
                    }
                    birthday.setRawYear(year)
                    birthday.rawMonth = month
                    birthday.rawDay = day
                } else {
                    if (birthday.ignoreYear != 1) {
                        birthday.year = year
                        // Subtracting 1 gives Calendar's zero-based month, the scale
                        // addBirthdaysToAgenda compares with: a stored 3 becomes 2,
                        // Calendar.MARCH.
                        birthday.month = month - 1
                        birthday.day = day
                        birthday.setAge(
                            BirthdayUtils.getAgeOrYears(
                                context,
                                year,
                                month,
                                day,
                                birthday.isLunar,
                                2
                            )
                        )
                    } else {
                        birthday.year = -1
                        birthday.month = month - 1
                        birthday.day = day
                    }
                }
                birthdayList.add(birthday)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The cursor is closed here, so the caller must not use it afterwards.
            cursor.close()
        }
        return birthdayList
    }
}
