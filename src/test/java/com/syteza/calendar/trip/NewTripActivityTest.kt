/*
 * Drives the trip entry screen through its plane page and then its train page. Each page gets its
 * departure time written into its view model and its text typed into its fields. Each submit must
 * then store an event row whose StartDate equals that time. The rows are told apart only by their
 * type column, read back by start. The main looper is idled after the activity starts and after
 * each page switch, so the pager's fragments exist before they are looked up.
 */
package com.syteza.calendar.trip

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.train.NewTrainViewModel
import app.train.TrainInfoFragment
import app.trip.plane.NewPlaneFragment
import app.trip.plane.NewPlaneViewModel
import com.syteza.calendar.R
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.TestSingletons
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** Trip entry: a flight typed into the plane page and a train into the train page become their card rows. */
@RunWith(RobolectricTestRunner::class)
class NewTripActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        TestSingletons.resetDatabaseHelper()
    }

    /**
     * Returns the StartDate of the first event row with the given type. It returns null when no
     * row matches or the query gives no cursor; with several matches only the first is read.
     */
    private fun start(type: Int): Long? =
        app.contentResolver.query(CalendarContract2.Event2.eventUri, arrayOf("StartDate"), "type=?",
            arrayOf(type.toString()), null)?.use { if (it.moveToFirst()) it.getLong(0) else null }

    @Test
    fun planeAndTrainEnteredOnTheirPagesAreSaved() {
        val activity = Robolectric.buildActivity(NewTripActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // A whole minute three days ahead, e.g. a Monday afternoon gives Thursday 09:30:00.000, so
        // it can be compared exactly with the stored value.
        val departure = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 3); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        val plane = activity.supportFragmentManager.fragments.first { it is NewPlaneFragment }
        // The time goes straight into the view model scoped to the plane fragment, so no date
        // picker is needed.
        ViewModelProvider(plane).get(NewPlaneViewModel::class.java).timeMillis = departure
        val submit = activity.findViewById<Button>(R.id.planeBtnSubmit)
        activity.findViewById<EditText>(R.id.planeFlightNumber).setText("CA1501")
        activity.findViewById<EditText>(R.id.planeDeparturePlace).setText("北京")
        // While the arrival place is still empty, submit stays disabled. Filling it on the next
        // line is what lets the click below take effect.
        assertFalse(submit.isEnabled)
        activity.findViewById<EditText>(R.id.planeArrivalPlace).setText("上海")
        submit.performClick()
        // The plane entry is expected as the row of type 7.
        assertEquals(departure, start(7))

        // Page index 1 holds the train form; idling lets the pager attach that fragment before it
        // is searched for.
        activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.tripViewPager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        val train = activity.supportFragmentManager.fragments.first { it is TrainInfoFragment }
        ViewModelProvider(train).get(NewTrainViewModel::class.java).timeMillis = departure
        // The train fields are looked up under the fragment's own view, not the activity's.
        train.requireView().findViewById<EditText>(R.id.trainTrainNumber).setText("G1")
        train.requireView().findViewById<EditText>(R.id.trainDeparturePlace).setText("北京南")
        train.requireView().findViewById<EditText>(R.id.trainArrivalPlace).setText("上海虹桥")
        train.requireView().findViewById<EditText>(R.id.trainSeatNumber).setText("05A")
        train.requireView().findViewById<Button>(R.id.trainBtnSubmit).performClick()
        // The train entry is expected as the row of type 9, with the same departure time.
        assertEquals(departure, start(9))
    }
}
