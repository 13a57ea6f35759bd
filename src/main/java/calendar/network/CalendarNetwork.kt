/*
 * Wraps the calendar server's course endpoints as suspend calls for adding, deleting, querying and
 * updating courses, all through one shared service proxy. Each method first fetches the user info
 * for the given context. If that info is not valid, it returns null without sending a request.
 * Otherwise the token, the student ID and the current time go into the request. Millisecond times
 * are converted to date numbers and formatted times by DateUtils2. A repeat value is converted
 * with RecurrenceUtils.fromRRule only when the repeat type is 3.
 */
package calendar.network

import android.content.Context
import api.CalendarApi
import com.google.gson.Gson
import app.util2.Logger
import model.ApiResult
import app.calendar.model.Course
import utils.DateUtils2
import utils.RecurrenceUtils
import utils.LenovoIdManager

object CalendarNetwork {
    /**
     * Created once when the object is first used; ServiceCreator builds a new client on every
     * createService call, so keeping this proxy avoids rebuilding one per request.
     */
    private val courseApi = ServiceCreator.createService(CalendarApi::class.java)

    suspend fun addCourseList(
        context: Context,
        applicationInstanceId: String?,
        courseId: Long?,
        timeStart: Long,
        timeEnd: Long,
        reminderType: Long,
        repeatType: Long,
        repeatValue: String?,
        repeatEndTime: String?,
        course: String?,
        location: String?
    ): ApiResult<Course>? {
        // A null return means no request was sent, which callers must tell apart from an ApiResult
        // that carries a server error.
        val userInfo = LenovoIdManager.fetchLenovoInfo(context)
        if (!userInfo.isValid()) {
            Logger.warn("No user information, skip it.")
            return null
        }
        Logger.debug("ServiceCreator", "addCourseList: remindValue:$repeatEndTime")
        Logger.debug("ServiceCreator", "addCourseList: repeatType:$repeatType")
        Logger.debug("ServiceCreator", "addCourseList: repeatValue:$repeatValue")
        // This line only logs the conversion; the request below converts again and sends the
        // result only when repeatType is 3.
        Logger.debug("ServiceCreator", "addCourseList: ruleToRepeatValue:"+ RecurrenceUtils.fromRRule(repeatValue))
        // Arguments are positional, so their order must match the addCourse declaration. The two
        // repeat-end flags come from repeatEndTime: null or empty gives 1 and "1", "0" gives 0 and
        // "1", and any other value gives 0 and "2".
        return courseApi.addCourse(
            System.currentTimeMillis(),
            userInfo.token,
            userInfo.studentId,
            1,
            null,
            applicationInstanceId,
            null,
            courseId,
            null,
            null,
            4,
            DateUtils2.toDateNumber(timeStart),
            reminderType,
            DateUtils2.formatTime(timeStart),
            DateUtils2.formatTime(timeEnd),
            1,
            repeatType,
            if (repeatType == 3L) RecurrenceUtils.fromRRule(repeatValue) else null,
            if (repeatEndTime.isNullOrEmpty()) 1 else 0,
            if (repeatEndTime.isNullOrEmpty() || repeatEndTime == "0") "1" else "2",
            repeatEndTime,
            null,
            course,
            location,
            null
        )
    }

    suspend fun deleteCourseDetails(
        context: Context,
        applicationInstanceId: String?
    ): ApiResult<Unit>? {
        val userInfo = LenovoIdManager.fetchLenovoInfo(context)
        if (!userInfo.isValid()) {
            Logger.warn("No user information, skip it.")
            return null
        }
        // Read once and sent in two argument positions, so both carry the same value.
        val currentTimeMillis = System.currentTimeMillis()
        return courseApi.deleteCourse(
            currentTimeMillis,
            userInfo.token,
            userInfo.studentId,
            applicationInstanceId,
            1,
            currentTimeMillis
        )
    }

    suspend fun getCourseList(
        context: Context,
        startTime: Long,
        endTime: Long,
        repeatDateKey: Long
    ): Pair<MutableList<Course>, Boolean>? {
        val courses = mutableListOf<Course>()
        val userInfo = LenovoIdManager.fetchLenovoInfo(context)
        if (!userInfo.isValid()) {
            Logger.warn("No user information, skip it.")
            return null
        }
        Logger.info("CalendarNetwork", "getCourseList: The query request was executed")
        val result = courseApi.getCourses(
            System.currentTimeMillis(),
            userInfo.token,
            userInfo.studentId,
            DateUtils2.toDateNumber(startTime),
            DateUtils2.toDateNumber(endTime),
            1,
            repeatDateKey
        )
        Logger.info("CalendarNetwork", "getCourseList: Execute query request:$result")
        // On a non-200 code the result is an empty list paired with false, so callers can tell a
        // failed query from a successful one that found no courses.
        if (result.code != 200)
            return Pair(courses, false)
        Logger.info("CalendarNetwork", "getCourseList: Query request completion")
        // The response maps each numeric key to an array of courses
        val jsonObj = result.data
        val keys = jsonObj.keySet()
        val jsonMapper = Gson()
        // Each key becomes the courseId of every course in its array, overwriting any ID parsed
        // from the JSON. For example, {"12":[a,b],"15":[c]} yields a and b with courseId 12 and c
        // with 15. A non-numeric key makes toLong throw a NumberFormatException.
        keys.forEach { key ->
            jsonObj.getAsJsonArray(key)?.forEach {
                val course = jsonMapper.fromJson(it, Course::class.java)
                course.courseId = key.toLong()
                Logger.verbose("CalendarNetwork", "getCourseList: course: $course")
                courses.add(course)
            }
        }
        Logger.debug("CalendarNetwork", "getCourseList: $courses")
        return Pair(courses, userInfo.isValid())
    }

    suspend fun updateCourse(
        context: Context,
        application_instance_id: String,
        full_date: String?,
        course_id: Long?,
        time_start: Long,
        time_end: Long,
        reminder_type: Long,
        repeat_type: Long,
        repeat_value: String?,
        course: String?,
        location: String?,
        object_value: String?
    ): ApiResult<Course>? {
        val userInfo = LenovoIdManager.fetchLenovoInfo(context)
        if (!userInfo.isValid()) {
            Logger.warn("No user information, skip it.")
            return null
        }
        val currentTimeMillis = System.currentTimeMillis()
        // Positional arguments must follow the updateCourse declaration; the current time is sent
        // twice, and repeat_value is converted only when repeat_type is 3.
        return courseApi.updateCourse(
            currentTimeMillis,
            userInfo.token,
            userInfo.studentId,
            application_instance_id,
            1,
            null,
            full_date,
            null,
            course_id,
            null,
            null,
            4,
            DateUtils2.toDateNumber(time_start),
            reminder_type,
            DateUtils2.formatTime(time_start),
            DateUtils2.formatTime(time_end),
            1,
            repeat_type,
            if (repeat_type == 3L) RecurrenceUtils.fromRRule(repeat_value) else null,
            if (course.isNullOrEmpty()) 1 else 0,
            if (course.isNullOrEmpty() || course == "0") "1" else "2",
            course,
            null,
            null,
            1,
            currentTimeMillis,
            location,
            object_value
        )
    }
}
