/*
 * Tests the delete-events page of the settings activity against the calendar provider. Setup
 * grants calendar read and write access and creates the local calendar; each test adds events,
 * opens the page, ticks one row, deletes through the confirmation dialog and reads which titles
 * are still stored. The second test reloads the list between ticking and deleting, so it shows
 * that the tick stays with the event and not with the row position.
 */
package com.syteza.calendar.selectevent

import android.Manifest
import android.app.AlertDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.widget.Button
import com.syteza.calendar.R
import com.syteza.calendar.selectcalendars.AccountLabelManager
import com.syteza.calendar.settings.LenovoSettingsActivity
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class SelectEventDeleteTest {
    /**
     * Shared by the helpers below; calendarId is filled in by setUp before any event is added.
     */
    private val app = RuntimeEnvironment.getApplication()
    private var calendarId = 0L

    @Before
    fun setUp() {
        Hosts.register()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        AccountLabelManager.addLocalAccount(app)
        // Takes the first calendar row; every event the tests add goes into that calendar.
        calendarId = app.contentResolver.query(Calendars.CONTENT_URI, arrayOf("_id"), null, null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
    }

    /** The settings' delete page lists the system events; the checked one is deleted, the other stays. */
    @Test
    fun deletesTheCheckedEvent() {
        add("Dentist", 1_800_000_000_000L)
        add("Lunch", 1_800_100_000_000L)

        val intent = Intent().putExtra("fragment_index", LenovoSettingsActivity.PAGE_DELETE_EVENTS)
        val activity = Robolectric.buildActivity(LenovoSettingsActivity::class.java, intent).setup().visible().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.settings_container) as SelectEventFragment
        val list = page.listView
        // Both the adapter and the laid-out rows must reach two before a child can be clicked.
        waitFor { list.adapter.count == 2 && list.childCount == 2 }
        list.performItemClick(list.getChildAt(0), 0, 0)
        deleteChecked(page)
        // The page finishes its activity once the delete has run, so finishing is the signal to
        // read the provider.
        waitFor { activity.isFinishing }

        assertEquals(listOf("Lunch"), titlesLeft())
    }

    /** A reload that puts an earlier event above the checked row still deletes the checked event. */
    @Test
    fun deletesTheCheckedEventAfterAReload() {
        add("Dentist", 1_800_000_000_000L)
        add("Lunch", 1_800_100_000_000L)

        val intent = Intent().putExtra("fragment_index", LenovoSettingsActivity.PAGE_DELETE_EVENTS)
        val controller = Robolectric.buildActivity(LenovoSettingsActivity::class.java, intent).setup().visible()
        val page = controller.get().supportFragmentManager.findFragmentById(R.id.settings_container) as SelectEventFragment
        val list = page.listView
        waitFor { list.adapter.count == 2 && list.childCount == 2 }
        list.performItemClick(list.getChildAt(0), 0, 0) // Dentist
        // Breakfast starts before Dentist, so after the reload it takes row 0 and the ticked
        // Dentist moves to row 1.
        add("Breakfast", 1_799_900_000_000L)
        // Leaving and coming back reloads the list, Breakfast now first.
        controller.pause().stop().restart().start().resume()
        // Advancing the main looper's clock by a second runs delayed work posted during the
        // restart before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { list.adapter.count == 3 }
        deleteChecked(page)
        waitFor { controller.get().isFinishing }

        // Dentist was ticked at row 0 before the reload; a delete by position would have removed
        // Breakfast instead. Sorting keeps the check independent of query order.
        assertEquals(listOf("Breakfast", "Lunch"), titlesLeft().sorted())
    }

    /**
     * Adds a one-hour event (3,600,000 ms) at the given start to the calendar found in setUp.
     */
    private fun add(title: String, start: Long) {
        app.contentResolver.insert(Events.CONTENT_URI, ContentValues().apply {
            put(Events.CALENDAR_ID, calendarId)
            put(Events.TITLE, title)
            put(Events.DTSTART, start)
            put(Events.DTEND, start + 3_600_000L)
            put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        })
    }

    /**
     * btn1 opens the confirmation dialog, and its positive button confirms the delete.
     */
    private fun deleteChecked(page: SelectEventFragment) {
        page.requireView().findViewById<Button>(R.id.btn1).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Lists only rows with DELETED = 0, so an event marked deleted but still stored does not count
     * as left.
     */
    private fun titlesLeft(): List<String> =
        app.contentResolver.query(Events.CONTENT_URI, arrayOf(Events.TITLE), Events.DELETED + "=0", null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    /**
     * Polls for up to 5 s, sleeping and then draining the main looper; it does not fail on
     * timeout, so the assertion that follows reports any failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
