package calendar.network

import host.CourseServerStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import sdk.AuthClient
import utils.DateUtils2
import utils.LenovoIdManager
import utils.RecurrenceUtils
import java.util.Calendar

/**
 * The course client against the local course server, signed in as the SDK's test student: a course
 * added in the app goes up, and the student's courses come down keyed by their course id.
 */
@RunWith(RobolectricTestRunner::class)
class CalendarNetworkTest {
    private lateinit var server: CourseServerStandIn

    @Before
    fun setUp() {
        // Neither a user nor an eng build: the address comes from the setting.
        ShadowBuild.setType("test")
        server = CourseServerStandIn(AuthClient.TEST_TOKEN).start()
        // Signed in through the SDK, not as a student an earlier test left behind.
        LenovoIdManager.clearLenovoInfo(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun courseGoesUpAndComesDown() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val start = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
        }.timeInMillis
        val added = CalendarNetwork.addCourseList(
            context, "Physics", null, start, start + 45 * 60_000L,
            DateUtils2.toDateNumber(start + 90 * 86_400_000L), 3L,
            RecurrenceUtils.toRRule("1,3"), "15", "Notes", "com.example.notes"
        )!!
        assertEquals(200, added.code)
        val kept = server.courses().values.single()
        assertEquals("Physics", kept.get("title").asString)
        assertEquals(AuthClient.TEST_STUDENT_ID, kept.get("studentId").asLong)
        assertEquals("1,3", kept.get("weekDays").asString)
        assertEquals("08:00:00", kept.get("startTime").asString)

        val down = CalendarNetwork.getCourseList(context, start, start + 86_400_000L, 0)!!
        val course = down.first.single()
        assertEquals(added.data.id, course.courseId)
        assertEquals("Physics", course.title)
        assertEquals("15", course.remindValue)
        assertEquals("com.example.notes", course.packageName)

        assertEquals(200, CalendarNetwork.deleteCourseDetails(context, course.courseId.toString())!!.code)
        assertNull(server.courses()[course.courseId])
    }
}
