/*
 * Follows a countdown widget from creation to use. With no countdown chosen it shows the empty
 * panel, and a click there starts CountdownListActivity with the widget id. The test builds that
 * activity from the captured intent and picks the countdown through its fragment. It checks that
 * the OK result carries the widget id. It then rereads the widget for the title and the days-left
 * digits. A click on the item must open the countdown's detail screen with its id.
 */
package com.syteza.calendar.widget.countdown

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.syteza.calendar.R
import com.syteza.calendar.agenda.CountdownAgendaFragment
import com.syteza.calendar.widget.WidgetTestData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CountdownWidgetTest {

    /**
     * A new countdown widget asks for a countdown; its configuration screen picks one, and the
     * widget then shows its days left and opens it on a tap.
     */
    @Test
    fun configurationPicksACountdownThatTheWidgetShows() {
        val context = WidgetTestData.context()
        // The platform's clock (android.text.format.Time counts the days left) runs at the real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // Twelve days ahead at 10:00, so twelve days are left and the digit cells read 0, 1 and 2.
        val countdownId = WidgetTestData.addCountdown(context, "Exam", 12)
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val id = widgets.createWidget(CountdownWidget::class.java, R.layout.widget_countdown)
        // No countdown is bound to the new widget yet, so the empty panel is visible.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById<View>(R.id.countdownLlNo).visibility)

        widgets.getViewFor(id).findViewById<View>(R.id.countdownLlNo).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val pick = shadowOf(context).nextStartedActivity
        assertEquals(CountdownListActivity::class.java.name, pick.component!!.className)
        assertEquals(id, pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))

        val activity = Robolectric.buildActivity(CountdownListActivity::class.java, pick).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CountdownAgendaFragment>().single()
        // The pick is made straight on the fragment instead of tapping a list row.
        fragment.onCountdownPicked(countdownId)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))

        // Nothing else updates the widget after the pick, so the pick itself must have redrawn it.
        val view = widgets.getViewFor(id)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.countdownLlItem).visibility)
        val title = view.findViewById<TextView>(R.id.countdownTvTitle).text.toString()
        assertEquals(context.getString(R.string.countdown_widget_title, "Exam"), title)
        // The title is passed as the failure message, so a failing check shows what was drawn.
        assertTrue(title, title.contains("Exam"))
        // Hundreds, tens and ones digits of 12.
        assertEquals("0", view.findViewById<TextView>(R.id.countdownTvHundred).text.toString())
        assertEquals("1", view.findViewById<TextView>(R.id.countdownTvTen).text.toString())
        assertEquals("2", view.findViewById<TextView>(R.id.countdownTvOne).text.toString())

        view.findViewById<View>(R.id.countdownLlItem).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val opened = shadowOf(context).nextStartedActivity
        assertEquals("com.syteza.calendar.reminder.CountDownInfoActivity", opened.component!!.className)
        assertEquals(countdownId, opened.getLongExtra("id", -1))
    }
}
