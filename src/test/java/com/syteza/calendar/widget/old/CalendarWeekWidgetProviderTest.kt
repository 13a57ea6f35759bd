package com.syteza.calendar.widget.old

import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.TextView
import com.syteza.calendar.R
import com.syteza.calendar.widget.WidgetTestData
import com.syteza.calendar.widget.old.week.CalendarWeekWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CalendarWeekWidgetProviderTest {

    private val cells = intArrayOf(R.id.sonar_text_1, R.id.sonar_text_2, R.id.sonar_text_3, R.id.sonar_text_4,
        R.id.sonar_text_5, R.id.sonar_text_6, R.id.sonar_text_7)
    private val dots = intArrayOf(R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7)

    private fun days(view: View) = cells.map { view.findViewById<TextView>(it).text.toString() }

    /** The week strip shows this week with a dot on today's event, moves a week on "next" and back on "today", and a day opens the app there. */
    @Test
    fun drawsTheWeekMovesAndOpensADay() {
        val context = WidgetTestData.context()
        WidgetTestData.addEvent(context, "Gym", WidgetTestData.todayAt(18))
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(CalendarWeekWidgetProvider::class.java, R.layout.widget_week_layout)
        var view = widgets.getViewFor(id)
        val today = Calendar.getInstance()[Calendar.DAY_OF_MONTH].toString()
        val column = days(view).indexOf(today)
        assertTrue(column >= 0)
        assertEquals(View.VISIBLE, view.findViewById<View>(dots[column]).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.widget_todo_add).visibility)

        view.findViewById<View>(R.id.next_week_button).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        view = widgets.getViewFor(id)
        val nextWeekDay = Calendar.getInstance().apply { add(Calendar.DATE, 7) }[Calendar.DAY_OF_MONTH].toString()
        assertEquals(nextWeekDay, days(view)[column])
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.widget_todo_add).visibility)

        view.findViewById<View>(R.id.widget_todo_add).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        view = widgets.getViewFor(id)
        assertEquals(today, days(view)[column])

        val rows = intArrayOf(R.id.row_1, R.id.row_2, R.id.row_3, R.id.row_4, R.id.row_5, R.id.row_6, R.id.row_7)
        view.findViewById<View>(rows[column]).performClick()
        val opened = shadowOf(context).nextStartedActivity
        assertEquals("com.syteza.calendar.AllInOneActivity", opened.component!!.className)
        val day = Calendar.getInstance().apply { timeInMillis = opened.getLongExtra("view_day_time", 0) }
        assertEquals(today, day[Calendar.DAY_OF_MONTH].toString())
    }
}
