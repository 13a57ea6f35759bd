/*
 * Maps courses to and from the calendar's event columns. toContentValues writes a Course into
 * generic columns, storing the student id in data2, the course id in tag and the feature type in
 * Description. When no repeat end date is given, it derives one through calcRepeatTime and
 * calcNextWeekTime. isOtherCourse reads data2, tag and Description back from a cursor to judge
 * ownership against the signed-in user id. The rest are paired code tables: reminder value to
 * alarm index and back, and cloud repeat code to repeat code to alarm type.
 */
package app.calendar.course

import android.content.ContentValues
import android.database.Cursor
import app.calendar.model.Course
import utils.LenovoIdManager
import utils.DateUtils2
import utils.RecurrenceUtils
import app.util2.Logger
import app.util2.SystemPropertiesUtil
import com.syteza.calendar.reminder.ReminderConstants
import java.util.Calendar

object CourseValues {
    /**
     * Works on date numbers: it parses startTime to millis, adds the repeat span, then converts
     * back with toDateNumber. Example: repeatType 2 with period 3 adds 3 × 86,400,000 ms, which is
     * three days. Any other type with fewer than seven listed days treats period as a week count
     * in calcNextWeekTime.
     */
    private fun calcRepeatTime(period: Long, repeatType: Long, string: String, startTime: Long): Long {
        var nextStartTime = DateUtils2.parseDateToMillis(startTime)
        var weekInfo = string.split(",")
        // Repeat type 2 or a full week of days: the period counts days
        nextStartTime = if (repeatType == 2L || weekInfo.size == 7) {
            nextStartTime + period * 24 * 60 * 60 * 1000
        } else {
            calcNextWeekTime(nextStartTime, period.toInt(), weekInfo)
        }
        return DateUtils2.toDateNumber(nextStartTime)
    }
    // Moves to the last listed weekday of this week, or of next week when all listed days have passed
    private fun calcNextWeekTime(millis: Long, weeks: Int, weekInfo: List<String>): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        var flag = false
        for (week in weekInfo) {
            if (week.toInt() >= calendar.get(Calendar.DAY_OF_WEEK) - 1) {
                flag = true
                break
            }
        }
        val target = if (flag) {
            (calendar.timeInMillis
                    + (weekInfo[weekInfo.size - 1].toInt() - (calendar.get(Calendar.DAY_OF_WEEK) - 1)) * 24 * 60 * 60 * 1000
                    + (weeks - 1).toLong() * 24 * 60 * 60 * 1000 * (7))
        } else {
            (calendar.timeInMillis
                    + (7 - (calendar.get(Calendar.DAY_OF_WEEK) - 1) + weekInfo[weekInfo.size - 1].toInt()) * 24 * 60 * 60 * 1000
                    + (weeks - 1).toLong() * 24 * 60 * 60 * 1000 * (7))
        }
        return target
    }
    /**
     * Returns true for an empty student id, a student id that differs from the signed-in user id,
     * or Description 20. Returns false when education mode is off, account info is invalid, the
     * user id is negative, the ids match, or a cursor read throws. Missing columns read as 0 or
     * empty, so a row without data2 counts as another's course.
     */
    @JvmStatic
    fun isOtherCourse(cursor: Cursor): Boolean {
        if (!SystemPropertiesUtil.isEducationEnabled()) {
            Logger.warn("This is not a TianJiao tablet.")
            return false
        }
        if (!LenovoIdManager.hasValidInfo()) {
            Logger.warn("No student information currently available.")
            return false
        }
        val featureTypeIdx = cursor.getColumnIndex("Description")
        val courseIdIdx = cursor.getColumnIndex("tag")
        // Column "data2" holds the student id of the course
        val studentIdIdx = cursor.getColumnIndex("data2")
        val titleIdx = cursor.getColumnIndex("Title")
        try {
            val featureType = if (featureTypeIdx >= 0) cursor.getInt(featureTypeIdx) else 0
            val courseId = if (courseIdIdx >= 0) cursor.getString(courseIdIdx) else ""
            val studentId = if (studentIdIdx >= 0) cursor.getString(studentIdIdx) else ""
            val title = if (titleIdx >= 0) cursor.getString(titleIdx) else ""
            val accountInfoId = LenovoIdManager.getUserId()
            Logger.info("CourseAdapter","title:" +title + "  studentId：" +studentId+ "  courseId:" +courseId + "  accountInfoId:" +accountInfoId)
            when {
                accountInfoId < 0 -> {
                    Logger.warn("accountInfoId is $accountInfoId, not login")
                    return false
                }
                studentId.isNullOrEmpty() -> {
                    Logger.warn("Currently logged in, but not the arrogant course, skip")
                    return true
                }
                else -> {
                    if (studentId != accountInfoId.toString() || featureType == 20) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error("Exception:$e")
        }
        return false
    }
    /**
     * Unknown non-empty values such as "10" fall back to the 15-minute index, so a round trip
     * through alarmTimeToRemindValue yields "15".
     */
    fun remindValueToAlarmTime(value: String?): Int {
        return when (value) {
            null, "" -> ReminderConstants.UNSET
            "0" -> ReminderConstants.UNSPECIFIED
            "5" -> ReminderConstants.INDEX_5_MINUTES
            "15" -> ReminderConstants.INDEX_15_MINUTES
            "30" -> ReminderConstants.INDEX_30_MINUTES
            else -> ReminderConstants.INDEX_15_MINUTES
        }
    }
    fun alarmTimeToRemindValue(alarmTime: Int): String {
        Logger.debug("ServiceCreator", "alarmTimeToRemindValue: alarmTime:$alarmTime")
        return when (alarmTime) {
            ReminderConstants.UNSET -> ""
            ReminderConstants.UNSPECIFIED -> "0"
            ReminderConstants.INDEX_5_MINUTES -> "5"
            ReminderConstants.INDEX_15_MINUTES -> "15"
            ReminderConstants.INDEX_30_MINUTES -> "30"
            else -> "15"
        }
    }
    /**
     * Cloud codes 0, 1 and 7 become 1, 2 and 3, which toAlarmType turns back into 0, 1 and 7. Any
     * other cloud value gets 2, the same as cloud 1.
     */
    fun toRepeatCode(cloudRepeat: Int): Long {
        return when (cloudRepeat) {
            0 -> 1
            1 -> 2
            7 -> 3
            else -> 2
        }
    }
    /**
     * eventFeatureType is stored in Description, which isOtherCourse reads back; a value of 20
     * there always marks the row as another's course.
     */
    fun toContentValues(course: Course, eventFeatureType: Int = 5): ContentValues {
        val values = ContentValues()
        values.put("Title", course.title)
        val startMillis = DateUtils2.parseDateTimeToMillis(course.courseDate, course.startTime)
        values.put("StartDate", startMillis)
        values.put("data1", DateUtils2.parseDateTimeToMillis(course.courseDate, course.endTime))
        values.put("data2", course.studentId)
        values.put("data3", RecurrenceUtils.toRRule(course.weekDays))
        values.put("data4", course.data4)
        values.put("tag", course.courseId)
        values.put("data5", course.data5)
        values.put("state", 0)
        values.put("type", 12)
        values.put("alarm_type", toAlarmType(course.repeatType))
        // A reminderOff of 0 means reminders are on, so HasAlarm is 1; any other value sets it to
        // 0.
        values.put("HasAlarm", if (course.reminderOff == 0L) 1 else 0)
        values.put("Description", eventFeatureType)
        values.put("alarm_time", remindValueToAlarmTime(course.remindValue))
        values.put("sms_id", -1)
        // A positive repeatEndDate is used as given; otherwise the end is computed from startDate,
        // repeatPeriod and weekDays. Both paths end in parseDateToMillis, so OtherDescription
        // always holds millis.
        val repeatEndDate: Long = if (course.repeatEndDate > 0L) {
            DateUtils2.parseDateToMillis(course.repeatEndDate)
        } else {
            DateUtils2.parseDateToMillis(calcRepeatTime(course.repeatPeriod, course.repeatType,
                    course.weekDays, course.startDate))
        }
        values.put("OtherDescription", repeatEndDate)
        return values
    }
    /**
     * Unknown repeat codes map to 1, the same alarm type as code 2.
     */
    fun toAlarmType(repeat: Long): Int {
        return when (repeat) {
            1L -> 0
            2L -> 1
            3L -> 7
            else -> 1
        }
    }
}
