package com.syteza.calendar.settings

import android.content.Intent
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.syteza.calendar.R
import com.syteza.calendar.utils.CalendarUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpecialReminderSettingsTest {

    /** Switching birthday auto-import back on is stored where the birthday screens read it and is announced. */
    @Test
    fun birthdayAutoSyncOnIsStoredAndBroadcast() {
        val intent = Intent().putExtra("fragment_index", LenovoSettingsActivity.PAGE_SPECIAL_REMINDER)
        val activity = Robolectric.buildActivity(LenovoSettingsActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat
        val autoSync = page.findPreference<SwitchPreference>("preferences_auto_sync_birthday")!!

        autoSync.performClick() // off
        assertFalse(CalendarUtils.getBooleanPreference(activity, "preferences_auto_sync_birthday", true))
        autoSync.performClick() // on again

        assertEquals(true, CalendarUtils.getBooleanPreference(activity, "preferences_auto_sync_birthday", false))
        val sent = shadowOf(activity.application).broadcastIntents
        assertEquals(listOf("com.syteza.calendar.action.ACTION_AUTO_SYNC_BIRTHDAY_ON"), sent.map { it.action })
        assertEquals("com.syteza.calendar", sent[0].`package`)
    }
}
