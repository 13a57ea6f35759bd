package com.syteza.calendar.reminder

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import com.syteza.calendar.R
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
class RememberInfoTest {

    /** An anniversary's screen shows its title; the reminder picked is saved to its row; delete removes the row. */
    @Test
    fun showsChangesReminderAndDeletes() {
        Hosts.register()
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val id = ContentUris.parseId(resolver.insert(CalendarContract2.Event2.rememberUri, ContentValues().apply {
            put("Title", "Wedding"); put("type", 4); put("StartDate", 1_600_000_000_000L)
            put("HasAlarm", 1); put("card_reminders", 1); put("alert_type", 2)
        })!!)
        val row = Uri.parse("${CalendarContract2.Event2.rememberUri}/$id")
        val activity = Robolectric.buildActivity(RememberInfoActivity::class.java, Intent().putExtra("id", id))
            .setup().visible().get()
        assertTrue(AppStart.visibleTexts(activity).contains("Wedding"))

        activity.findViewById<View>(R.id.rememberInfoLlHeadLayout).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ReminderMultiSelectActivity::class.java.name, picker.intent.component!!.className)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("key_hour", 9)
            .putExtra("key_minute", 0).putExtra("key_is_reminder", true).putExtra("key_reminders", 8))
        resolver.query(row, arrayOf("card_reminders"), null, null, null)!!.use {
            it.moveToFirst(); assertEquals(8, it.getInt(0))
        }

        activity.findViewById<View>(R.id.left_button).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(activity.isFinishing)
        resolver.query(row, null, null, null, null)!!.use { assertEquals(0, it.count) }
    }
}
