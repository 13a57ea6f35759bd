/*
 * Shows a DayDetailFragment for today over one event written to the device calendar, and checks
 * that tapping its row starts the detail activity. The event is set up as in the other provider
 * tests: host providers registered, calendar permissions granted, a local account added and its
 * first calendar used. The fragment fills its list asynchronously, so the test drains the main
 * looper until the adapter has items. It then lays the RecyclerView out by hand, finds the row by
 * its title and clicks it.
 */
package app.agenda

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.os.Looper
import android.provider.CalendarContract
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.syteza.calendar.R
import com.syteza.calendar.selectcalendars.AccountLabelManager
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DayDetailFragmentTest {
    /** Today's event is listed; tapping it opens its detail screen. */
    @Test
    fun todaysEventIsListedAndATapOpensItsDetailScreen() {
        val app = RuntimeEnvironment.getApplication()
        Hosts.register()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        AccountLabelManager.addLocalAccount(app)
        val calendarId = app.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null
        )!!.use { it.moveToFirst(); it.getLong(0) }
        // Today at 10:00:00.000 local time; the event's timezone below is the default one too.
        val start = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        val eventId = ContentUris.parseId(app.contentResolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, "Dentist")
            put(CalendarContract.Events.DTSTART, start.timeInMillis)
            put(CalendarContract.Events.DTEND, start.timeInMillis + 3600_000L)
            put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().id)
        })!!)

        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, DayDetailFragment.newInstance(start.timeInMillis)).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.eventList)
        // Waits up to 10 seconds, idling the main looper every 10 ms, for the adapter to report
        // items.
        val until = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // RecyclerView creates its child views during layout, so the list is measured and laid out
        // at 480 × 800 before its children are searched.
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.title)?.text == "Dentist" }

        row.performClick()
        // The tap is read back as the next intent the activity started, with no real activity
        // launched.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.syteza.calendar.event.info.EventsInfoActivity", intent.component!!.className)
        assertEquals(eventId, intent.getLongExtra("id", -1))
        assertEquals(start.timeInMillis, intent.getLongExtra("beginTime", -1))
        // The check only asks that the end lie after the start; the event is an hour long.
        assertTrue(intent.getLongExtra("endTime", -1) > start.timeInMillis)
        // The fragment leaves EventManager's listeners when it goes, as on a phone.
        controller.destroy()
    }
}
