/*
 * Declares four suspend routes for Retrofit: add, update and delete post form fields, and list
 * sends query parameters. Each answer comes wrapped in ApiResult. Add and update return the saved
 * Course, delete returns nothing, and list returns an untyped JsonObject that callers parse
 * themselves. Nullable parameters passed as null are left out of the request, as Retrofit does for
 * null fields and queries.
 */
package api

import app.calendar.model.Course
import com.google.gson.JsonObject
import model.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The course server's routes (relative to ServiceCreator's base URL). Every call carries the time of
 * the request, the student's token and id; the parameters follow the order calendar.network.CalendarNetwork
 * passes them in.
 */
interface CalendarApi {

    /**
     * Numbers are sent as decimal text; id and course_id are nullable, so an add can omit them.
     */
    @FormUrlEncoded
    @POST("course/add")
    suspend fun addCourse(
        @Field("ts") ts: Long,
        @Field("token") token: String,
        @Field("student_id") studentId: Long,
        @Field("source") source: Int,
        @Field("id") id: Long?,
        @Field("application_instance_id") applicationInstanceId: String?,
        @Field("full_date") fullDate: String?,
        @Field("course_id") courseId: Long?,
        @Field("teacher") teacher: String?,
        @Field("classroom") classroom: String?,
        @Field("category") category: Int,
        @Field("course_date") courseDate: Long,
        @Field("reminder_type") reminderType: Long,
        @Field("time_start") timeStart: String,
        @Field("time_end") timeEnd: String,
        @Field("repeat_period") repeatPeriod: Int,
        @Field("repeat_type") repeatType: Long,
        @Field("repeat_value") repeatValue: String?,
        @Field("reminder_off") reminderOff: Int,
        @Field("repeat_end_type") repeatEndType: String,
        @Field("repeat_end_time") repeatEndTime: String?,
        @Field("note") note: String?,
        @Field("course") course: String?,
        @Field("location") location: String?,
        @Field("object_value") objectValue: String?
    ): ApiResult<Course>

    /**
     * Besides ts, token and student_id it sends only the instance id, source and delete_time.
     */
    @FormUrlEncoded
    @POST("course/delete")
    suspend fun deleteCourse(
        @Field("ts") ts: Long,
        @Field("token") token: String,
        @Field("student_id") studentId: Long,
        @Field("application_instance_id") applicationInstanceId: String?,
        @Field("source") source: Int,
        @Field("delete_time") deleteTime: Long
    ): ApiResult<Unit>

    /**
     * start_date, end_date and repeat_date_key go into the query string as plain Long values.
     */
    @GET("course/list")
    suspend fun getCourses(
        @Query("ts") ts: Long,
        @Query("token") token: String,
        @Query("student_id") studentId: Long,
        @Query("start_date") startDate: Long,
        @Query("end_date") endDate: Long,
        @Query("source") source: Int,
        @Query("repeat_date_key") repeatDateKey: Long
    ): ApiResult<JsonObject>

    /**
     * Takes addCourse's fields plus exclude_date, update_type and update_time, but in another
     * order: teacher comes before course_id, note before category, and course before
     * repeat_end_time. Positional callers must follow this list. application_instance_id is
     * required here.
     */
    @FormUrlEncoded
    @POST("course/update")
    suspend fun updateCourse(
        @Field("ts") ts: Long,
        @Field("token") token: String,
        @Field("student_id") studentId: Long,
        @Field("application_instance_id") applicationInstanceId: String,
        @Field("source") source: Int,
        @Field("id") id: Long?,
        @Field("full_date") fullDate: String?,
        @Field("teacher") teacher: String?,
        @Field("course_id") courseId: Long?,
        @Field("classroom") classroom: String?,
        @Field("note") note: String?,
        @Field("category") category: Int,
        @Field("course_date") courseDate: Long,
        @Field("reminder_type") reminderType: Long,
        @Field("time_start") timeStart: String,
        @Field("time_end") timeEnd: String,
        @Field("repeat_period") repeatPeriod: Int,
        @Field("repeat_type") repeatType: Long,
        @Field("repeat_value") repeatValue: String?,
        @Field("reminder_off") reminderOff: Int,
        @Field("repeat_end_type") repeatEndType: String,
        @Field("course") course: String?,
        @Field("repeat_end_time") repeatEndTime: String?,
        @Field("exclude_date") excludeDate: String?,
        @Field("update_type") updateType: Int,
        @Field("update_time") updateTime: Long,
        @Field("location") location: String?,
        @Field("object_value") objectValue: String?
    ): ApiResult<Course>
}
