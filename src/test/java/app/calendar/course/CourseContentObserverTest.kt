/*
 * Checks that saving a course while the education property is set queues work for the course
 * server. The test sets the property and clears SystemPropertiesUtil's cached answer so the new
 * value is read. It then inserts the course through CourseToCurriculum and looks up the
 * WorkManager work tagged with the row's URI. tearDown restores the property and cache and resets
 * the database helper.
 */
package app.calendar.course

import android.Manifest
import android.os.Looper
import androidx.work.WorkManager
import app.util2.SystemPropertiesUtil
import com.syteza.calendar.curriculum.CurriculumTime
import com.syteza.calendar.provider.TestSingletons
import curriculum.CurriculumModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties

/** On a tablet of the education edition, a course saved in the app is queued for the course server. */
@RunWith(RobolectricTestRunner::class)
class CourseContentObserverTest {
    /**
     * The private static cache is reached by reflection; setting it to null makes the next check
     * read the property again.
     */
    private val educationCache = SystemPropertiesUtil::class.java.getDeclaredField("cachedEducationValue").apply { isAccessible = true }

    @After
    fun tearDown() {
        ShadowSystemProperties.override("ro.config.zui.education", "false")
        educationCache.set(null, null)
        TestSingletons.resetDatabaseHelper()
    }

    @Test
    fun savedCourseIsQueuedForTheServer() {
        ShadowSystemProperties.override("ro.config.zui.education", "true")
        educationCache.set(null, null)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // One day, 86,400,000 ms, from now; the course lasts 2,700,000 ms, which is 45 minutes.
        val start = System.currentTimeMillis() + 86_400_000L

        val uri = CourseToCurriculum(app).insertCourse(
            CurriculumModel(title = "Biology"), CurriculumTime(1, start, start + 2_700_000L, 0, "", 0, start, false)
        )!!
        // Lets the content observer run on the main looper before the work is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one work item carries the new row's URI as its tag.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(uri.toString()).get().size)
    }
}
