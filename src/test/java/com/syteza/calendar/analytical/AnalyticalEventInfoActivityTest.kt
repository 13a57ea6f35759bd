/*
 * Checks the card screen of a flight. The weather provider is first given a city, a forecast for
 * today and a route time. Saving a plane ticket through NewPlaneViewModel starts the screen, and
 * the test opens that same intent. It then checks the route, seat and flight number, the
 * temperature range in the weather row, and the leave-for-airport time in the traffic row. Finally
 * it clicks the reminders row, answers the picker with a selection, and reads the resulting alarm
 * columns from the saved row.
 */
package com.syteza.calendar.analytical

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.trip.plane.NewPlaneViewModel
import com.syteza.calendar.R
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.TestSingletons
import com.syteza.calendar.settings.LenovoReminderRule1Activity
import com.lenovo.weathercenter.entity.Forecast
import host.Hosts
import host.WeatherCenterStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import trip.DateTextFormatter
import trip.PlaneTicket
import java.util.Calendar

/**
 * The card screen of a flight: its rows from the card row, today's weather at the destination and when to leave
 * for the airport from the weather app, and a reminder picked there is written back.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticalEventInfoActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        TestSingletons.resetDatabaseHelper()
    }

    /** Lets the main looper and the model's workers run until done() holds (or two seconds pass). */
    private fun settle(done: () -> Boolean = { false }) {
        // The done condition is not checked in the first 20 rounds, so at least about 200 ms
        // always pass; with the default false, all 200 rounds, about two seconds, run.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (i >= 20 && done()) return
            Thread.sleep(10)
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Reads one column of the first type=7 row as an int; that is the row the saved ticket wrote,
     * the only one this test creates.
     */
    private fun row(column: String): Int =
        app.contentResolver.query(CalendarContract2.Event2.eventUri, arrayOf(column), "type=7", null, null)!!
            .use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun flightScreenShowsItsRowsAndWritesTheReminderPicked() {
        Hosts.register()
        WeatherCenterStandIn.addCity("101020100", "上海", "Shanghai", 31.2, 121.5)
        val today = Forecast()
        // The forecast date is given in seconds, so the current milliseconds are divided by 1000.
        today.setForcastDate(System.currentTimeMillis() / 1000)
        today.setMinTemperature(10)
        today.setMaxTemperature(20)
        WeatherCenterStandIn.putForecasts("101020100", listOf(today))
        // The route time is 2400, which the traffic check below counts as 2,400,000 ms, or 40
        // minutes.
        WeatherCenterStandIn.putRoute("北京", "北京", 2400)
        // The departure is five days ahead at exactly 09:00:00.000, so the formatted time and the
        // computed leave time match to the minute.
        val departure = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 5); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        NewPlaneViewModel(app).savePlaneTicket(PlaneTicket(flightNumber = "CA1501",
            departureTime = DateTextFormatter.formatMillis(departure.timeInMillis),
            departurePlace = "北京", arrivalPlace = "上海", seatNumber = "32K"))
        // savePlaneTicket starts the card screen itself; its recorded intent is reused so the
        // screen gets the same extras.
        val opened = shadowOf(app).nextStartedActivity

        val activity = Robolectric.buildActivity(AnalyticalEventInfoActivity::class.java, opened).setup().get()
        settle()
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.contains("北京 - 上海"))
        assertTrue(shown.toString(), shown.any { it.endsWith("32K") })
        assertTrue(shown.toString(), shown.contains("CA1501"))
        val rows = activity.findViewById<ViewGroup>(R.id.analyticalLlDynamicView)
        val weather = rows.findViewWithTag<View>("weather_view_tag").findViewById<TextView>(R.id.nav_description)
        // The weather row shows "-/-" until the forecast arrives, so the wait is for that text to
        // change.
        settle { weather.text.toString() != "-/-" }
        assertTrue(weather.text.toString(), weather.text.contains("10-20"))
        // The leave time is the departure minus the 40-minute route minus two hours (7,200,000
        // ms): 09:00 gives 06:20 on the same day.
        val leave = DateUtils.formatDateTime(activity, departure.timeInMillis - 2400 * 1000L - 7200000L,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
        val traffic = rows.findViewWithTag<View>("traffic_view_tag").findViewById<TextView>(R.id.description).text.toString()
        assertEquals(activity.getString(R.string.analytical_traffic_to_airport_suggest, leave), traffic)
        assertTrue(traffic, traffic.contains(leave))

        val reminders = activity.getString(R.string.reminders)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text)?.text?.toString() == reminders }.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LenovoReminderRule1Activity::class.java.name, picker.intent.component?.className)
        // The picker answers with selection 8, and after settling the row holds alarm_time 7 and
        // HasAlarm 1.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("key_last_selected", 8))
        settle()
        assertEquals(7, row("alarm_time"))
        assertEquals(1, row("HasAlarm"))
    }
}
