/*
 * Runs the agenda page view models over one set of rows seeded in setUp. setUp writes a system
 * event into the device calendar, reminders of several types into the app's event table, a
 * birthday and a course, all falling on today. page starts a load, await drains the main looper
 * until fullData holds a Success, and titlesOfToday cuts the result down to today's titles. Pages
 * that show system events load through loadAllListData with the year's instance range, and the
 * rest use loadListData. tearDown resets the database helper so the next test doesn't reuse this
 * one's.
 */
package agenda.viewmodel

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.os.Looper
import android.provider.CalendarContract
import androidx.lifecycle.LiveData
import app.calendar.course.CourseValues
import app.calendar.model.Course
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.TestSingletons
import com.syteza.calendar.selectcalendars.AccountLabelManager
import host.Hosts
import model.AgendaItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import utils.DateUtils2
import java.util.Calendar
import java.util.TimeZone

/**
 * Each agenda page's view model lists its own kind of item on its day (today) and none of the
 * others: a system event, a reminder, a countdown, an anniversary, a birthday, a course and a
 * plane ticket are in the data.
 */
@RunWith(RobolectricTestRunner::class)
class AgendaPagesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The current year; both the instance range and the loads are bounded by it.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Today at the given hour with minutes, seconds and milliseconds zeroed, so today(10) is
     * 10:00:00.000.
     */
    private fun today(hour: Int): Long = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * Inserts one row into the app's event table with state 0 and sms_id -1; extra runs last, so
     * it can add columns or replace these.
     */
    private fun reminder(title: String, type: Int, start: Long, alarmType: Int, extra: ContentValues.() -> Unit = {}) {
        app.contentResolver.insert(CalendarContract2.Event2.eventUri, ContentValues().apply {
            put("Title", title)
            put("type", type)
            put("StartDate", start)
            put("alarm_type", alarmType)
            put("state", 0)
            put("sms_id", -1)
            extra()
        })
    }

    @Before
    fun setUp() {
        Hosts.register()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val resolver = app.contentResolver
        AccountLabelManager.addLocalAccount(app)
        val calendarId = resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf("_id"), null, null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        resolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, "Standup")
            put(CalendarContract.Events.DTSTART, today(10))
            put(CalendarContract.Events.DTEND, today(11))
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        })
        reminder("Pay rent", 1, today(8), 0)
        reminder("Exam", 5, today(15), 0)
        // A year before today at 9:00; the anniversaries page is still expected to list it today.
        val aYearAgo = Calendar.getInstance().apply { timeInMillis = today(9); add(Calendar.YEAR, -1) }.timeInMillis
        reminder("Wedding", 4, aYearAgo, 6)
        reminder("CA123", 7, today(18), 0) {
            put("flight_id", "CA123")
            // data2 holds JSON whose data field is itself a JSON string of an empty object.
            put("data2", "{\"data\":\"{}\"}")
        }
        val now = Calendar.getInstance()
        resolver.insert(CalendarContract2.Birthday.birthdayUri, ContentValues().apply {
            put("Name", "Mum")
            put("IsLunar", 0)
            put("ignoreYear", 0)
            put("is_leap_month", 0)
            put("year", 1960)
            // Calendar months start at 0, so one is added for the birthday table's month; the day
            // is today's date.
            put("month", now.get(Calendar.MONTH) + 1)
            put("day", now.get(Calendar.DATE))
            put("is_deleted", 0)
        })
        // The course runs 10:30 to 11:15, and its repeat end date is today's date number too.
        val todayNumber = DateUtils2.toDateNumber(today(0))
        resolver.insert(CalendarContract2.Event2.curriculumUri, CourseValues.toContentValues(Course(
            title = "Maths", courseDate = todayNumber, startDate = todayNumber, startTime = "10:30:00",
            endTime = "11:15:00", weekDays = "", repeatType = 1, repeatEndDate = todayNumber
        )))
    }

    @After
    fun tearDown() {
        TestSingletons.resetDatabaseHelper()
    }

    private fun instancesOfTheYear() = CalendarContract.Instances.CONTENT_URI.buildUpon().also {
        // From 1 January 00:00:00 to 31 December 23:59:59 of the current year; Calendar months are
        // 0-based, hence 0 and 11.
        ContentUris.appendId(it, Calendar.getInstance().apply { set(year, 0, 1, 0, 0, 0) }.timeInMillis)
        ContentUris.appendId(it, Calendar.getInstance().apply { set(year, 11, 31, 23, 59, 59) }.timeInMillis)
    }.build()

    private fun await(data: LiveData<UiState<ArrayList<AgendaItem>>>): ArrayList<AgendaItem> {
        // Polls for up to 20 seconds, idling the main looper every 20 ms so posted results reach
        // the LiveData; any state other than Success keeps it waiting.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = data.value
            if (state is Success) return state.data
            Thread.sleep(20)
        }
        throw AssertionError("the page did not load")
    }

    /** The titles listed on today, less day heads and markers (festivals only on the all page). */
    private fun titlesOfToday(items: List<AgendaItem>): Set<String> {
        val today = Calendar.getInstance()
        // Keeps items with a positive count whose time falls on today's year and day of year; a
        // null title counts as the empty string.
        return items.filter {
            val at = Calendar.getInstance().apply { timeInMillis = it.time }
            it.count > 0 && at.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                at.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
        }.map { it.title ?: "" }.toSet()
    }

    private fun page(viewModel: BaseListViewModel, withInstances: Boolean = false): Set<String> {
        if (withInstances) viewModel.loadAllListData(instancesOfTheYear(), year, true) else viewModel.loadListData(year, true)
        return titlesOfToday(await(viewModel.fullData))
    }

    @Test
    fun allPageListsEveryKind() {
        val titles = page(AllListViewModel(app), withInstances = true)
        // containsAll rather than equality, since this page may list other items on today besides
        // the seeded rows.
        assertTrue(titles.toString(), titles.containsAll(listOf("Standup", "Pay rent", "Exam", "Wedding", "Mum", "Maths")))
    }

    @Test
    fun typesPageListsReminders() {
        assertEquals(setOf("Pay rent"), page(TypeViewModel(app)))
    }

    @Test
    fun eventsPageListsSystemEvents() {
        assertEquals(setOf("Standup"), page(EventViewModel(app), withInstances = true))
    }

    @Test
    fun coursesPageListsCourses() {
        assertEquals(setOf("Maths"), page(CurriculumViewModel(app)))
    }

    @Test
    fun countdownsPageListsCountdowns() {
        assertEquals(setOf("Exam"), page(ReminderViewModel(app)))
    }

    @Test
    fun birthdaysPageListsBirthdays() {
        assertEquals(setOf("Mum"), page(BirthdayViewModel(app)))
    }

    @Test
    fun anniversariesPageListsTheYearlyAnniversary() {
        assertEquals(setOf("Wedding"), page(RememberViewModel(app)))
    }

    @Test
    fun tripsPageListsThePlaneTicket() {
        val items = page(MemoViewModel(app))
        // The plane ticket is matched by containing its flight number rather than by equality, and
        // it must be the only title.
        assertTrue(items.toString(), items.size == 1 && items.first().contains("CA123"))
    }
}
