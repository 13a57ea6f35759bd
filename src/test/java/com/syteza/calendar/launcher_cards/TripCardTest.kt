/*
 * Checks the trip card. A plane ticket leaving at 09:00 two days from now is saved through
 * NewPlaneViewModel, and the card layout is hosted. Its departure, arrival and info texts are read
 * at once, with no looper polling. The card's all button then opens a popup window, and the add
 * entry in that popup must start NewTripActivity. After each test the database helper is reset.
 */
package com.syteza.calendar.launcher_cards

import android.widget.ImageView
import android.widget.TextView
import app.trip.plane.NewPlaneViewModel
import com.syteza.calendar.R
import com.syteza.calendar.provider.TestSingletons
import com.syteza.calendar.trip.NewTripActivity
import host.Hosts
import host.LauncherStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import trip.DateTextFormatter
import trip.PlaneTicket
import java.util.Calendar

/** The trip card: the next flight with its places, and "add" in its menu opens the trip entry. */
@RunWith(RobolectricTestRunner::class)
class TripCardTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        TestSingletons.resetDatabaseHelper()
    }

    @Test
    fun showsTheNextFlightAndOpensTripEntry() {
        Hosts.register()
        // Two days ahead keeps the departure in the future. The minutes and seconds stay those of
        // now.
        val departure = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 2); set(Calendar.HOUR_OF_DAY, 9) }
        // departureTime takes text, so the milliseconds are first turned into text by
        // DateTextFormatter.formatMillis.
        NewPlaneViewModel(app).savePlaneTicket(PlaneTicket(flightNumber = "CA1501",
            departureTime = DateTextFormatter.formatMillis(departure.timeInMillis),
            departurePlace = "北京", arrivalPlace = "上海"))
        shadowOf(app).clearNextStartedActivities()

        val window = LauncherStandIn.host("layout/trip_card")
        assertEquals("北京", window.findViewById<TextView>(R.id.tripTvDeparture).text.toString())
        assertEquals("上海", window.findViewById<TextView>(R.id.tripTvArrive).text.toString())
        // Only the end of the info text is compared; whatever precedes the flight number is not
        // checked.
        assertTrue(window.findViewById<TextView>(R.id.tripTvInfo).text.endsWith("CA1501"))

        window.findViewById<ImageView>(R.id.all_btn).performClick()
        // The add entry lives in the popup the all button just showed, not in the card window, so
        // it is looked up in latestPopupWindow's content view.
        shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.tripCardAdd).performClick()
        assertEquals(NewTripActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
