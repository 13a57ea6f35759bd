/*
 * Two tests of the course widgets. The first places one course today, creates the course widget
 * and checks its date text. It builds the list factory from the service with the widget id and
 * simulates a tapped row by broadcasting the list-click action to the provider. The second blanks
 * the learning widget's date and sends the course-changed broadcast. It then checks that the last
 * broadcast went to CurriculumLearnWidget and that the date is drawn again.
 */
package com.syteza.calendar.widget.curriculum

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import com.syteza.calendar.R
import com.syteza.calendar.widget.CurriculumLearnWidget
import com.syteza.calendar.widget.CurriculumWidget
import com.syteza.calendar.widget.WidgetTestData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CurriculumWidgetTest {

    /** The course widget shows today's date and lists today's course then the add row; a tapped course opens it. */
    @Test
    fun listsTodaysCoursesAndOpensOne() {
        val context = WidgetTestData.context()
        WidgetTestData.addCourseToday(context, "Physics")
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(CurriculumWidget::class.java, R.layout.curriculum_widget)
        assertEquals(CurriculumWidgetUtils.getTodayDateText(context),
            widgets.getViewFor(id).findViewById<TextView>(R.id.currWidTvDate).text.toString())

        // The factory is built with the widget id and a click-time extra, the shape of the intent
        // the widget's list uses.
        val list = Robolectric.setupService(CurriculumWidgetService::class.java).onGetViewFactory(Intent()
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra("ALL_CLICK_TIME", System.currentTimeMillis()))
        // onCreate has to run before count and getViewAt give the loaded rows.
        list.onCreate()
        val titles = (0 until list.count).map {
            // A row without the title view, such as the add row, yields null.
            list.getViewAt(it).apply(context, FrameLayout(context)).findViewById<TextView>(R.id.currWidListTvTitle)?.text?.toString()
        }
        assertTrue("Physics" in titles)
        // the last row adds a course
        assertEquals(null, titles.last())

        // A tapped row sends the list's template with the row's fill-in extras.
        context.sendBroadcast(Intent(context, CurriculumWidget::class.java).setAction(CurriculumWidgetUpdater.CURRICULUM_LIST_CLICK)
            .putExtra("CURRICULUM_TYPE", "CURRICULUM_DETAILS").putExtra("id", 41L))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val opened = shadowOf(context).nextStartedActivity
        assertEquals("com.syteza.calendar.curriculum.CurriculumInfoActivity", opened.component!!.className)
        assertEquals(41L, opened.getLongExtra("id", -1))
    }

    /** A course change reaches the learning-mode widget, which redraws. */
    @Test
    fun courseChangeReachesTheLearningWidget() {
        val context = WidgetTestData.context()
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(CurriculumLearnWidget::class.java, R.layout.curriculum_widget)
        // Blanking the date on the same view object first means the later non-empty check can only
        // pass if the widget was redrawn.
        widgets.getViewFor(id).findViewById<TextView>(R.id.currWidTvDate).text = ""

        CurriculumWidgetUtils.sendCurriculumChangedBroadcast(context)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // The last broadcast sent is the one addressed to the learning widget's component.
        val sent = shadowOf(context).broadcastIntents.last()
        assertEquals(ComponentName(context, CurriculumLearnWidget::class.java), sent.component)
        assertTrue(widgets.getViewFor(id).findViewById<TextView>(R.id.currWidTvDate).text.isNotEmpty())
    }
}
