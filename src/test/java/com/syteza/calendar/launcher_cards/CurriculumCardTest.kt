package com.syteza.calendar.launcher_cards

import android.os.Looper
import android.text.format.DateUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syteza.calendar.R
import com.syteza.calendar.curriculum.CurriculumInfoActivity
import com.syteza.calendar.provider.TestSingletons
import com.syteza.calendar.widget.WidgetTestData
import host.Hosts
import host.LauncherStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The curriculum card: today's course with its end time, and tapping it opens the course. */
@RunWith(RobolectricTestRunner::class)
class CurriculumCardTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        TestSingletons.resetDatabaseHelper()
    }

    @Test
    fun listsTodaysCourseAndOpensIt() {
        Hosts.register()
        // The end-time text is formatted with FORMAT_SHOW_TIME, so only the hour and minute matter
        // here, for example 23:58 or 11:58 PM depending on the locale's clock style.
        val end = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 58) }
        // Running from midnight to 23:58 keeps the course around the current time at almost any
        // hour the test runs. The returned URI's last segment is the row id that the tap must pass
        // on.
        val uri = WidgetTestData.addCourseToday(app, "Physics", "00:00:00", "23:58:00")
        // Drops earlier recorded starts, so that nextStartedActivity after the click returns the
        // activity the click started.
        shadowOf(app).clearNextStartedActivities()

        val window = LauncherStandIn.host("layout/curriculum_card")
        val list = window.findViewById<RecyclerView>(R.id.currCardRv)
        // The list fills after hosting, so each of up to 300 rounds idles the main looper and then
        // sleeps 10 ms. If no row ever appears, getChildAt(0) gives null and the lookups below
        // fail the test.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.childCount > 0) break
            Thread.sleep(10)
        }
        val row = list.getChildAt(0)
        assertEquals("Physics", row.findViewById<TextView>(R.id.currCardItemTvTitle).text.toString())
        assertEquals(DateUtils.formatDateTime(app, end.timeInMillis, DateUtils.FORMAT_SHOW_TIME),
            row.findViewById<TextView>(R.id.currCardItemTvEndTime).text.toString())

        row.findViewById<android.view.View>(R.id.currCardItemLl).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(CurriculumInfoActivity::class.java.name, opened.component?.className)
        // -1 is only the fallback, so a missing id extra fails here just as a wrong id does.
        assertEquals(uri.lastPathSegment!!.toLong(), opened.getLongExtra("id", -1))
    }
}
