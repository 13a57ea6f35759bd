/*
 * Builds the general settings page from general_settings.xml and routes taps on entry keys to
 * other screens. The switches and the week-start list are filled with the values their readers
 * fall back to while nothing is stored. While resumed, the page listens to the shared preferences,
 * so a change of week start makes the application reload its local properties. The injected
 * account provider decides whether the cloud account entry is shown and what its summary says.
 * When the provider is null, the entry is hidden and both account methods return at once.
 */
package com.syteza.calendar.settings

import account.sync.AccountProvider
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.util2.LocaleUtils
import com.syteza.calendar.CalendarApplication
import com.syteza.calendar.R
import com.syteza.calendar.common.backup.BackupRestoreUtils
import com.syteza.calendar.common.backup.SelectRestoreActivity
import com.syteza.calendar.selectcalendars.SelectVisibleCalendarsActivity
import com.syteza.calendar.utils.CalendarUtils
import settings.SettingsComponentProvider

/**
 * The general settings page: the view settings the month screen, the lists and the widgets read,
 * and the entries to the other settings pages. Its account provider is injected by the app's
 * [settings.SettingsComponent] (through [SettingsHelper.setAccountProvider]).
 */
class SettingsStore : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    @JvmField
    var accountProvider: AccountProvider? = null

    override fun onAttach(context: Context) {
        (context.applicationContext as SettingsComponentProvider).getSettingsComponent().injectSettingsFragment(this)
        // Injection happens before super.onAttach, so accountProvider is in place before
        // onCreatePreferences checks it.
        super.onAttach(context)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        LocaleUtils.applyPreferencesName(preferenceManager)
        setPreferencesFromResource(R.xml.general_settings, rootKey)
        val context = requireContext()
        // The switches show what their readers fall back to while nothing is stored.
        showSwitch("preferences_show_lunar", LocaleUtils.isSimplifiedChinese())
        showSwitch("preferences_show_festival", LocaleUtils.isChineseLocale())
        showSwitch("preferences_show_offical_holiday", LocaleUtils.isChineseOrEnglish())
        findPreference<ListPreference>("preferences_week_start_day")?.apply {
            // When no value is stored, the list takes CalendarUtils.getStringPref's result, with
            // the region code as the fallback.
            if (value == null) value = CalendarUtils.getStringPref(context, key, LocaleUtils.getRegionCode())
            // The summary then shows the label of the selected entry.
            summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()
        }
        findPreference<ListPreference>("preferences_reminder_style")?.summaryProvider =
            ListPreference.SimpleSummaryProvider.getInstance()
        // Without an injected provider the cloud account entry has nothing to act on, so it is
        // hidden.
        if (accountProvider == null) {
            findPreference<Preference>(KEY_CLOUD_ACCOUNT)?.isVisible = false
        }
    }

    private fun showSwitch(key: String, defaultValue: Boolean) {
        // A key missing from the XML is skipped.
        val switch = findPreference<SwitchPreference>(key) ?: return
        // Setting isChecked on a persisting SwitchPreference also writes the value, so the
        // fallback becomes the stored value.
        switch.isChecked = CalendarUtils.getBooleanPreference(requireContext(), key, defaultValue)
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onPause, so changes are heard only while the page is
        // visible. The summary is refreshed on every resume, which covers coming back from the
        // account page or the picker.
        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        refreshAccount()
    }

    override fun onPause() {
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    /** Shows the signed-in account's name under the cloud account entry. */
    fun refreshAccount() {
        // With no provider or no cloud account entry, nothing is shown.
        val provider = accountProvider ?: return
        val pref = findPreference<Preference>(KEY_CLOUD_ACCOUNT) ?: return
        // Signed out: the static hint appears in place of a name.
        if (!provider.isLoggedIn()) {
            pref.setSummary(R.string.settings_cloud_account_summary)
            return
        }
        // The name is posted to the UI thread from the callback. If the fragment is detached,
        // activity is null and the update is dropped.
        provider.requestAccount(requireActivity()) { account ->
            activity?.runOnUiThread { pref.summary = account.name }
        }
    }

    /** The month screen takes the week start from the app, so the app reads it again. */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only the week start needs the application to re-read; other keys are ignored.
        if (key == "preferences_week_start_day") {
            (requireActivity().application as CalendarApplication).initLocalProperties()
        }
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val context = requireContext()
        // Each handled key falls through to return true, marking the click as consumed. Unknown
        // keys go to the superclass.
        when (preference.key) {
            "key_reminder_time_settings" -> openPage(LenovoSettingsActivity.PAGE_REMINDER_TIME, null)
            "key_special_reminder_settings" -> openPage(LenovoSettingsActivity.PAGE_SPECIAL_REMINDER, null)
            "key_default_calendar" -> openPage(LenovoSettingsActivity.PAGE_DEFAULT_CALENDAR, null)
            "key_delete_events" -> openPage(LenovoSettingsActivity.PAGE_DELETE_EVENTS, null)
            "key_visible_calendars" -> startActivity(Intent(context, SelectVisibleCalendarsActivity::class.java))
            KEY_CLOUD_ACCOUNT -> openAccount()
            "key_backup" -> BackupRestoreUtils.getInstance()?.startBackup(requireActivity())
            "key_restore" -> startActivity(Intent(context, SelectRestoreActivity::class.java))
            else -> return super.onPreferenceTreeClick(preference)
        }
        return true
    }

    /**
     * account_name is put only when given, so the extra is absent for every page except the
     * account page.
     */
    private fun openPage(index: Int, accountName: String?) {
        startActivity(Intent(requireContext(), LenovoSettingsActivity::class.java).apply {
            putExtra("fragment_index", index)
            if (accountName != null) putExtra("account_name", accountName)
        })
    }

    /** Signed in: the account and sync page; else the account picker, whose result the activity takes. */
    private fun openAccount() {
        val provider = accountProvider ?: return
        if (provider.isLoggedIn()) {
            // The account page needs the account name, so it opens only once the provider delivers
            // the account.
            provider.requestAccount(requireActivity()) { account ->
                activity?.runOnUiThread { openPage(LenovoSettingsActivity.PAGE_ACCOUNT, account.name) }
            }
        } else {
            // The picker's result reaches the host activity's onActivityResult, which reloads the
            // provider and calls refreshAccount on this page.
            provider.pickAccount(requireActivity(), GeneralSettingsActivity.REQUEST_PICK_ACCOUNT)
        }
    }

    companion object {
        private const val KEY_CLOUD_ACCOUNT = "key_cloud_account"
    }
}
