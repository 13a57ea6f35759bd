/*
 * Tests the birthday auto-import switch of the special-reminder settings page. Two contacts are
 * put in the contacts provider, only one with a birthday data row; the switch is turned off and
 * back on, and the test checks the stored preference, that exactly one broadcast went to the app's
 * own package, and that handling it fills the app's birthday table. The import finishes
 * asynchronously, so the table is polled.
 */
package com.syteza.calendar.settings

import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.ContactsContract
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.syteza.calendar.R
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.utils.CalendarUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import host.Hosts

@RunWith(RobolectricTestRunner::class)
class SpecialReminderSettingsTest {

    /**
     * Switching birthday auto-import back on is stored where the birthday screens read it, is announced,
     * and the announcement imports the birthdays of the contacts that have one into the birthday book.
     */
    @Test
    fun birthdayAutoSyncOnIsStoredAndImportsTheContactsBirthdays() {
        Hosts.register()
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // Creates a raw contact with a structured display name and returns its raw contact id,
        // which later data rows attach to.
        fun contact(name: String): Long {
            val id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, ContentValues())!!)
            resolver.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
                put(ContactsContract.Data.RAW_CONTACT_ID, id)
                put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
            })
            return id
        }
        val ada = contact("Ada")
        contact("Bob") // no birthday: not imported
        // The birthday is an event data row of the birthday type on Ada's raw contact; its month
        // and day are what the birthday table is expected to hold.
        resolver.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
            put(ContactsContract.Data.RAW_CONTACT_ID, ada)
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
            put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
            put(ContactsContract.CommonDataKinds.Event.START_DATE, "1990-05-01")
        })
        val intent = Intent().putExtra("fragment_index", LenovoSettingsActivity.PAGE_SPECIAL_REMINDER)
        val activity = Robolectric.buildActivity(LenovoSettingsActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat
        val autoSync = page.findPreference<SwitchPreference>("preferences_auto_sync_birthday")!!

        // The switch is expected to start on, so this click turns it off, and the check below uses
        // true as its default so a missing write fails.
        autoSync.performClick() // off
        assertFalse(CalendarUtils.getBooleanPreference(activity, "preferences_auto_sync_birthday", true))
        autoSync.performClick() // on again

        assertEquals(true, CalendarUtils.getBooleanPreference(activity, "preferences_auto_sync_birthday", false))
        val sent = shadowOf(activity.application).broadcastIntents
        // Exactly one action is recorded: turning the switch off broadcasts nothing, only turning
        // it on does.
        assertEquals(listOf("com.syteza.calendar.action.ACTION_AUTO_SYNC_BIRTHDAY_ON"), sent.map { it.action })
        assertEquals("com.syteza.calendar", sent[0].`package`)
        var imported = emptyList<String>()
        // Polls up to 300 times, 50 ms apart, draining the main looper each time, until the
        // birthday table has rows.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            resolver.query(CalendarContract2.Birthday.birthdayUri, arrayOf("Name", "month", "day"), null, null, null)!!.use {
                imported = generateSequence { if (it.moveToNext()) "${it.getString(0)} ${it.getInt(1)}-${it.getInt(2)}" else null }.toList()
            }
            if (imported.isNotEmpty()) break
            Thread.sleep(50)
        }
        // Only Ada appears, with month 5 and day 1 taken from her birthday row; Bob, who has no
        // birthday row, is not imported.
        assertEquals(listOf("Ada 5-1"), imported)
    }
}
