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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class SelectEventDeleteTest {

    /** The settings' delete page lists the system events; the checked one is deleted, the other stays. */
    @Test
    fun deletesTheCheckedEvent() {
        Hosts.register()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        AccountLabelManager.addLocalAccount(app)
        val resolver = app.contentResolver
        val calendarId = resolver.query(Calendars.CONTENT_URI, arrayOf("_id"), null, null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        for ((title, start) in listOf("Dentist" to 1_800_000_000_000L, "Lunch" to 1_800_100_000_000L)) {
            resolver.insert(Events.CONTENT_URI, ContentValues().apply {
                put(Events.CALENDAR_ID, calendarId)
                put(Events.TITLE, title)
                put(Events.DTSTART, start)
                put(Events.DTEND, start + 3_600_000L)
                put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            })
        }

        val intent = Intent().putExtra("fragment_index", LenovoSettingsActivity.PAGE_DELETE_EVENTS)
        val activity = Robolectric.buildActivity(LenovoSettingsActivity::class.java, intent).setup().visible().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.settings_container) as SelectEventFragment
        val list = page.listView
        waitFor { list.adapter.count == 2 && list.childCount == 2 }
        list.performItemClick(list.getChildAt(0), 0, 0)
        page.requireView().findViewById<Button>(R.id.btn1).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }

        val left = resolver.query(Events.CONTENT_URI, arrayOf(Events.TITLE), Events.DELETED + "=0", null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        assertEquals(listOf("Lunch"), left)
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
