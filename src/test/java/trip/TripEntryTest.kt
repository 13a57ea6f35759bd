package trip

import android.app.Application
import app.train.NewTrainViewModel
import app.trip.plane.NewPlaneViewModel
import com.syteza.calendar.analytical.AnalyticalEventInfoActivity
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.TestSingletons
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** A plane and a train added by hand become their rows on their day (the train to its destination) and open the card screen. */
@RunWith(RobolectricTestRunner::class)
class TripEntryTest {
    private val app: Application = RuntimeEnvironment.getApplication()


    @After
    fun tearDown() {
        TestSingletons.resetDatabaseHelper()
    }

    private fun start(type: Int): Long? =
        app.contentResolver.query(CalendarContract2.Event2.eventUri, arrayOf("StartDate"), "type=?",
            arrayOf(type.toString()), null)?.use { if (it.moveToFirst()) it.getLong(0) else null }

    @Test
    fun planeAndTrainAddedByHandShowOnTheirDay() {
        val departure = Calendar.getInstance().apply { clear(); set(2027, 2, 3, 9, 30) }.timeInMillis
        val time = DateTextFormatter.formatMillis(departure)
        NewPlaneViewModel(app).savePlaneTicket(PlaneTicket(flightNumber = "CA1501", departureTime = time,
            departurePlace = "北京", arrivalPlace = "上海"))
        NewTrainViewModel(app).saveTrainTicket(TrainTicket(trainNumber = "G1", trainDepartureTime = time,
            trainStartPlace = "北京南", trainEndPlace = "上海虹桥", trainSeat = "05A"))

        assertEquals(departure, start(7))
        assertEquals(departure, start(9))
        assertEquals("上海虹桥", app.contentResolver.query(CalendarContract2.Event2.eventUri, arrayOf("to_location"),
            "type=9", null, null)!!.use { it.moveToFirst(); it.getString(0) })
        assertEquals(AnalyticalEventInfoActivity::class.java.name,
            shadowOf(app).nextStartedActivity.component?.className)
    }
}
