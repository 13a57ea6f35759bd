package com.syteza.calendar.event.info

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.CalendarContract.Attendees
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import android.view.View
import android.widget.EditText
import com.syteza.calendar.R
import com.syteza.calendar.event.edit.EditEventActivity
import com.syteza.calendar.event.options.EventAheadActivity
import com.syteza.calendar.event.options.EventInfoAttendees
import com.syteza.calendar.reminder.ReminderConstants
import com.syteza.calendar.selectcalendars.AccountLabelManager
import host.AppStart
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EventsInfoTest {
    private val app = RuntimeEnvironment.getApplication()
    private val resolver = app.contentResolver
    private val start = 1_800_000_000_000L
    private var eventId = 0L

    @Before
    fun event() {
        // The lifecycle library keeps its first AndroidViewModelFactory, and with it an earlier test's app.
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        // FileProvider keeps the folders of the first app it served; each test's app has its own.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
        Hosts.register()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        AccountLabelManager.addLocalAccount(app)
        val calendarId = resolver.query(Calendars.CONTENT_URI, arrayOf("_id"), null, null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        eventId = ContentUris.parseId(resolver.insert(Events.CONTENT_URI, ContentValues().apply {
            put(Events.CALENDAR_ID, calendarId); put(Events.TITLE, "Design review")
            put(Events.DTSTART, start); put(Events.DTEND, start + 3_600_000L); put(Events.EVENT_TIMEZONE, "UTC")
            put(Events.HAS_ALARM, 1); put(Events.HAS_ATTENDEE_DATA, 1)
        })!!)
        resolver.insert(Reminders.CONTENT_URI, ContentValues().apply {
            put(Reminders.EVENT_ID, eventId); put(Reminders.MINUTES, 10); put(Reminders.METHOD, Reminders.METHOD_ALERT)
        })
        resolver.insert(Attendees.CONTENT_URI, ContentValues().apply {
            put(Attendees.EVENT_ID, eventId); put(Attendees.ATTENDEE_NAME, "Ada")
            put(Attendees.ATTENDEE_EMAIL, "ada@example.com"); put(Attendees.ATTENDEE_STATUS, Attendees.ATTENDEE_STATUS_ACCEPTED)
        })
        resolver.insert(Attendees.CONTENT_URI, ContentValues().apply {
            put(Attendees.EVENT_ID, eventId); put(Attendees.ATTENDEE_EMAIL, "bob@example.com")
            put(Attendees.ATTENDEE_STATUS, Attendees.ATTENDEE_STATUS_ACCEPTED)
        })
    }

    private fun open(): Activity = Robolectric.buildActivity(EventsInfoActivity::class.java,
        Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Events.CONTENT_URI, eventId)).putExtra("id", eventId)
            .putExtra("beginTime", start).putExtra("endTime", start + 3_600_000L)).setup().visible().get()

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun reminderMinutes(): List<Int> =
        resolver.query(Reminders.CONTENT_URI, arrayOf(Reminders.MINUTES), "event_id=?", arrayOf("$eventId"), null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toList() }

    /** The screen shows the title and the guest; a new reminder replaces the old one; delete removes the event. */
    @Test
    fun showsChangesReminderAndDeletes() {
        val activity = open()
        assertTrue(AppStart.visibleTexts(activity).containsAll(listOf("Design review", "ada@example.com")))

        activity.findViewById<View>(R.id.event_reminder_layout).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EventAheadActivity::class.java.name, picker.intent.component!!.className)
        val ahead = BooleanArray(16).also { it[ReminderConstants.MINUTES_15] = true }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("ahead_array", ahead))
        waitFor { reminderMinutes() == listOf(15) }
        assertEquals(listOf(15), reminderMinutes())

        activity.findViewById<View>(R.id.left_button).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        resolver.query(Events.CONTENT_URI, null, "_id=? AND deleted=0", arrayOf("$eventId"), null)!!
            .use { assertEquals(0, it.count) }
    }

    /** Both guests show; their row opens the list of them, each by name, else by address. */
    @Test
    fun listsTheGuests() {
        val activity = open()
        assertTrue(AppStart.visibleTexts(activity).containsAll(listOf("ada@example.com", "bob@example.com")))
        activity.findViewById<View>(R.id.assentor_layout).performClick()
        val list = Robolectric.buildActivity(EventInfoAttendees::class.java, shadowOf(activity).nextStartedActivity)
            .setup().visible().get()
        assertTrue(AppStart.visibleTexts(list).containsAll(listOf("Ada", "bob@example.com")))
    }

    /** Two guests typed into the editor of an event that had none show on its screen. */
    @Test
    fun guestsAddedInTheEditorShow() {
        resolver.delete(Attendees.CONTENT_URI, "event_id=?", arrayOf("$eventId"))
        val uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId)
        resolver.update(uri, ContentValues().apply { put(Events.HAS_ATTENDEE_DATA, 0) }, null, null)
        val edit = Robolectric.buildActivity(EditEventActivity::class.java, Intent(Intent.ACTION_EDIT, uri)
            .putExtra("beginTime", start).putExtra("endTime", start + 3_600_000L)).setup().get()
        edit.findViewById<EditText>(R.id.event_attendees).setText("cy@example.com, dee@example.com")
        // The editor ignores a save within half a second of its making.
        Thread.sleep(600)
        edit.onSaveClicked()
        assertTrue(AppStart.visibleTexts(open()).containsAll(listOf("cy@example.com", "dee@example.com")))
    }

    /** Share writes the event to a vCalendar file and offers it to other apps. */
    @Test
    fun sharesAsVCalendarFile() {
        val activity = open()
        activity.findViewById<View>(R.id.mid_button).performClick()
        var chooser: Intent? = null
        waitFor { chooser = shadowOf(app).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/x-vcalendar", send.type)
        assertTrue(File(app.cacheDir, "share/event_$eventId.vcs").readText().contains("Design review"))
    }
}
