/*
 * Checks the month grid widget through its RemoteViews factory. onDataSetChanged loads the grid,
 * and each of its 42 cells gives the cell's day in milliseconds as its item id. sameDay uses that
 * to find today's cell and check its event dot. After the next-month button is clicked and the
 * grid reloaded, a middle cell must fall in next month. A tapped cell is simulated by broadcasting
 * the click action with that cell's time, which must open an activity with action calendar_widget
 * and the same time.
 */
package com.syteza.calendar.widget.old

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.syteza.calendar.R
import com.syteza.calendar.widget.WidgetTestData
import com.syteza.calendar.widget.old.month.BaseCalendar44Widget
import com.syteza.calendar.widget.old.month.Calendar44Widget
import com.syteza.calendar.widget.old.month.CalendarMonthWidgetService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class Calendar44WidgetTest {

    /** The month grid serves 42 days with a dot on today's event, "next" moves it a month, and a tapped day opens the app there. */
    @Test
    fun gridMarksEventsMovesAMonthAndOpensADay() {
        val context = WidgetTestData.context()
        WidgetTestData.addEvent(context, "Dinner", WidgetTestData.todayAt(19))
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(Calendar44Widget::class.java, R.layout.widget_month)
        val grid = Robolectric.setupService(CalendarMonthWidgetService::class.java)
            .onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        grid.onDataSetChanged()
        // 42 cells are six weeks of seven days.
        assertEquals(42, grid.count)
        val today = Calendar.getInstance()
        // first throws if no cell falls on today.
        val cell = (0 until 42).first { sameDay(grid.getItemId(it), today) }
        val cellView = grid.getViewAt(cell)!!.apply(context, FrameLayout(context))
        assertEquals(View.VISIBLE, cellView.findViewById<View>(R.id.itemMonthIvEvent).visibility)

        widgets.getViewFor(id).findViewById<View>(R.id.next_month_button).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        grid.onDataSetChanged()
        // Starting from the 1st, adding one month lands on the 1st of next month, e.g. 31 January
        // becomes 1 February.
        val nextMonth = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, 1) }
        // Cell 20 is in the third row of six. It stays inside the shown month when the 1st sits in
        // the first row, e.g. days 15 to 21.
        assertEquals(nextMonth[Calendar.MONTH], Calendar.getInstance().apply { timeInMillis = grid.getItemId(20) }[Calendar.MONTH])

        // A tapped cell sends the grid's template with the cell's fill-in extras.
        context.sendBroadcast(Intent(context, Calendar44Widget::class.java).setAction(BaseCalendar44Widget.CLICK_VIEW_ACTION)
            .putExtra("CURRENT_DAY_MILLS", grid.getItemId(20)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val opened = shadowOf(context).nextStartedActivity
        assertEquals("calendar_widget", opened.action)
        assertEquals(grid.getItemId(20), opened.getLongExtra("view_day_time", 0))
    }

    /**
     * Compares year and day of year in the default time zone, so the time of day is ignored.
     */
    private fun sameDay(millis: Long, day: Calendar): Boolean {
        val c = Calendar.getInstance().apply { timeInMillis = millis }
        return c[Calendar.YEAR] == day[Calendar.YEAR] && c[Calendar.DAY_OF_YEAR] == day[Calendar.DAY_OF_YEAR]
    }
}
