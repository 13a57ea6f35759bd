/*
 * Tests the reminder-time settings page: each row opens the rule picker for a result, and the
 * picked rule is stored as a bit mask under the row's key. The pick helper drives the whole round
 * trip, from clicking the preference, through clicking rows in the picker, to handing the picker's
 * result back to the settings activity. The second test then opens the event editor with
 * ACTION_INSERT and checks that a new event saves the reminder matching the stored default.
 */
package com.syteza.calendar.settings

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.CalendarContract
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.syteza.calendar.R
import com.syteza.calendar.event.edit.EditEventActivity
import com.syteza.calendar.selectcalendars.AccountLabelManager
import com.syteza.calendar.utils.CalendarUtils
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

@RunWith(RobolectricTestRunner::class)
class ReminderTimeSettingsTest {

    /** Picks the rows at positions of the rule picker the settings row [key] opens; the settings activity. */
    private fun pick(key: String, vararg positions: Int): Activity {
        val intent = Intent().putExtra("fragment_index", LenovoSettingsActivity.PAGE_REMINDER_TIME)
        val settings = Robolectric.buildActivity(LenovoSettingsActivity::class.java, intent).setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat
        page.findPreference<Preference>(key)!!.performClick()

        // The preference opens the picker for a result, so its intent comes from the
        // started-for-result queue, and the picker is then built from that same intent.
        val pickerIntent = shadowOf(settings).nextStartedActivityForResult.intent
        assertEquals(LenovoReminderRule1Activity::class.java.name, pickerIntent.component!!.className)
        val picker = Robolectric.buildActivity(LenovoReminderRule1Activity::class.java, pickerIntent).setup().visible().get()
        val list = picker.findViewById<ListView>(R.id.reminder_rule_list)
        // Rows are clicked in the order given, so a later position is applied after the earlier
        // ones; both tests click position 0 first.
        for (position in positions) {
            list.performItemClick(list.getChildAt(position), position, position.toLong())
        }
        // Finishing the picker fixes its result, which is then delivered to the settings activity
        // the way a returning activity's result would be.
        picker.finish()
        val result = shadowOf(picker)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(settings).receiveResult(pickerIntent, result.resultCode, result.resultIntent)
        return settings
    }

    /** The rule picked for reminders is kept under the key a new reminder takes its default from. */
    @Test
    fun pickedReminderRuleIsWhatANewReminderReads() {
        val settings = pick("key_preference_reminder_time", 0, 4) // no reminder clears the default; 30 minutes before: bit 3
        // Position 4 maps to bit 3, and 1 shl 3 = 8; position 0 cleared any default first, so 8 is
        // the whole mask.
        assertEquals(8, CalendarUtils.getIntPref(settings, "key_preference_reminder_time", -1))
    }

    /** With the events' default set to 2 hours before, a new event (ACTION_INSERT) saves a 120-minute reminder. */
    @Test
    fun pickedEventRuleIsTheReminderOfANewEvent() {
        Hosts.register()
        pick("key_preference_event_time", 0, 6) // 2 hours before: bit 5
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        AccountLabelManager.addLocalAccount(app)
        // Rounds now down to the whole hour and adds a day, so the event starts on an hour
        // boundary a day ahead; for example 10:37 becomes 10:00 the next day.
        val start = System.currentTimeMillis() / 3600_000L * 3600_000L + 24 * 3600_000L
        val edit = AppStart.start(Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .setClassName(AppStart.PACKAGE, EditEventActivity::class.java.name)
            .putExtra("beginTime", start).putExtra("endTime", start + 3600_000L)) as EditEventActivity
        // The calendars are read on the query handler's thread.
        for (i in 0 until 200) {
            // The calendar label is non-empty once the calendars have been read and one has been
            // chosen.
            if (edit.findViewById<TextView>(R.id.event_calendar_text).length() > 0) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        edit.findViewById<EditText>(R.id.event_title).setText("Dentist")
        // The event page ignores a save within half a second of its making.
        Thread.sleep(600)
        // Save is called directly on the activity instead of through its button.
        edit.onSaveClicked()
        shadowOf(Looper.getMainLooper()).idle()

        val eventId = app.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events._ID),
            CalendarContract.Events.TITLE + "=?", arrayOf("Dentist"), null)!!.use { assertTrue(it.moveToFirst()); it.getLong(0) }
        app.contentResolver.query(CalendarContract.Reminders.CONTENT_URI, arrayOf(CalendarContract.Reminders.MINUTES),
            CalendarContract.Reminders.EVENT_ID + "=?", arrayOf(eventId.toString()), null)!!.use {
            assertTrue(it.moveToFirst())
            // Bit 5 of the events' default is expected to give 120 minutes, and a count of 1 shows
            // no other reminder was saved with it.
            assertEquals(120, it.getInt(0))
            assertEquals(1, it.count)
        }
    }
}
