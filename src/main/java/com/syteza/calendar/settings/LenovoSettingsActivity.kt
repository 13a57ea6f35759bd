package com.syteza.calendar.settings

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.util2.PreferencesUtils
import com.syteza.calendar.R
import com.syteza.calendar.selectcalendars.SelectDefaultCalendarFragment
import com.syteza.calendar.selectevent.SelectEventFragment
import com.syteza.calendar.theme.CalendarThemeActivity

/**
 * Hosts one settings page, chosen by the extra `fragment_index`: the default reminder times, the
 * special reminders, the default calendar, or the cloud account (`account_name`).
 */
class LenovoSettingsActivity : CalendarThemeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        val index = intent.getIntExtra("fragment_index", PAGE_REMINDER_TIME)
        title = getString(
            when (index) {
                PAGE_SPECIAL_REMINDER -> R.string.settings_special_reminder_title
                PAGE_DEFAULT_CALENDAR -> R.string.settings_default_calendar_title
                PAGE_DELETE_EVENTS -> R.string.delete_event_label
                PAGE_ACCOUNT -> R.string.settings_cloud_account_title
                else -> R.string.settings_reminder_time_title
            }
        )
        configToolBar()
        if (savedInstanceState == null) {
            val page = createPage(index)
            if (page == null) {
                finish()
                return
            }
            supportFragmentManager.beginTransaction().replace(R.id.settings_container, page).commit()
        }
    }

    private fun createPage(index: Int): Fragment? = when (index) {
        PAGE_REMINDER_TIME -> ReminderTimeSettingsFragment()
        PAGE_SPECIAL_REMINDER -> SpecialReminderSettingsFragment()
        PAGE_DEFAULT_CALENDAR -> SelectDefaultCalendarFragment().apply {
            arguments = Bundle().apply {
                putString("bundle_key_default_account", PreferencesUtils.getString(this@LenovoSettingsActivity, "preference_defaultCalendar", ""))
            }
        }
        PAGE_DELETE_EVENTS -> SelectEventFragment()
        else -> null
    }

    override fun getToolbar(): Toolbar = findViewById(R.id.toolbar)

    override fun getTileTextView(): TextView = findViewById(R.id.toolbar_title)

    companion object {
        const val PAGE_REMINDER_TIME = 0
        const val PAGE_SPECIAL_REMINDER = 1
        const val PAGE_DEFAULT_CALENDAR = 2
        const val PAGE_DELETE_EVENTS = 3
        /** The index `LauncherHelper.openCalendarAccountSettings` opens. */
        const val PAGE_ACCOUNT = 6
    }
}
