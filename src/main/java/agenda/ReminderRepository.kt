/*
 * Loads reminder and course rows from a cursor into CourseData objects and adds the ones due on a
 * given day to an agenda list. readReminders fills the list through readReminder, which drops rows
 * that CourseValues.isOtherCourse accepts while the education flag is on. readReminders may also
 * start a background fetch in this object's main scope. addRemindersToAgenda then decides per
 * entry from alarmType: 7 uses the recurrence rule through RecurrenceHelper, and other values use
 * the start date, with addRecurringItem covering repeats on later days. Items are inserted before
 * the agenda list's last element, so that list must not be empty.
 */
package agenda

import android.content.Context
import android.database.Cursor

import com.syteza.calendar.provider.RecurrenceHelper
import app.calendar.course.CourseValues
import utils.DateUtils2
import utils.LenovoIdManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import model.AgendaItem
import model.CourseData
import app.util2.Logger
import app.util2.SystemPropertiesUtil
import kotlin.coroutines.CoroutineContext

import java.util.ArrayList
import java.util.Calendar

/**
 * Coroutines launched through this object use the context of the MainScope below.
 */
object ReminderRepository : CoroutineScope {
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Computed once when the object is first used, so later changes to what isEducationEnabled
     * returns are not seen.
     */
    private val featureEnabled = SystemPropertiesUtil.isEducationEnabled()
    private val helper = RecurrenceHelper()
    /**
     * Holds the latest fetch so that a later readReminders call can cancel it before starting
     * another.
     */
    private var initJob: Job? = null

    /**
     * Reads the cursor's current row into a CourseData of the given type. When the flag is on and
     * the row counts as an other course, it returns true and adds nothing. Otherwise it also reads
     * the end and repeat fields, appends the entry and returns false.
     */
    private fun readReminder(
        cursor: Cursor,
        type: Int,
        reminderList: ArrayList<CourseData>
    ): Boolean {
        val reminder = CourseData()
        val eventId = cursor.getColumnIndex("_id")
        val title = cursor.getColumnIndex("Title")
        val timeStamp = cursor.getColumnIndex("StartDate")
        val alarmKey = cursor.getColumnIndex("alarm_type")
        val state = cursor.getColumnIndex("state")
        // The rule string from data3 is what addRemindersToAgenda passes to RecurrenceHelper for
        // alarm type 7.
        val rule = cursor.getColumnIndex("data3")
        val desc = cursor.getColumnIndex("Description")
        val loc = cursor.getColumnIndex("OtherDescription")

        reminder.id = cursor.getLong(eventId)
        reminder.type = type
        reminder.title = cursor.getString(title)
        reminder.startDate = cursor.getLong(timeStamp)
        reminder.alarmType = cursor.getInt(alarmKey)
        reminder.state = cursor.getInt(state)
        reminder.rule = cursor.getString(rule)
        reminder.description = cursor.getString(desc)
        reminder.info = cursor.getString(loc)

        if (featureEnabled) {
            val isOther = CourseValues.isOtherCourse(cursor)
            if (isOther) {
                return true
            }
        }

        val endTime = cursor.getColumnIndex("data1")
        val courseName = cursor.getColumnIndex("data5")
        // OtherDescription is read again here, as a long for repeatEnd, after being read as text
        // for info.
        val repeatEnd = cursor.getColumnIndex("OtherDescription")

        // Reached only by rows not returned above; description is set again here, replacing the
        // Description value.
        reminder.endTime = cursor.getLong(endTime)
        reminder.description = cursor.getString(courseName)
        reminder.repeatEnd = cursor.getLong(repeatEnd)

        reminderList.add(reminder)
        return false
    }

    /**
     * Reads every row in order, taking each row's type from its type column. A null cursor returns
     * an empty list before any fetch starts. An exception is logged and ends reading, keeping the
     * earlier rows.
     */
    fun readReminders(context: Context, cursor: Cursor?): ArrayList<CourseData> {
        val reminderList = ArrayList<CourseData>()
        if (cursor == null) {
            return reminderList
        }

        // The fetch runs on Dispatchers.IO and does not hold up reading; its result is only
        // logged. Any earlier fetch is cancelled before the new one starts.
        if (featureEnabled && !LenovoIdManager.hasValidInfo()) {
            initJob?.cancel()
            initJob = this.launch(Dispatchers.IO) {
                val result = LenovoIdManager.fetchLenovoInfo(context)
                Logger.log("exampleInfo:$result")
            }
        }

        try {
            while (cursor.moveToNext()) {
                val type = cursor.getColumnIndex("type")
                readReminder(cursor, cursor.getInt(type), reminderList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("ReminderRepository", "reminderInitData: " + e.message)
        } finally {
            cursor.close()
        }
        return reminderList
    }

    /**
     * Adds one item for cal's day when the alarm type repeats onto it, and returns 1 if it added
     * one, else 0. Callers pass cal's year, month and day as hasReminder, reminderDate and
     * reminderTime, cal's weekday as reminderWeekDay, and the start date's weekday as
     * eventWeekDay. Type 1 adds on every call, type 3 adds only when the two weekdays are equal,
     * and any other type adds nothing.
     */
    private fun addRecurringItem(id: Long, hasReminder: Int, reminderDate: Int, reminderTime: Int, reminderWeekDay: Int, time: Long, alarmKey: Int, itemType: Int, reminderTitle: String, eventWeekDay: Int, headUrl: String, info: String, endTime: Long, mainCalendar: ArrayList<AgendaItem>): Int {
        var added = 0
        val yearMonthDayCal = Calendar.getInstance()
        // The time of day comes from time; the set calls below replace only the date.
        yearMonthDayCal.setTimeInMillis(time)
        when (alarmKey) {
            1 -> {
                yearMonthDayCal.set(hasReminder, reminderDate, reminderTime)
                mainCalendar.add(mainCalendar.size-1, AgendaItem(id, itemType, reminderTitle, time, endTime, 0, "", "", false, 0, yearMonthDayCal.timeInMillis, -1, -1, -1, -1, headUrl, info))
                added = 1
            }
            3 -> {
                if (reminderWeekDay == eventWeekDay) {
                    yearMonthDayCal.set(hasReminder, reminderDate, reminderTime)
                    mainCalendar.add(mainCalendar.size-1, AgendaItem(id, itemType, reminderTitle, time, endTime, 0, "", "", false, 0, yearMonthDayCal.timeInMillis, -1, -1, -1, -1, headUrl, info))
                    added = 1
                }
            }
        }
        return added
    }

    /**
     * Adds items for the reminders due on cal's day and returns 1 if any was added. This call
     * changes cal: an alarm type 7 entry sets its hour, minute and second, and they stay at
     * 23:59:59 for the rest of the loop and for the caller.
     */
    fun addRemindersToAgenda(cal: Calendar, reminderList: ArrayList<CourseData >, agendaList: ArrayList<AgendaItem>): Int {
        val year = cal[Calendar.YEAR]
        val m = cal[Calendar.MONTH]
        val day = cal[Calendar.DAY_OF_MONTH]
        val weekDay = cal[Calendar.DAY_OF_WEEK]
        val calTmp1 = Calendar.getInstance()
        val calTmp2 = Calendar.getInstance()
        var containDay = 0

        for (i in reminderList.indices) {
            val reminderId = reminderList[i].id
            val flag = reminderList[i].alarmType
            val agendaType = reminderList[i].type
            val rawRule = reminderList[i].rule
            // Null texts become empty strings before they reach AgendaItem.
            val rule: String = if (rawRule == null) "" else rawRule
            val rawName = reminderList[i].title
            val displayName: String = if (rawName == null) "" else rawName
            val rawInfo = reminderList[i].info
            val info: String = if (rawInfo == null) "" else rawInfo
            val rawDesc = reminderList[i].comment
            val eventDesc: String = if (rawDesc == null) "" else rawDesc
            val rawLoc = reminderList[i].location
            val evenLoc: String = if (rawLoc == null) "" else rawLoc
            // The description field feeds headUrl, while comment and location feed the exact-day
            // item's description and location.
            val rawHeadUrl = reminderList[i].description
            val headUrl: String = if (rawHeadUrl == null) "" else rawHeadUrl
            val rawRoom = reminderList[i].room
            val courseRoom: String = if (rawRoom == null) "" else rawRoom
            val ts1 = reminderList[i].startDate
            calTmp1.setTimeInMillis(ts1)
            val reminderYear1 = calTmp1[Calendar.YEAR]
            val reminderYear2 = calTmp1[Calendar.YEAR]
            val reminderMonth1 = calTmp1[Calendar.MONTH]
            val reminderMonth2 = calTmp1[Calendar.MONTH]
            val reminderDate1 = calTmp1[Calendar.DAY_OF_MONTH]
            val reminderDate2 = calTmp1[Calendar.DAY_OF_MONTH]
            val reminderWeekDay = calTmp1[Calendar.DAY_OF_WEEK]
            // calTmp1 now holds cal's date with the reminder's time of day, and its millisecond
            // value is the item time in every branch below.
            calTmp1.set(year, m, day)
            calTmp2.set(reminderYear2, reminderMonth2, reminderDate2)
            val courseEndTime = reminderList[i].endTime
            val courseRecStart = reminderList[i].repeatEnd
            if (flag == 7) {
                cal[Calendar.HOUR_OF_DAY] = 0
                cal[Calendar.MINUTE] = 0
                cal[Calendar.SECOND] = 0
                val dvBeginTime = cal.timeInMillis
                cal[Calendar.HOUR_OF_DAY] = 23
                cal[Calendar.MINUTE] = 59
                cal[Calendar.SECOND] = 59
                val dvEndTime = cal.timeInMillis
                // Occurrences of rule for a series starting at ts1, within cal's day from 00:00:00
                // to 23:59:59.
                val julianDays = helper.getJulianDays(rule,ts1,dvBeginTime, dvEndTime)
                // An item needs at least one occurrence, and repeatEnd may be no more than one day
                // (86400000 ms) before the day starts. A repeatEnd of 0 fails this for any day
                // that starts more than one day after the epoch.
                if (!julianDays.isEmpty() && courseRecStart + 86400000 >= dvBeginTime) {
                    containDay = 1
                    agendaList.add(agendaList.size - 1, AgendaItem(reminderId, agendaType, displayName, calTmp1.timeInMillis, courseEndTime, 0, "", "", false, 0, calTmp1.timeInMillis, -1, -1, -1, -1, headUrl, info))
                }
            } else {
                // A positive repeatEnd marks a last day: once cal's time passes that day's end, the
                // reminder is skipped. Zero or less sets no limit.
                if (flag == 1 || flag == 3) {
                    val recurrenceEnd = DateUtils2.endOfDay(courseRecStart)
                    if (courseRecStart > 0 && recurrenceEnd < cal.timeInMillis) {
                        continue
                    }
                }
                // The nested checks compare year, then month, then day. A start on cal's day adds
                // a one-off item for any type. A start on any earlier day goes to addRecurringItem
                // unless the type is 0, and a start after cal's day adds nothing. For example, a
                // type 3 reminder starting on a Monday adds an item on its start day through the
                // exact-day branch, and on later Mondays up to its repeatEnd limit.
                if (reminderYear1 <= year) {
                    if (reminderYear1 >= year) {
                        if (reminderMonth1 <= m) {
                            if (reminderMonth1 >= m) {
                                if (reminderDate1 <= day) {
                                    if (reminderDate1 < day) {
                                        if (flag != 0 && addRecurringItem(reminderId, year, m, day, weekDay, calTmp1.timeInMillis, flag, agendaType, displayName, reminderWeekDay, headUrl, info, courseEndTime, agendaList) > 0) {
                                            containDay = 1
                                        }
                                    } else {
                                        containDay = 1
                                        // Unlike the recurring items, this one also gets
                                        // description, location and room, through setters.
                                        val agendaItem = AgendaItem(reminderId, agendaType, displayName, calTmp1.timeInMillis, 0, 0, "", "", false, 0, calTmp1.timeInMillis, -1, -1, -1, -1)
                                        agendaItem.setDescription(eventDesc)
                                        agendaItem.setLocation(evenLoc)
                                        agendaItem.setHeadUrl(headUrl)
                                        agendaItem.setRoom(courseRoom)
                                        agendaItem.setInfo(info)
                                        agendaItem.setEndTime(reminderList[i].endTime)
                                        agendaList.add(agendaList.size - 1, agendaItem)
                                    }
                                }
                            } else if (flag != 0 && addRecurringItem(reminderId, year, m, day, weekDay, calTmp1.timeInMillis, flag, agendaType, displayName, reminderWeekDay, headUrl, info, courseEndTime, agendaList) > 0) {
                                containDay = 1
                            }
                        }
                    } else if (flag != 0 && addRecurringItem(reminderId, year, m, day, weekDay, calTmp1.timeInMillis, flag, agendaType, displayName, reminderWeekDay, headUrl, info, courseEndTime, agendaList) > 0) {
                        containDay = 1
                    }
                }
            }
        }
        return containDay
    }
}
