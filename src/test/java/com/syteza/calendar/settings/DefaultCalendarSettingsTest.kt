/*
 * Tests the default-calendar setting from both ends: the settings page writes the tapped calendar
 * to preference_defaultCalendar, and the event editor opened with ACTION_INSERT picks the calendar
 * named there. The first test compares the stored string with formatAccount for the tapped item.
 * The second writes the string by hand in the form name(label) for a second local calendar and
 * reads the calendar name the editor shows.
 */
package com.syteza.calendar.settings

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import app.util2.PreferencesUtils
import com.syteza.calendar.R
import com.syteza.calendar.selectcalendars.AccountLabelManager
import com.syteza.calendar.selectcalendars.CalendarAccount
import com.syteza.calendar.selectcalendars.SelectDefaultCalendarFragment
import host.AppStart
import host.Hosts
import android.provider.CalendarContract
import android.widget.TextView
import com.syteza.calendar.event.edit.EditEventActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultCalendarSettingsTest {

    /** The settings page lists the writable calendars; the one tapped becomes the default calendar. */
    @Test
    fun tappedCalendarBecomesTheDefault() {
        Hosts.register()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        AccountLabelManager.addLocalAccount(app)

        val intent = Intent().putExtra("fragment_index", LenovoSettingsActivity.PAGE_DEFAULT_CALENDAR)
        val activity = Robolectric.buildActivity(LenovoSettingsActivity::class.java, intent).setup().visible().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.settings_container) as SelectDefaultCalendarFragment
        val list: ListView = page.listView
        val deadline = System.currentTimeMillis() + 5000
        // Waits up to 5 s, polling the main looper every 20 ms, for the list to hold two items.
        while (list.adapter.count < 2 && System.currentTimeMillis() < deadline) { // the calendar and the footer
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Row 0 is read from the adapter before the click so the expected preference string is
        // built from the same account object the page shows.
        val calendar = list.adapter.getItem(0) as CalendarAccount
        list.performItemClick(list.getChildAt(0), 0, 0)

        assertEquals(AccountLabelManager.formatAccount(app, calendar),
            PreferencesUtils.getString(app, "preference_defaultCalendar", null))
        // The display name shows that row 0 is the calendar created with the local account.
        assertEquals("PC Sync", calendar.calendarDisplayName)
    }

    /** A new event goes to the default calendar of the settings when the caller names none. */
    @Test
    fun newEventGoesToTheDefaultCalendar() {
        Hosts.register()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        AccountLabelManager.addLocalAccount(app)
        // A second local calendar, named Work, with access level 700, the owner level in
        // CalendarContract; with two calendars the editor must follow the preference to choose.
        val work = android.content.ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, "Work")
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work")
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, "Work")
        }
        // The calendar provider only accepts a new calendar from a sync adapter, so the URI
        // carries CALLER_IS_SYNCADAPTER together with the account name and type.
        app.contentResolver.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "Work")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(), work)
        // The stored value is the account name followed by the account type's label in
        // parentheses, Work(label), the form the editor is expected to match against its
        // calendars.
        PreferencesUtils.putString(app, "preference_defaultCalendar",
            "Work(" + AccountLabelManager.labelFor(app, CalendarContract.ACCOUNT_TYPE_LOCAL) + ")")

        val edit = AppStart.start(Intent(Intent.ACTION_INSERT).setClassName(AppStart.PACKAGE, EditEventActivity::class.java.name))
        val calendar = edit.findViewById<TextView>(R.id.event_calendar_text)
        val deadline = System.currentTimeMillis() + 5000
        // The calendar name appears only after the editor's calendar query finishes, so the loop
        // waits up to 5 s for non-empty text.
        while (calendar.text.isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("Work", calendar.text.toString())
    }
}
