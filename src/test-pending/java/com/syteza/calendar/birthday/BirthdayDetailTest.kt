package com.syteza.calendar.birthday

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.syteza.calendar.R
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.reminder.ReminderMultiSelectActivity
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
class BirthdayDetailTest {

    /** A birthday's screen shows the name; the reminders picked are saved to its row; delete removes the row. */
    @Test
    fun showsChangesReminderAndDeletes() {
        Hosts.register()
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val id = ContentUris.parseId(resolver.insert(CalendarContract2.Birthday.birthdayUri, ContentValues().apply {
            put("Name", "Ada"); put("year", 1990); put("month", 3); put("day", 14)
            put("AlertTime", 1_800_000_000_000L); put("birthday_reminders", 1); put("IsLunar", 0)
            put("AlertType", 2); put("HasAlarm", 1)
        })!!)
        val row = Uri.parse("${CalendarContract2.Birthday.birthdayUri}/$id")
        val activity = Robolectric.buildActivity(BirthdayDetailActivity::class.java, Intent().putExtra("id", id))
            .setup().visible().get()
        assertTrue(AppStart.visibleTexts(activity).contains("Ada"))

        activity.findViewById<View>(R.id.birthdayLlReminder).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ReminderMultiSelectActivity::class.java.name, picker.intent.component!!.className)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("key_hour", 9)
            .putExtra("key_minute", 0).putExtra("key_is_reminder", true).putExtra("key_reminders", 2))
        var reminders = 0
        val deadline = System.currentTimeMillis() + 5000
        while (reminders != 2 && System.currentTimeMillis() < deadline) { // the update runs on a worker
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            reminders = resolver.query(row, arrayOf("birthday_reminders"), null, null, null)!!
                .use { it.moveToFirst(); it.getInt(0) }
        }
        assertEquals(2, reminders)

        activity.findViewById<View>(R.id.left_button).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(activity.isFinishing)
        resolver.query(row, null, null, null, null)!!.use { assertEquals(0, it.count) }
    }
}
