package com.syteza.calendar.settings

import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.syteza.calendar.CalendarApplication
import com.syteza.calendar.R
import com.syteza.calendar.utils.CalendarUtils
import com.lenovo.lsf.lenovoid.LenovoIDApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GeneralSettingsActivityTest {

    /**
     * The week start and the lunar switch land where the month screen and the widgets read them;
     * the page shows the signed-in cloud account through the account provider the app injects.
     */
    @Test
    fun weekStartAndLunarAreReadByTheMonthScreenAndWidgets() {
        val activity = Robolectric.buildActivity(GeneralSettingsActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.settings_container) as SettingsStore
        assertEquals(LenovoIDApi.TEST_USER, page.findPreference<Preference>("key_cloud_account")!!.summary)

        val weekStart = page.findPreference<ListPreference>("preferences_week_start_day")!!
        if (weekStart.callChangeListener("2")) weekStart.value = "2"
        val lunar = page.findPreference<SwitchPreference>("preferences_show_lunar")!!
        val wasShown = lunar.isChecked
        lunar.performClick()

        val app = RuntimeEnvironment.getApplication() as CalendarApplication
        assertEquals("2", CalendarUtils.getSharedPreferences(app).getString("preferences_week_start_day", null))
        assertEquals("2", app.startWeekDay)
        assertEquals(!wasShown, CalendarUtils.getBooleanPreference(app, "preferences_show_lunar", wasShown))
    }
}
