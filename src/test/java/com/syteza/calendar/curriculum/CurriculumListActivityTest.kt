package com.syteza.calendar.curriculum

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syteza.calendar.R
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.TestSingletons
import curriculum.CurriculumModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** A course of the timetable is listed in the course list, and the empty view goes away. */
@RunWith(RobolectricTestRunner::class)
class CurriculumListActivityTest {
    @After
    fun tearDown() {
        TestSingletons.resetDatabaseHelper()
    }

    @Test
    fun courseIsListed() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val start = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0) }.timeInMillis
        app.contentResolver.insert(
            CalendarContract2.Event2.curriculumUri,
            CurriculumModel(title = "Geometry", startDate = start, endDate = start + 2_700_000L, courseEndDate = start).toContentValues()
        )

        val activity = Robolectric.buildActivity(CurriculumListActivity::class.java).setup().get()
        val list = activity.findViewById<ViewGroup>(R.id.main_frame)
        // The list is read off the main thread
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if ("Geometry" in texts(list)) break
            Thread.sleep(20)
        }

        assertTrue("Geometry" in texts(list))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.curr_list_cl_empty).visibility)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
