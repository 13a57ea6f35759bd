/*
 * Checks the card screens built from three received SMS. receive inserts each body into the SMS
 * inbox and settles, giving the app time to turn it into an Event2 row. screen finds the row of a
 * given type, opens AnalyticalEventInfoActivity with its id, and gathers the text of every
 * TextView in the window. The test then checks each screen for values from its SMS; tearDown
 * resets the database helper.
 */
package com.syteza.calendar.analytical

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lenovo.smsparser.SmsParserManagerTest
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.TestSingletons
import host.Hosts
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The screens of the hotel, card-bill and health-check cards made from their SMS show what the SMS said. */
@RunWith(RobolectricTestRunner::class)
class AnalyticalCardScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        TestSingletons.resetDatabaseHelper()
    }

    private fun settle() {
        // This waits a fixed 30 rounds of idle plus 10 ms, about 300 ms, rather than for a
        // condition, so work that takes longer would be missed.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun receive(body: String) {
        app.contentResolver.insert(Uri.parse("content://sms/inbox"), ContentValues().apply {
            // Every message uses the same sender, so only the body decides which card is built.
            put("address", "10690000")
            put("body", body)
        })
        settle()
    }

    /**
     * Walks the tree depth-first in child order; subclasses such as buttons and edit fields count
     * as TextView, and other views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The texts of the card screen of the only row of the type. */
    private fun screen(type: Int): List<String> {
        // Takes the first row of the type; with none, moveToFirst is false and getLong throws, so
        // the test fails here.
        val id = app.contentResolver.query(CalendarContract2.Event2.eventUri, arrayOf("_id"), "type=?",
            arrayOf(type.toString()), null)!!.use { it.moveToFirst(); it.getLong(0) }
        val intent = Intent(app, AnalyticalEventInfoActivity::class.java).putExtra("id", id)
        val activity = Robolectric.buildActivity(AnalyticalEventInfoActivity::class.java, intent).setup().get()
        settle()
        // The texts are read after settling, so values loaded after the screen opens are already
        // bound.
        return texts(activity.window.decorView)
    }

    @Test
    fun hotelBillAndHealthCheckScreensShowTheirSms() {
        Hosts.register()
        receive(SmsParserManagerTest.HOTEL)
        receive(SmsParserManagerTest.BILL)
        receive(SmsParserManagerTest.HEALTH)

        // Row types 11, 8 and 10 are read as the hotel, bill and health-check rows, each matched
        // to the texts asserted for it.
        val hotel = screen(11)
        assertTrue(hotel.toString(), hotel.containsAll(listOf("如家酒店(王府井店)", "北京市东城区王府井大街1号", "010-12345678")))
        val bill = screen(8)
        // endsWith lets the card-number tail and the amount share their view with other text.
        assertTrue(bill.toString(), bill.any { it.endsWith("7147") } && bill.any { it.endsWith("3349.52") })
        val health = screen(10)
        assertTrue(health.toString(), health.contains("北京市朝阳区望京街9号") && health.contains("08:00 - 10:00"))
    }
}
