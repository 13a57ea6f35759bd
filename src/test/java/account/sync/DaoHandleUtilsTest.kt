/*
 * Checks that DaoHandleUtils applies the bundles a sync hands back to the device's calendar
 * provider and to the app's reminder provider. Each test seeds rows through addLunch or a direct
 * insert, then builds the Bundle by hand with a result code and one or more lists. It passes the
 * bundle to handleEventBundle or handleReminderBundle and reads the providers back by the seeded
 * ids. Event edits start from CalendarDaoImpl2's own read of the row, so the Event passed in
 * carries the row's local _id and every other field as it was read.
 */
package account.sync

import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.os.Bundle
import android.provider.CalendarContract
import calendar.dao.CalendarDaoImpl2
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.CalendarSupportUriManager
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event
import com.syteza.calendar.selectcalendars.AccountLabelManager
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A sync's results as the engine reports them reach the local stores. */
@RunWith(RobolectricTestRunner::class)
class DaoHandleUtilsTest {

    @Test
    fun subEventUpdatesAndCloudReminderDeletesAreApplied() {
        val app = RuntimeEnvironment.getApplication()
        val eventId = addLunch(app)
        // A reminder row in the app's provider; the delete list below names its id as a string,
        // not as a number.
        val reminderId = ContentUris.parseId(app.contentResolver.insert(CalendarSupportUriManager.LeReminderUri, ContentValues().apply {
            put("Title", "Pay rent")
            put("StartDate", 1_800_000_000_000L)
            put("type", 1)
        })!!)

        // The engine names a changed sub-event under updateSubEvent.
        val changed = CalendarDaoImpl2(app).queryEvents()!!.single { it._id == eventId }
        changed.title = "Team lunch"
        DaoHandleUtils.handleEventBundle(app, Bundle().apply {
            // Result 0 is the code under which both tests expect the lists in the bundle to be
            // applied.
            putInt("calendarEventResult", 0)
            putParcelableArrayList("updateSubEvent", arrayListOf(changed))
        })
        // Deleted on the server: the engine names the local id.
        DaoHandleUtils.handleReminderBundle(Bundle().apply {
            putInt("calendarSupportTaskResult", 0)
            putStringArrayList("calendarSupportLeReminderDelete", arrayListOf(reminderId.toString()))
        })

        // The event keeps its id, so reading it back by that id shows whether the update reached
        // it; the reminder query must then find no row at all.
        assertEquals("Team lunch", titleOf(app, eventId))
        assertFalse(app.contentResolver.query(CalendarSupportUriManager.LeReminderUri, arrayOf("_id"), "_id=?",
            arrayOf(reminderId.toString()), null)!!.use { it.moveToFirst() })
    }

    @Test
    fun anUpdateIsAppliedAfterARejectedAdd() {
        val app = RuntimeEnvironment.getApplication()
        val eventId = addLunch(app)

        // The added event has no start, so insertEvent rejects it; the update comes after it.
        val changed = CalendarDaoImpl2(app).queryEvents()!!.single { it._id == eventId }
        changed.title = "Team lunch"
        DaoHandleUtils.handleEventBundle(app, Bundle().apply {
            putInt("calendarEventResult", 0)
            putParcelableArrayList("insertEvent", arrayListOf(Event().apply { title = "No start"; sid = 7L }))
            putParcelableArrayList("updateEvent", arrayListOf(changed))
        })

        // Passing means a rejected add under insertEvent doesn't stop the updateEvent list of the
        // same bundle from being applied.
        assertEquals("Team lunch", titleOf(app, eventId))
    }

    /** Registers the host's providers and a local account and adds the event "Lunch"; returns its id. */
    private fun addLunch(app: Application): Long {
        // The host providers are registered before any resolver call, and the local account
        // provides the calendar whose id is read next; the first calendar row found is used.
        Hosts.register()
        AccountLabelManager.addLocalAccount(app)
        val calendarId = app.contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID), null, null, null)!!.use { it.moveToFirst(); it.getLong(0) }
        return ContentUris.parseId(app.contentResolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, "Lunch")
            put(CalendarContract.Events.DTSTART, 1_800_000_000_000L)
            // The end is 3,600,000 ms after the start, so the event is one hour long, kept in UTC.
            put(CalendarContract.Events.DTEND, 1_800_003_600_000L)
            put(CalendarContract.Events.EVENT_TIMEZONE, "UTC")
        })!!)
    }

    /**
     * Reads the TITLE of one event through its id-appended URI; use closes the cursor.
     */
    private fun titleOf(app: Application, eventId: Long): String =
        app.contentResolver.query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
            arrayOf(CalendarContract.Events.TITLE), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
}
