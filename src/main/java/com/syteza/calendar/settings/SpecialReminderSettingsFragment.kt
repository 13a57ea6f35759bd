/*
 * Manages nine on/off reminder switches and, whenever any shared preference changes, reports the
 * state of all of them to analytics. onCreate loads the screen and keeps a reference to each
 * switch. onStart and onStop register and unregister this fragment as the shared-preferences
 * listener, and onStart also attaches the change listener to the birthday auto-sync switch.
 * Turning that switch on sends a broadcast limited to the app's own package.
 */
package com.syteza.calendar.settings

import analytics.ue.booleanToInt
import analytics.ue.reportZcd126
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.ListView
import androidx.core.content.res.ResourcesCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.SwitchPreference
import app.util2.LocaleUtils
import app.util2.Logger
import com.syteza.calendar.R

internal class SpecialReminderSettingsFragment : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Looked up by key in onCreate; each stays null when its key is missing, which the analytics
     * snapshot in onSharedPreferenceChanged allows for.
     */
    private var birthdayAlerts: SwitchPreference? = null
    private var specialDayAlerts: SwitchPreference? = null
    private var holidayWorkdayAlerts: SwitchPreference? = null
    private var showCancelledEvents: SwitchPreference? = null
    private var autoSyncBirthday: SwitchPreference? = null
    private var readFlightTrainSms: SwitchPreference? = null // 读取航班/车次短信
    private var readHotelSms: SwitchPreference? = null // 读取酒店短信
    private var readCreditCardSms: SwitchPreference? = null // 读取信用卡短信
    private var readHealthCheckSms: SwitchPreference? = null // 读取体检短信
    private var footerApplied: Boolean = false

    override fun onCreatePreferences(bundle: Bundle?, str: String?) {
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        LocaleUtils.applyPreferencesName(preferenceManager)
        addPreferencesFromResource(R.xml.lenovo_special_reminder)
        // Registration happens here and again in onStart; onStop removes it, and onStart restores
        // it when the fragment starts again.
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
        val preferenceScreen: PreferenceGroup = preferenceScreen ?: return
        this.autoSyncBirthday = (preferenceScreen.findPreference<Preference>("preferences_auto_sync_birthday") as SwitchPreference?)
        this.birthdayAlerts = (preferenceScreen.findPreference<Preference>("preferences_birthday_alerts") as SwitchPreference?)
        this.specialDayAlerts = (preferenceScreen.findPreference<Preference>("preferences_specialday_alerts") as SwitchPreference?)
        this.holidayWorkdayAlerts = (preferenceScreen.findPreference<Preference>("preferences_holiday_workday_alerts") as SwitchPreference?)
        this.showCancelledEvents = (preferenceScreen.findPreference<Preference>("preferences_show_cancelled_event") as SwitchPreference?)
        this.readFlightTrainSms = (preferenceScreen.findPreference<Preference>("preferences_read_flight_train_sms") as SwitchPreference?)
        this.readHotelSms = (preferenceScreen.findPreference<Preference>("preferences_read_hotel_sms") as SwitchPreference?)
        this.readCreditCardSms = (preferenceScreen.findPreference<Preference>("preferences_read_credit_card_sms") as SwitchPreference?)
        this.readHealthCheckSms = (preferenceScreen.findPreference<Preference>("preferences_read_health_check_sms") as SwitchPreference?)
    }

    /**
     * Only the auto-sync switch is handled: its checked state is set to the new value, and only
     * turning it on sends ACTION_AUTO_SYNC_BIRTHDAY_ON. Returning true lets the framework persist
     * the value, which in turn triggers onSharedPreferenceChanged.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        if (preference == this.autoSyncBirthday) {
            val booleanValue = newValue as Boolean
            this.autoSyncBirthday?.isChecked = booleanValue
            if (booleanValue) {
                val intent = Intent()
                intent.action = "com.syteza.calendar.action.ACTION_AUTO_SYNC_BIRTHDAY_ON"
                intent.setPackage("com.syteza.calendar")
                requireActivity().sendBroadcast(intent)
            }
        }
        return true
    }

    /**
     * The same one-time transparent footer as the reminder-time screen; the flag is set even when
     * no ListView is found.
     */
    override fun onResume() {
        super.onResume()
        if (this.footerApplied) {
            return
        }
        val rootView = view ?: return
        val listView = rootView.findViewById<ListView?>(android.R.id.list)
        listView?.setOverscrollFooter(ResourcesCompat.getDrawable(resources, R.color.transparent, null))
        this.footerApplied = true
    }

    /**
     * Ignores which key changed and sends a snapshot of all nine switches as type1 to type9,
     * skipping the report when there is no activity. type1 to type5 hand the nullable state to
     * booleanToInt, while type6 to type9 convert only when the switch exists, so a missing switch
     * there yields the text null.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        if (activity == null) {
            Logger.log("activity is null")
            return
        }
        val hashMap = HashMap<String, String>()
        hashMap.put("type1", booleanToInt(birthdayAlerts?.isChecked).toString())
        hashMap.put("type2", booleanToInt(specialDayAlerts?.isChecked).toString())
        hashMap.put("type3", booleanToInt(holidayWorkdayAlerts?.isChecked).toString())
        hashMap.put("type4", booleanToInt(showCancelledEvents?.isChecked).toString())
        hashMap.put("type5", booleanToInt(autoSyncBirthday?.isChecked).toString())
        hashMap.put("type6", readFlightTrainSms?.let { booleanToInt(it.isChecked) }.toString())
        hashMap.put("type7", readHotelSms?.let { booleanToInt(it.isChecked) }.toString())
        hashMap.put("type8", readCreditCardSms?.let { booleanToInt(it.isChecked) }.toString())
        hashMap.put("type9", readHealthCheckSms?.let { booleanToInt(it.isChecked)  }.toString())
        reportZcd126(hashMap)
    }

    override fun onStart() {
        super.onStart()
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
        /**
         * 动态注册监听：点开生日自动导入开关
         */
        this.autoSyncBirthday?.onPreferenceChangeListener = this
    }

    /**
     * Unregistering before super.onStop stops analytics reports until the next onStart.
     */
    override fun onStop() {
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        super.onStop()
    }

}
