/*
 * Checks that renaming a card through its edit screen keeps the card on its repayment day. The
 * test inserts a card row through the content resolver and opens the edit activity on that row's
 * id. It checks that the form was filled from the row, renames the card and saves through the
 * menu. It then asks BaseEventRequest for the card items of the same day next month. The database
 * helper is reset after each test so that rows do not carry over.
 */
package com.syteza.calendar.sms

import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import app.agenda.AgendaItem
import calendar.dataloader.BaseEventRequest
import com.syteza.calendar.R
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.TestSingletons
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The card repayment reminder: an edited card keeps its repayment day and shows on it every month. */
@RunWith(RobolectricTestRunner::class)
class EditCreditCardActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        TestSingletons.resetDatabaseHelper()
    }

    @Test
    fun editedCardShowsOnItsRepaymentDayNextMonth() {
        // The start is the 1st of this month at 10 o'clock, matching DayOfMonth 1; minutes and
        // seconds keep their current values.
        val first = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 10) }
        val uri = app.contentResolver.insert(CalendarContract2.Event2.cardUri, ContentValues().apply {
            put("Title", "Bank card"); put("DayOfMonth", 1); put("StartDate", first.timeInMillis)
            // With HasAlarm and card_reminders both 0, the reminder line is expected to show the
            // no-alert text.
            put("HasAlarm", 0); put("card_reminders", 0); put("type", 0); put("sms_id", -1)
        })!!
        // The activity finds the row by the id parsed from the last segment of the inserted uri.
        val intent = Intent(app, EditCreditCardActivity::class.java).putExtra("id", ContentUris.parseId(uri))
        val activity = Robolectric.buildActivity(EditCreditCardActivity::class.java, intent).setup().get()
        assertEquals("Bank card", activity.findViewById<EditText>(R.id.creditEtTitle).text.toString())
        assertEquals(activity.getString(R.string.no_alert), activity.findViewById<TextView>(R.id.creditTvReminderTime).text)

        activity.findViewById<EditText>(R.id.creditEtTitle).setText("Merchants card")
        shadowOf(activity).clickMenuItem(R.id.save_view)

        // Cloning leaves first unchanged; adding one month to the 1st gives the 1st of next month,
        // e.g. March 1 becomes April 1.
        val nextMonth = (first.clone() as Calendar).apply { add(Calendar.MONTH, 1) }
        val items = ArrayList<AgendaItem>()
        // init must run before loadCreditCards, which takes a Julian day number and appends that
        // day's cards to items.
        BaseEventRequest().apply { init(app) }.loadCreditCards(app.contentResolver,
            calendar.date.CalendarUtils.getJulianDay(nextMonth), items)
        // A single item carrying only the new title shows the edit replaced the old title rather
        // than adding a second card.
        assertEquals(listOf("Merchants card"), items.map { it.title })
    }
}
