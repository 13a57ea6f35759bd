/*
 * Checks the day-event widget against system calendar events placed today. After creation, the
 * first slot holds the 9 o'clock event and the second slot is invisible. A click on the first slot
 * opens the event info screen with that event's id. After a second event and the event-changed
 * broadcast, the second slot shows the new event. The looper is idled after each click or
 * broadcast.
 */
package com.syteza.calendar.widget.event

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

@RunWith(RobolectricTestRunner::class)
class DayEventWidgetTest {

    /** The day widget draws today's event, opens it on a tap and redraws when events change. */
    @Test
    fun drawsTodaysEventsOpensOneAndRedrawsOnChange() {
        val context = WidgetTestData.context()
        val eventId = WidgetTestData.addEvent(context, "Standup", WidgetTestData.todayAt(9))
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(DayEventWidget::class.java, R.layout.widget_day_event)
        val view = widgets.getViewFor(id)
        assertEquals("Standup", view.findViewById<TextView>(R.id.dayTvOneTitle).text.toString())
        // With only one event today, the second slot is left invisible.
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.dayLlTwo).visibility)

        view.findViewById<View>(R.id.dayLlOne).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val opened = shadowOf(context).nextStartedActivity
        assertEquals("com.syteza.calendar.event.info.EventsInfoActivity", opened.component!!.className)
        assertEquals(eventId, opened.getLongExtra("id", -1))

        WidgetTestData.addEvent(context, "Review", WidgetTestData.todayAt(16))
        DayWidgetUpdater.sendEventChangedBroadcast(context)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val redrawn = widgets.getViewFor(id)
        // Review starts at 16:00, after Standup at 9:00, and lands in the second slot.
        assertEquals("Review", redrawn.findViewById<TextView>(R.id.dayTvTwoTitle).text.toString())
    }
}
