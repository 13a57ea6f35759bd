/*
 * Shared setup for the widget tests. context must be called first: it registers the hosts, grants
 * calendar read and write permissions and adds the local account. addEvent takes the first
 * calendar row it finds, so a calendar must exist by then. The add helpers insert system calendar
 * events and the app's own countdown, birthday and course rows through the content resolver. Every
 * row is placed relative to todayAt, so the widgets find it today or a fixed number of days ahead.
 */
package com.syteza.calendar.widget

import android.Manifest
import android.content.ContentValues
import android.app.Application
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import app.calendar.course.CourseValues
import app.calendar.model.Course
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.selectcalendars.AccountLabelManager
import host.Hosts
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import utils.DateUtils2
import java.util.Calendar
import java.util.TimeZone

/** The data the widget tests place: system-calendar events, a birthday, a countdown and a course. */
object WidgetTestData {

    fun context(): Application {
        Hosts.register()
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        AccountLabelManager.addLocalAccount(context)
        return context
    }

    /**
     * Today at the given hour with minutes, seconds and milliseconds cleared, in the default time
     * zone; e.g. 11 gives 11:00:00.000 today and 0 gives the start of the day.
     */
    fun todayAt(hour: Int): Long = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** A one-hour event of the system calendar; returns its id. */
    fun addEvent(context: Context, title: String, start: Long): Long {
        val resolver = context.contentResolver
        // Uses the first calendar row. With no rows, moveToFirst returns false and getLong throws,
        // so context must have run before this.
        val calendarId = resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf("_id"), null, null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        val uri = resolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DTSTART, start)
            // The end is one hour after the start: 3600 * 1000 ms.
            put(CalendarContract.Events.DTEND, start + 3600 * 1000L)
            // CalendarContract needs a time zone on an event insert; the default one matches the
            // zone todayAt computes in.
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        })!!
        // The new row's id is the last path segment of the returned uri.
        return uri.lastPathSegment!!.toLong()
    }

    /** A countdown [days] days ahead; returns its id. */
    fun addCountdown(context: Context, title: String, days: Int): Long {
        // Counts whole 86,400,000 ms days from 10:00 today, e.g. days 12 gives 10:00 twelve days
        // from now.
        val start = todayAt(10) + days * 86_400_000L
        val uri = context.contentResolver.insert(CalendarContract2.Event2.countdownUri, ContentValues().apply {
            put("Title", title)
            put("type", 5)
            put("StartDate", start)
            put("HasAlarm", 0)
            put("Description", "Finals")
        })!!
        return uri.lastPathSegment!!.toLong()
    }

    /** A birthday whose day is today. */
    fun addBirthdayToday(context: Context, name: String) {
        val now = Calendar.getInstance()
        context.contentResolver.insert(CalendarContract2.Birthday.birthdayUri, ContentValues().apply {
            put("Name", name)
            put("IsLunar", 0)
            put("ignoreYear", 0)
            put("is_leap_month", 0)
            put("year", 1960)
            // Calendar.MONTH is zero-based, so +1 stores a 1 to 12 month. IsLunar 0 with today's
            // month and day makes the birthday fall today.
            put("month", now.get(Calendar.MONTH) + 1)
            put("day", now.get(Calendar.DATE))
            put("is_deleted", 0)
        })
    }

    /** A single course today, 10:30 to 11:15. */
    fun addCourseToday(context: Context, title: String, startTime: String = "10:30:00", endTime: String = "11:15:00"): Uri {
        // Midnight today is turned into the date number used for the course date, its start and
        // its repeat end, so the course begins and stops repeating today.
        val today = todayAt(0)
        return context.contentResolver.insert(CalendarContract2.Event2.curriculumUri, CourseValues.toContentValues(Course(
            title = title, courseDate = DateUtils2.toDateNumber(today), startDate = DateUtils2.toDateNumber(today),
            startTime = startTime, endTime = endTime, repeatType = 1, repeatEndDate = DateUtils2.toDateNumber(today)
        )))!!
    }
}
