/*
 * Checks the events card with a card repayment dated today at 10:00. The row is inserted directly
 * through the app's card URI after READ_CALENDAR is granted. The card layout is then hosted, and
 * the main looper is polled until the list has rows. The test searches every text in the list for
 * the title, then taps the first row and expects EditCreditCardActivity to start. texts() walks
 * the list's view tree for that search, and the database helper is reset after each test.
 */
package com.syteza.calendar.launcher_cards

import android.Manifest
import android.content.ContentValues
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syteza.calendar.R
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.TestSingletons
import com.syteza.calendar.sms.EditCreditCardActivity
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
import java.util.Calendar

/** The events card: today's card repayment is listed, and tapping it opens the card's screen. */
@RunWith(RobolectricTestRunner::class)
class EventsCardTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        TestSingletons.resetDatabaseHelper()
    }

    /**
     * Walks the tree depth first, in child order. A ViewGroup yields its children's texts, a
     * TextView (including Button and EditText) yields its own text, and any other view yields
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun listsTodaysCardAndOpensIt() {
        Hosts.register()
        // The permission is granted before the card is hosted, so the card loads with it already
        // in place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        // The seconds stay those of now. DayOfMonth takes only the day number of this time, while
        // StartDate takes the full milliseconds.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0) }
        app.contentResolver.insert(CalendarContract2.Event2.cardUri, ContentValues().apply {
            put("Title", "Bank card"); put("DayOfMonth", today[Calendar.DAY_OF_MONTH])
            put("StartDate", today.timeInMillis); put("HasAlarm", 0); put("card_reminders", 0)
            put("type", 0); put("sms_id", -1)
        })
        shadowOf(app).clearNextStartedActivities()

        val window = LauncherStandIn.host("layout/left_events_card")
        val list = window.findViewById<RecyclerView>(R.id.content)
        // The loop runs at most 100 idle-and-sleep rounds of 10 ms each, about one second of
        // sleeping, waiting for the list to get its first child.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.childCount > 0) break
            Thread.sleep(10)
        }
        // The collected texts are the failure message, so a miss shows what the list did contain.
        assertTrue(texts(list).toString(), texts(list).contains("Bank card"))

        list.getChildAt(0).performClick()
        assertEquals(EditCreditCardActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
