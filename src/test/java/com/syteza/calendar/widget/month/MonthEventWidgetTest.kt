/*
 * Checks the month-event widget, which is created with the day-event layout. With no events it
 * shows the no-data row and today's day number. After an event is added, DayWidgetUpdater.update
 * must redraw the widget before it returns, because the views are read without idling the looper.
 * A click on the day number opens AllInOneActivity.
 */
package com.syteza.calendar.widget.month

import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.TextView
import app.widget.DayWidgetUpdater
import com.syteza.calendar.R
import com.syteza.calendar.widget.WidgetTestData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MonthEventWidgetTest {

    /** Without events the month-event widget shows the empty row; DayWidgetUpdater.update draws a new event, and the day opens the app. */
    @Test
    fun showsEmptyRowThenTheEventAfterUpdate() {
        val context = WidgetTestData.context()
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(MonthEventWidget::class.java, R.layout.widget_day_event)
        val view = widgets.getViewFor(id)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.dayLlNoData).visibility)
        // The day number is today's day of month as plain text, e.g. "17".
        assertEquals(Calendar.getInstance()[Calendar.DAY_OF_MONTH].toString(), view.findViewById<TextView>(R.id.dayTvDay).text.toString())

        WidgetTestData.addEvent(context, "Lunch", WidgetTestData.todayAt(12))
        DayWidgetUpdater.update(context)
        val redrawn = widgets.getViewFor(id)
        // The no-data row becomes GONE once the lunch event exists, freeing its space for the
        // event slot.
        assertEquals(View.GONE, redrawn.findViewById<View>(R.id.dayLlNoData).visibility)
        assertEquals("Lunch", redrawn.findViewById<TextView>(R.id.dayTvOneTitle).text.toString())

        redrawn.findViewById<View>(R.id.dayTvDay).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("com.syteza.calendar.AllInOneActivity", shadowOf(context).nextStartedActivity.component!!.className)
    }
}
