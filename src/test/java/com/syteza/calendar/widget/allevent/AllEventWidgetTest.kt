/*
 * Runs the all-event widget through one scenario. An event and a birthday are placed for today, a
 * widget is created through the shadow AppWidgetManager, and the list factory is built from the
 * service with the widget id. The test compares the list rows with the count text, presses next
 * week and rereads the day strip. It simulates a tapped row by broadcasting the intent a row would
 * send, then adds an event and sends the change broadcast to see the count rise by one. The main
 * looper is idled after each click or broadcast so the provider's work finishes before views are
 * reread.
 */
package com.syteza.calendar.widget.allevent

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import calendar.allevent.AllEventWidgetHelper
import com.syteza.calendar.R
import com.syteza.calendar.widget.WidgetTestData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AllEventWidgetTest {

    /**
     * The all-event widget counts today's event and birthday, lists them with the add row, moves a week on
     * "next", opens a tapped event with its begin time, and recounts after a change.
     */
    @Test
    fun listsTheDayMovesAWeekOpensAnEventAndRedraws() {
        val context = WidgetTestData.context()
        val begin = WidgetTestData.todayAt(11)
        val eventId = WidgetTestData.addEvent(context, "Interview", begin)
        WidgetTestData.addBirthdayToday(context, "Mum")
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        // createWidget runs the provider's update for the new id; getViewFor returns the views
        // drawn for it.
        val id = widgets.createWidget(AllEventWidget::class.java, R.layout.all_event_widget)
        var view = widgets.getViewFor(id)

        // The factory is built with the widget id and a click-time extra, the shape of the intent
        // the widget's list uses.
        val list = Robolectric.setupService(AllEventWidgetService::class.java).onGetViewFactory(Intent()
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra("ALL_CLICK_TIME", System.currentTimeMillis()))
        // onCreate has to run before count and getViewAt give the loaded rows.
        list.onCreate()
        val titles = (0 until list.count).map {
            // Each row is applied into a throwaway FrameLayout; a row without the title view
            // yields null.
            list.getViewAt(it).apply(context, FrameLayout(context)).findViewById<TextView>(R.id.eventWidListTvTitle)?.text?.toString()
        }
        assertTrue(titles.containsAll(listOf("Interview", "Mum")))
        // the last row adds an event; the others are the day's items the clock panel counts
        assertEquals(null, titles.last())
        // Every row but the add row is an item, e.g. Interview, Mum and the add row give a count
        // of 3 and items 2.
        val items = list.count - 1
        val count = view.findViewById<TextView>(R.id.allEventWidTvCount).text.toString()
        assertEquals(context.getString(R.string.all_event_widget_has_data, items), count)
        // The count text is passed as the failure message, so a failing check shows what was
        // drawn.
        assertTrue(count, count.contains(items.toString()))

        val cells = intArrayOf(R.id.sonar_text_1, R.id.sonar_text_2, R.id.sonar_text_3, R.id.sonar_text_4,
            R.id.sonar_text_5, R.id.sonar_text_6, R.id.sonar_text_7)
        // Today's day of month as text, e.g. "17".
        val today = Calendar.getInstance()[Calendar.DAY_OF_MONTH].toString()
        // Finds the strip cell showing today, so the same column can be checked after moving a
        // week. If no cell matches, -1 makes the later array access throw.
        val column = cells.indexOfFirst { view.findViewById<TextView>(it).text.toString() == today }
        view.findViewById<View>(R.id.allEventWidIvNextWeek).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        view = widgets.getViewFor(id)
        // Seven days on, e.g. 17 becomes 24 and the 28th of February becomes 7.
        val nextWeekDay = Calendar.getInstance().apply { add(Calendar.DATE, 7) }[Calendar.DAY_OF_MONTH].toString()
        assertEquals(nextWeekDay, view.findViewById<TextView>(cells[column]).text.toString())
        // Once the strip is off the current week, the back-to-today button is shown.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.allEventWidIvToday).visibility)

        // A tapped row sends the list's template with the row's fill-in extras.
        context.sendBroadcast(Intent(context, AllEventWidget::class.java).setAction(BaseAllEventWidget.ALL_EVENT_LIST_CLICK)
            .putExtra(BaseAllEventWidget.ALL_EVENT_TYPE, BaseAllEventWidget.ALL_EVENT_DETAILS)
            .putExtra(BaseAllEventWidget.EVENT_TYPE, 6).putExtra("id", eventId)
            .putExtra(BaseAllEventWidget.ALL_EVENT_ALL_DAY, 0).putExtra(BaseAllEventWidget.ALL_EVENT_BEGIN, begin)
            .putExtra(BaseAllEventWidget.ALL_EVENT_END, begin + 3600_000L))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val opened = shadowOf(context).nextStartedActivity
        // The opened screen gets the event's id and the begin time taken from the row's extras.
        assertEquals(eventId, opened.getLongExtra("id", -1))
        assertEquals(begin, opened.getLongExtra("beginTime", -1))

        WidgetTestData.addEvent(context, "Debrief", WidgetTestData.todayAt(17))
        // After a second event today, the change broadcast must make the provider recount; the
        // looper is idled so the redraw finishes before the count is read.
        AllEventWidgetHelper.sendChangedBroadcasts(context)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(context.getString(R.string.all_event_widget_has_data, items + 1),
            widgets.getViewFor(id).findViewById<TextView>(R.id.allEventWidTvCount).text.toString())
    }
}
