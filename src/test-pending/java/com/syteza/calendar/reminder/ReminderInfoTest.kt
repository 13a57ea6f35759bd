package com.syteza.calendar.reminder

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import com.syteza.calendar.R
import com.syteza.calendar.event.options.SingleEventAheadActivity
import com.syteza.calendar.provider.CalendarContract2
import host.AppStart
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ReminderInfoTest {

    /** A reminder's screen shows its title; the lead time picked (15 minutes) is saved; delete removes the row. */
    @Test
    fun showsChangesReminderAndDeletes() {
        Hosts.register()
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val id = ContentUris.parseId(resolver.insert(CalendarContract2.Event2.reminderUri, ContentValues().apply {
            put("Title", "Dentist"); put("type", 1); put("StartDate", 1_800_000_000_000L)
            put("HasAlarm", 0); put("alarm_time", -1); put("alarm_type", 0)
        })!!)
        val row = Uri.parse("${CalendarContract2.Event2.reminderUri}/$id")
        val activity = Robolectric.buildActivity(ReminderInfoActivity::class.java, Intent().putExtra("id", id))
            .setup().visible().get()
        assertTrue(AppStart.visibleTexts(activity).contains("Dentist"))

        activity.findViewById<View>(R.id.reminderInfoLlHead).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SingleEventAheadActivity::class.java.name, picker.intent.component!!.className)
        val ahead = BooleanArray(16).also { it[ReminderConstants.MINUTES_15] = true }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("ahead_array", ahead))
        resolver.query(row, arrayOf("alarm_time", "HasAlarm"), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(ReminderConstants.INDEX_15_MINUTES, it.getInt(0))
            assertEquals(1, it.getInt(1))
        }
        assertTrue(AppStart.visibleTexts(activity).contains("15 minutes before"))

        activity.findViewById<View>(R.id.left_button).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(activity.isFinishing)
        resolver.query(row, null, null, null, null)!!.use { assertEquals(0, it.count) }
    }
}
