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
     * and returns 1 if any was added, else 0. Entries with f() == 1 get their month and day
     * rewritten in place for the calendar's year. Every list element must be non-null.
     */
    fun addBirthdaysToAgenda(
        lunarUtil: LunarUtil,
        calendar: Calendar,
        birthdayList: ArrayList<Birthday>,
        agendaList: ArrayList<AgendaItem>
    ): Int {
        var containDay = 0
        // Calendar field 1 is YEAR, 2 is MONTH (zero-based, January is 0) and 5 is DAY_OF_MONTH.
        val year = calendar.get(1)
        val month = calendar.get(2)
        val day = calendar.get(5)
        for (i in birthdayList.indices) {
            if (birthdayList[i]!!.f() == 1) {
                val solarDateParts =
                    lunarUtil.getSolarDateParts(LunarDate(year, birthdayList[i]!!.i(), birthdayList[i]!!.h(), birthdayList[i]!!.g()))
                if (solarDateParts[0] == year) {
                    birthdayList[i]!!.x(solarDateParts[1])
                    birthdayList[i]!!.o(solarDateParts[2])
                } else {
                    val solarDateParts1 = lunarUtil.getSolarDateParts(
                        LunarDate(year - 1, birthdayList[i]!!.i(), birthdayList[i]!!.h(), birthdayList[i]!!.g())
                    )
                    if (solarDateParts1[0] == year) {
                        birthdayList[i]!!.x(solarDateParts1[1])
                        birthdayList[i]!!.o(solarDateParts1[2])
                    }
                }
            }
            if (birthdayList[i]!!.j() == month && birthdayList[i]!!.b() == day) {
                // Inserts before the last element, which stays last; agendaList must not be empty,
                // since index -1 throws.
                agendaList.add(
                    agendaList.size - 1, AgendaItem(
                        birthdayList[i]!!.d(),
                        20,
                        birthdayList[i]!!.k() ?: "",
                        calendar.timeInMillis,
                        0,
                        0,
                        "",
                        "",
                        birthdayList[i]!!.m(),
                        birthdayList[i]!!.l(),
                        calendar.timeInMillis,
                        -1,
                        -1,
                        -1,
                        -1,
                        birthdayList[i]!!.c()
                    )
                )
                containDay = 1
            }
        }
        return containDay
    }

    /**
     * Builds one Birthday per row, and all nine columns must be in the cursor, as getColumnIndex
     * gives -1 for a missing one. A null cursor gives an empty list; otherwise the cursor is
     * always closed, and an exception stops reading but keeps the rows built so far.
     */
    fun readBirthdays(context: Context, cursor: Cursor?, lunarUtil: LunarUtil): ArrayList<Birthday> {
        val birthdayList = ArrayList<Birthday>()
        if (cursor == null) {
            return birthdayList
        }
        try {
            while (cursor.moveToNext()) {
                val birthday = Birthday()
                birthday.A(20)
                val idIndex = cursor.getColumnIndex("_id")
                val nameKey = cursor.getColumnIndex("Name")
                val isLunarKey = cursor.getColumnIndex("IsLunar")
                val ignoreYearKey = cursor.getColumnIndex("ignoreYear")
                val isLeapMonthKey = cursor.getColumnIndex("is_leap_month")
                val noteKey = cursor.getColumnIndex("note")
                val yearKey = cursor.getColumnIndex("year")
                val monthKey = cursor.getColumnIndex("month")
                val dayKey = cursor.getColumnIndex("day")
                birthday.q(cursor.getLong(idIndex))
                birthday.y(cursor.getString(nameKey))
                birthday.s(cursor.getInt(isLunarKey))
                birthday.r(cursor.getInt(ignoreYearKey))
                birthday.t(cursor.getInt(isLeapMonthKey))
                birthday.p(cursor.getString(noteKey))
                val year = cursor.getInt(yearKey)
                val month = cursor.getInt(monthKey)
                val day = cursor.getInt(dayKey)
                // The stored month and day, as NewBuildListRepository.readBirthday passes them;
                // j() and b() are not set yet here.
                val isToday = BirthdayUtils.isBirthdayToday(
                    context, month, day, birthday.f()
                )
                birthday.z(isToday)
                // The stored month and day become the solar date from getSolarDateParts, while the
                // raw year, month and day from the cursor are kept through w, v and u.
                if (birthday.f() == 1) {
                    val lparts =
                        lunarUtil.getSolarDateParts(LunarDate(year, month, day, birthday.g()))
                    // When e() is 1 the year is stored as -1 and no age is computed; month and day
                    // are still set.
                    if (birthday.e() != 1) {
                        birthday.B(lparts[0])
                        birthday.x(lparts[1])
                        birthday.o(lparts[2])
                        birthday.n(
                            BirthdayUtils.getAgeOrYears(
                                context,
                                year,
                                month,
                                day,
                                birthday.f(),
                                1
                            )
                        )
                    } else {
                        birthday.B(-1)
                        birthday.x(lparts[1])
                        birthday.o(lparts[2])
                    }
                    birthday.w(year)
                    birthday.v(month)
                    birthday.u(day)
                } else {
                    if (birthday.e() != 1) {
                        birthday.B(year)
                        // The cursor month is 1-based; subtracting 1 puts it on Calendar.MONTH's
                        // scale: a stored 3 becomes 2, March.
                        birthday.x(month - 1)
                        birthday.o(day)
                        birthday.n(
                            BirthdayUtils.getAgeOrYears(
                                context,
                                year,
                                month,
                                day,
                                birthday.f(),
                                2
                            )
                        )
                    } else {
                        birthday.B(-1)
                        birthday.x(month - 1)
                        birthday.o(day)
                    }
                }
                birthdayList.add(birthday)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return birthdayList
    }
}
