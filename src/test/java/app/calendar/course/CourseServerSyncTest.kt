/*
 * Exercises CourseSelectWorker and CourseNetworkWorker against a CourseServerStandIn started for
 * each test with a test token. Downloads are checked by seeding the server with putCourse, running
 * CourseSelectWorker and reading the curriculum row whose tag is the server id. Uploads are
 * checked by saving, changing or deleting a row through CourseToCurriculum and running
 * CourseNetworkWorker on that row's URI, then reading both the server's courses and the row.
 * Workers run directly with parameters from params, on the calling thread. tearDown stops the
 * server and resets the education property, its cache and the database helper.
 */
package app.calendar.course

import android.Manifest
import android.content.Context
import android.net.Uri
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.util2.SystemPropertiesUtil
import com.google.gson.JsonObject
import com.syteza.calendar.curriculum.CurriculumTime
import com.syteza.calendar.curriculum.sync.CourseNetworkWorker
import com.syteza.calendar.curriculum.sync.CourseSelectWorker
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.TestSingletons
import curriculum.CurriculumModel
import host.CourseServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties
import sdk.AuthClient
import utils.DateUtils2
import utils.LenovoIdManager
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.Executor

/**
 * The timetable and the course server: the student's courses come down into `event/curriculum`
 * (CourseSelectWorker), and a course added, changed or deleted in the app goes up (CourseNetworkWorker, as
 * the row's status asks).
 */
@RunWith(RobolectricTestRunner::class)
class CourseServerSyncTest {
    private lateinit var server: CourseServerStandIn
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Tomorrow at 08:00:00.000 local time, shared by every course in these tests.
     */
    private val start = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Before
    fun setUp() {
        ShadowBuild.setType("test")
        // Started with AuthClient.TEST_TOKEN and stopped in tearDown; the course ids it hands out
        // are what local rows are matched against.
        server = CourseServerStandIn(AuthClient.TEST_TOKEN).start()
        LenovoIdManager.clearLenovoInfo(context)
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    }

    @After
    fun tearDown() {
        server.stop()
        // Back to a phone: the edition is read once and kept.
        ShadowSystemProperties.override("ro.config.zui.education", "false")
        educationCache.set(null, null)
        TestSingletons.resetDatabaseHelper()
    }

    @Test
    fun studentsCoursesComeDown() {
        val id = server.putCourse(JsonObject().apply {
            addProperty("title", "Physics")
            addProperty("studentId", AuthClient.TEST_STUDENT_ID)
            addProperty("courseDate", DateUtils2.toDateNumber(start))
            addProperty("startDate", DateUtils2.toDateNumber(start))
            addProperty("startTime", "08:00:00")
            addProperty("endTime", "08:45:00")
            // Weekdays 1 and 3 with repeatType 3 and an end 60 days on; only the downloaded title,
            // start, alarm type and student are checked.
            addProperty("weekDays", "1,3")
            addProperty("repeatType", 3)
            addProperty("repeatEndDate", DateUtils2.toDateNumber(start + 60 * DAY))
        })

        // With the same-thread executor from params, doWork's Result is final when the call
        // returns.
        assertEquals(ListenableWorker.Result.success(), CourseSelectWorker(context, params(Data.EMPTY)).doWork())

        // The downloaded row is found by its tag, which holds the server's course id as a string.
        val row = CurriculumModel().fromCursor(
            context.contentResolver.query(CalendarContract2.Event2.curriculumUri, null, "tag=?", arrayOf(id.toString()), null)
        )
        assertEquals("Physics", row.title)
        // The server's date number and a startTime of 08:00:00 are expected to rebuild exactly
        // start, tomorrow at 08:00.
        assertEquals(start, row.startDate)
        assertEquals(7, row.alarmType)
        assertEquals(AuthClient.TEST_STUDENT_ID.toString(), row.studentId)
    }

    @Test
    fun courseAddedInTheAppGoesUp() {
        val model = CurriculumModel(title = "Chemistry")
        val uri = CourseToCurriculum(context).insertCourse(
            model, CurriculumTime(1, start, start + 45 * 60_000L, 7, "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=TU", 0, start + 30 * DAY, false)
        )!!

        assertEquals(ListenableWorker.Result.success(), upload(uri))

        val (id, kept) = server.courses().entries.single()
        assertEquals("Chemistry", kept.get("title").asString)
        // The rule's BYDAY=TU is expected on the server as weekDays "2".
        assertEquals("2", kept.get("weekDays").asString)
        val row = CurriculumModel().fromCursor(context.contentResolver.query(uri, null, null, null, null))
        // After the upload the row holds the id the server gave it, and status 5 is what each
        // successful upload here expects.
        assertEquals(id.toString(), row.courseId)
        assertEquals(5, row.status)
    }

    @Test
    fun courseChangedInTheAppGoesUp() {
        val id = server.putCourse(JsonObject().apply {
            addProperty("title", "Art")
            addProperty("studentId", AuthClient.TEST_STUDENT_ID)
            addProperty("courseDate", DateUtils2.toDateNumber(start))
            addProperty("startDate", DateUtils2.toDateNumber(start))
            addProperty("startTime", "09:00:00")
            addProperty("endTime", "09:45:00")
            addProperty("repeatType", 1)
            addProperty("repeatEndDate", DateUtils2.toDateNumber(start))
        })
        // Pulls the server's course down first, so the local row is tied to the server id before
        // it is changed.
        CourseSelectWorker(context, params(Data.EMPTY)).doWork()
        val row = CurriculumModel().fromCursor(
            context.contentResolver.query(CalendarContract2.Event2.curriculumUri, null, "tag=?", arrayOf(id.toString()), null)
        )

        row.title = "Drawing"
        CourseToCurriculum(context).updateCourseLocal(
            row.id, row, CurriculumTime(1, row.startDate, row.endDate, row.alarmType, row.rule, 0, row.courseEndDate, false)
        )
        // The worker gets the single row's URI, built by appending the row id to curriculumUri.
        assertEquals(ListenableWorker.Result.success(), upload(Uri.withAppendedPath(CalendarContract2.Event2.curriculumUri, row.id.toString())))

        assertEquals("Drawing", server.courses()[id]!!.get("title").asString)
        val synced = CurriculumModel().fromCursor(
            context.contentResolver.query(Uri.withAppendedPath(CalendarContract2.Event2.curriculumUri, row.id.toString()), null, null, null, null)
        )
        assertEquals(5, synced.status)
    }

    @Test
    fun courseDeletedInTheAppGoesUp() {
        // A tablet of the education edition keeps a synced course until the server has dropped it.
        ShadowSystemProperties.override("ro.config.zui.education", "true")
        educationCache.set(null, null)
        val id = server.putCourse(JsonObject().apply {
            addProperty("title", "Music")
            addProperty("studentId", AuthClient.TEST_STUDENT_ID)
            addProperty("courseDate", DateUtils2.toDateNumber(start))
            addProperty("startDate", DateUtils2.toDateNumber(start))
            addProperty("startTime", "10:00:00")
            addProperty("endTime", "10:45:00")
            addProperty("repeatType", 1)
            addProperty("repeatEndDate", DateUtils2.toDateNumber(start))
        })
        CourseSelectWorker(context, params(Data.EMPTY)).doWork()
        val row = CurriculumModel().fromCursor(
            context.contentResolver.query(CalendarContract2.Event2.curriculumUri, null, "tag=?", arrayOf(id.toString()), null)
        )

        // deleteCourse returns true; only after the upload must the course be gone from both the
        // server and the table.
        assertTrue(CourseToCurriculum(context).deleteCourse(row.id, row))
        upload(Uri.withAppendedPath(CalendarContract2.Event2.curriculumUri, row.id.toString()))

        assertNull(server.courses()[id])
        val left = context.contentResolver.query(CalendarContract2.Event2.curriculumUri, null, null, null, null)!!
        // The whole table is counted, so no course row of any kind may remain from this test.
        assertEquals(0, left.count)
        left.close()
    }

    /**
     * CourseNetworkWorker reads the row to act on from the operation_course_url input.
     */
    private fun upload(uri: Uri) =
        CourseNetworkWorker(context, params(Data.Builder().putString("operation_course_url", uri.toString()).build())).doWork()

    /** What WorkManager hands a worker, for running one directly. */
    private fun params(input: Data): WorkerParameters {
        // Runs each task on the calling thread; it serves both as the background executor and
        // inside the task executor, so doWork needs no other thread.
        val now = Executor { it.run() }
        return WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, now,
            WorkManagerTaskExecutor(now), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() }
        )
    }

    private companion object {
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000.
         */
        const val DAY = 86_400_000L
        /**
         * The same cached field the course observer test clears; tearDown sets it to null after
         * restoring the property, so the next read sees false.
         */
        val educationCache = SystemPropertiesUtil::class.java.getDeclaredField("cachedEducationValue").apply { isAccessible = true }
    }
}
