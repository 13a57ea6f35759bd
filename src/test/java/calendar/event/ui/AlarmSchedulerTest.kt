/*
 * Inserts a daily series of 30 fifteen-minute occurrences into the local calendar and has
 * AlarmScheduler, on a real activity, apply its change from the third occurrence onward. The
 * stored rule must then end one second before that occurrence. The scheduler must also call the
 * confirm callback and finish the activity.
 */
package calendar.event.ui

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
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

@RunWith(RobolectricTestRunner::class)
class AlarmSchedulerTest {

    /** "This and following" of a later occurrence ends the series the second before it. */
    @Test
    fun thisAndFollowingEndsTheSeries() {
        Hosts.register()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        AccountLabelManager.addLocalAccount(app)
        val resolver = app.contentResolver
        // Uses the id of the first calendar row, queried after the local account has been added.
        val calendarId = resolver.query(Calendars.CONTENT_URI, arrayOf("_id"), null, null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        val start = 1_800_000_000_000L // 2027-01-15 08:00 UTC
        val id = ContentUris.parseId(resolver.insert(Events.CONTENT_URI, ContentValues().apply {
            put(Events.CALENDAR_ID, calendarId)
            put(Events.TITLE, "Standup")
            put(Events.DTSTART, start)
            put(Events.DURATION, "PT15M")
            put(Events.RRULE, "FREQ=DAILY;COUNT=30")
            put(Events.EVENT_TIMEZONE, "UTC")
        })!!)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var confirmed = false
        val scheduler = AlarmScheduler(activity, true)
        scheduler.setOnConfirm { confirmed = true }

        // The third occurrence starts two days after the first, at 2027-01-17 08:00 UTC. The
        // expected UNTIL is therefore 07:59:59 that day, and the COUNT term must be gone from the
        // rule.
        val thirdDay = start + 2 * 86_400_000L
        scheduler.show(id, thirdDay, thirdDay + 900_000L, 1) {}

        val rule = resolver.query(ContentUris.withAppendedId(Events.CONTENT_URI, id), arrayOf(Events.RRULE), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
        assertEquals("FREQ=DAILY;UNTIL=20270117T075959Z", rule)
        assertTrue(confirmed && activity.isFinishing)
    }
}
