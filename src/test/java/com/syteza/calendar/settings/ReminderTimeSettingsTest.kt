package com.syteza.calendar.settings

import android.app.Activity
import android.content.Intent
import android.widget.ListView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.syteza.calendar.R
import com.syteza.calendar.utils.CalendarUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderTimeSettingsTest {

    /** The rule picked for reminders is kept under the key a new reminder takes its default from. */
    @Test
    fun pickedReminderRuleIsWhatANewReminderReads() {
        val intent = Intent().putExtra("fragment_index", LenovoSettingsActivity.PAGE_REMINDER_TIME)
        val settings = Robolectric.buildActivity(LenovoSettingsActivity::class.java, intent).setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat
        page.findPreference<Preference>("key_preference_reminder_time")!!.performClick()

        val pickerIntent = shadowOf(settings).nextStartedActivityForResult.intent
        assertEquals(LenovoReminderRule1Activity::class.java.name, pickerIntent.component!!.className)
        val picker = Robolectric.buildActivity(LenovoReminderRule1Activity::class.java, pickerIntent).setup().visible().get()
        val list = picker.findViewById<ListView>(R.id.reminder_rule_list)
        list.performItemClick(list.getChildAt(0), 0, 0) // no reminder clears the default
        list.performItemClick(list.getChildAt(4), 4, 4) // 30 minutes before: bit 3
        picker.finish()
        val result = shadowOf(picker)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(settings).receiveResult(pickerIntent, result.resultCode, result.resultIntent)

        assertEquals(8, CalendarUtils.getIntPref(settings, "key_preference_reminder_time", -1))
    }
}
