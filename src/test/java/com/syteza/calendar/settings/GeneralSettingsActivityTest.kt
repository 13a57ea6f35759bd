/*
 * Tests the general settings page. The first test changes the week start and toggles the lunar
 * switch, then reads both back through the shared-preference helpers and the application's
 * startWeekDay, and checks the cloud account summary. The second lays the page out on a narrow,
 * tall screen with native graphics and checks that each row title fits on one line.
 */
package com.syteza.calendar.settings

import android.os.Looper
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.syteza.calendar.CalendarApplication
import com.syteza.calendar.R
import com.syteza.calendar.utils.CalendarUtils
import com.lenovo.lsf.lenovoid.LenovoIDApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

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
        // The value is set only if the change listener accepts it, as a list pick would do, so the
        // listener's side effects, such as updating the application, run too.
        if (weekStart.callChangeListener("2")) weekStart.value = "2"
        val lunar = page.findPreference<SwitchPreference>("preferences_show_lunar")!!
        // Reading the state first lets the test hold whatever the switch's default is.
        val wasShown = lunar.isChecked
        lunar.performClick()

        val app = RuntimeEnvironment.getApplication() as CalendarApplication
        assertEquals("2", CalendarUtils.getSharedPreferences(app).getString("preferences_week_start_day", null))
        assertEquals("2", app.startWeekDay)
        // The default passed is the old state, so if nothing was written the call returns wasShown
        // and the check fails.
        assertEquals(!wasShown, CalendarUtils.getBooleanPreference(app, "preferences_show_lunar", wasShown))
    }

    /** On a phone screen every row's title, those of the rows with an arrow among them, reads on one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h2000dp")
    fun rowTitlesReadOnOneLine() {
        // Native graphics mode gives real text measurement, so lineCount is meaningful, and the
        // 2000dp height lets every row be laid out as a child of the list.
        val activity = Robolectric.buildActivity(GeneralSettingsActivity::class.java).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = (activity.supportFragmentManager.findFragmentById(R.id.settings_container) as SettingsStore).listView
        // Rows without an android.R.id.title view are skipped.
        val titles = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(android.R.id.title) }
        // The reminder-time row is one of those with an arrow; requiring it shows those rows were
        // laid out and checked.
        assertTrue(titles.any { it.text.toString() == activity.getString(R.string.settings_reminder_time_title) })
        for (title in titles) {
            assertEquals(title.text.toString(), 1, title.lineCount)
        }
    }
}
