package com.syteza.calendar.curriculum

import android.Manifest
import android.app.AlertDialog
import android.content.ContentUris
import android.content.Intent
import android.os.Looper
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
import org.robolectric.shadows.ShadowDialog

/** The course detail shows the course of its row; delete, once confirmed, removes the row and closes it. */
@RunWith(RobolectricTestRunner::class)
class CurriculumInfoActivityTest {
    @After
    fun tearDown() {
        TestSingletons.resetDatabaseHelper()
    }

    @Test
    fun deleteFromTheDetailRemovesTheCourse() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val start = System.currentTimeMillis() + 86_400_000L
        val uri = app.contentResolver.insert(
            CalendarContract2.Event2.curriculumUri,
            CurriculumModel(title = "Geography", startDate = start, endDate = start + 2_700_000L).toContentValues()
        )!!
        val activity = Robolectric.buildActivity(
            CurriculumInfoActivity::class.java,
            Intent(app, CurriculumInfoActivity::class.java).putExtra("id", ContentUris.parseId(uri))
        ).setup().get()
        val title = activity.findViewById<TextView>(R.id.currInfoTvTitle)
        idleUntil { title.text.isNotEmpty() }
        assertEquals("Geography", title.text.toString())

        activity.findViewById<android.view.View>(R.id.left_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        val left = app.contentResolver.query(CalendarContract2.Event2.curriculumUri, null, null, null, null)!!
        assertEquals(0, left.count)
        left.close()
    }

    /** The screen reads and writes its row off the main thread; lets the main looper run until [done]. */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }
}
