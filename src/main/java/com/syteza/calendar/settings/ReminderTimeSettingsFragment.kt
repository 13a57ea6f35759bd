/*
 * Shows four reminder-rule settings, keeps each chosen rule as an int bit mask in preferences, and
 * lets the user change a rule in a separate selection activity. onCreate first seeds any missing
 * masks and default times, then finds the four PreferenceWithArrow rows and builds their summaries
 * from the stored masks. A click starts LenovoReminderRule1Activity (request code 1000) or
 * LenovoReminderRule2Activity (request code 2000), passing the current mask and a tag.
 * onActivityResult reads that tag back to decide which mask to save and which summary to redraw.
 * After every result, the four stored values go to analytics through reportZcd127.
 */
package com.syteza.calendar.settings

import analytics.ue.reportZcd127
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.widget.ListView
import androidx.core.content.res.ResourcesCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import app.util.DeviceVersion
import app.util2.LocaleUtils
import com.syteza.calendar.R
import com.syteza.calendar.utils.CalendarUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import zui.appcompat.preference.PreferenceWithArrow

internal class ReminderTimeSettingsFragment : PreferenceFragmentCompat() {

    /**
     * Filled in onCreate and reused in onActivityResult to refresh summaries; each field stays
     * null if its key is not bound in the XML.
     */
    private var reminderTimePref: PreferenceWithArrow? = null
    private var eventTimePref: PreferenceWithArrow? = null
    private var allDayTimePref: PreferenceWithArrow? = null
    private var birthdayTimePref: PreferenceWithArrow? = null

    /**
     * Set in onCreate before any summary is built; in 12-hour mode, true puts the AM/PM marker
     * before the time and false puts it after.
     */
    private var useLeadingAmPm: Boolean = false

    /**
     * Becomes true once the overscroll footer has been applied, so onResume does that work only on
     * the first resume.
     */
    private var footerApplied: Boolean = false

    /**
     * Left empty; the hierarchy is loaded in onCreate with addPreferencesFromResource.
     */
    override fun onCreatePreferences(bundle: Bundle?, str: String?) {
    }

    /**
     * Treats -1 (or an empty string for the times) as not set and writes starting values only for
     * missing entries, so an existing choice is never overwritten: masks 1, 4, 1 and 1, and 9:00
     * for both times. It must run before onCreate reads these keys for the summaries.
     */
    private fun setDefaultReminderTimes() {
        if (CalendarUtils.getIntPref(activity, "key_preference_reminder_time", -1) == -1) {
            CalendarUtils.setIntPref(activity, "key_preference_reminder_time", 1)
        }
        if (CalendarUtils.getIntPref(activity, "key_preference_event_time", -1) == -1) {
            CalendarUtils.setIntPref(activity, "key_preference_event_time", 4)
        }
        if (CalendarUtils.getIntPref(activity, "key_preference_allday_time", -1) == -1) {
            CalendarUtils.setIntPref(activity, "key_preference_allday_time", 1)
        }
        if (CalendarUtils.getIntPref(activity, "key_preference_birthday_time", -1) == -1) {
            CalendarUtils.setIntPref(activity, "key_preference_birthday_time", 1)
        }
        if (TextUtils.isEmpty(CalendarUtils.getStringPref(activity, "key_preference_default_time_allday", ""))) {
            CalendarUtils.setStringPref(activity, "key_preference_default_time_allday", "9:00")
        }
        if (TextUtils.isEmpty(CalendarUtils.getStringPref(activity, "key_preference_default_time_birthday", ""))) {
            CalendarUtils.setStringPref(activity, "key_preference_default_time_birthday", "9:00")
        }
    }

    /**
     * Reads a stored HH:mm string and renders it in the device's clock style; an unparsable value
     * leaves 9:00. For example, 14:30 shows as 14:30 in 24-hour mode, as 02:30 PM with a trailing
     * marker, or with the marker first when useLeadingAmPm is set; the marker text follows the
     * default locale.
     */
    private fun formatDefaultTime(key: String): String {
        val timeText = CalendarUtils.getStringPref(activity, key, "9:00")
        var hour = 9
        var minute = 0
        try {
            val date = SimpleDateFormat("HH:mm", Locale.getDefault()).parse(timeText)
            if (date != null) {
                hour = date.hours
                minute = date.minutes
            }
        } catch (e: ParseException) {
            // keep the 9:00 default
        }
        // The hour and minute are set in this calendar's zone, and the formatter is given the same
        // zone, so the stored wall-clock time is shown unchanged whatever that zone is.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(CalendarUtils.getTimeZone(activity, null)))
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        val simpleDateFormat = if (DateFormat.is24HourFormat(activity)) {
            SimpleDateFormat("HH:mm", Locale.getDefault())
        } else if (useLeadingAmPm) {
            SimpleDateFormat("aa hh:mm", Locale.getDefault())
        } else {
            SimpleDateFormat("hh:mm aa", Locale.getDefault())
        }
        simpleDateFormat.timeZone = calendar.timeZone
        return simpleDateFormat.format(calendar.time)
    }

    /**
     * Mask 0 gives labels[0]; otherwise each set bit n (0 to 9) appends labels[n + 1] in ascending
     * bit order with no separator. For example, mask 5 (bits 0 and 2) gives labels[1] followed by
     * labels[3]; bits above 0x200 are ignored.
     */
    private fun formatReminderLabels(mask: Int): String {
        val stringArray = resources.getStringArray(R.array.default_reminder_rule_labels1)
        val sb = StringBuilder()
        if (mask == 0) {
            sb.append(stringArray[0])
        } else {
            if ((mask and 1) != 0) {
                sb.append(stringArray[1])
            }
            if ((mask and 2) != 0) {
                sb.append(stringArray[2])
            }
            if ((mask and 4) != 0) {
                sb.append(stringArray[3])
            }
            if ((mask and 8) != 0) {
                sb.append(stringArray[4])
            }
            if ((mask and 0x10) != 0) {
                sb.append(stringArray[5])
            }
            if ((mask and 0x20) != 0) {
                sb.append(stringArray[6])
            }
            if ((mask and 0x40) != 0) {
                sb.append(stringArray[7])
            }
            if ((mask and 0x80) != 0) {
                sb.append(stringArray[8])
            }
            if ((mask and 0x100) != 0) {
                sb.append(stringArray[9])
            }
            if ((mask and 0x200) != 0) {
                sb.append(stringArray[10])
            }
        }
        return sb.toString()
    }

    private fun getReminderSummary(key: String): String {
        return formatReminderLabels(CalendarUtils.getIntPref(activity, key, 0))
    }

    /**
     * Bits map unevenly to labels: 0x1 and 0x2 use labels 1 and 2, 0x4 to 0x20 use labels 4 to 7,
     * and 0x40 uses label 3 but is appended last. A nonzero mask also gets the time in
     * parentheses, so 0x41 with 09:00 yields labels[1] + labels[3] + " (09:00)"; mask 0 gives
     * labels[0] with no time.
     */
    private fun formatAllDayLabels(mask: Int, timeText: String): String {
        val stringArray = resources.getStringArray(R.array.default_reminder_rule_labels2)
        val stringBuilder = StringBuilder()
        if (mask == 0) {
            stringBuilder.append(stringArray[0])
        } else {
            if ((mask and 1) != 0) {
                stringBuilder.append(stringArray[1])
            }
            if ((mask and 2) != 0) {
                stringBuilder.append(stringArray[2])
            }
            if ((mask and 4) != 0) {
                stringBuilder.append(stringArray[4])
            }
            if ((mask and 8) != 0) {
                stringBuilder.append(stringArray[5])
            }
            if ((mask and 0x10) != 0) {
                stringBuilder.append(stringArray[6])
            }
            if ((mask and 0x20) != 0) {
                stringBuilder.append(stringArray[7])
            }
            if ((mask and 0x40) != 0) {
                stringBuilder.append(stringArray[3])
            }
            stringBuilder.append(" (")
            stringBuilder.append(timeText)
            stringBuilder.append(")")
        }
        return stringBuilder.toString()
    }

    private fun getAllDaySummary(maskKey: String, timeKey: String): String {
        return formatAllDayLabels(CalendarUtils.getIntPref(activity, maskKey, 1), formatDefaultTime(timeKey))
    }

    /**
     * Returns the 1-based position of the highest set bit: 4 (0b100) gives 3, and 8 gives 4. Only
     * the highest bit counts, so 0b101 also gives 3. Zero returns -1, and a negative mask returns
     * 0 because the loop never runs.
     */
    private fun bitLength(mask: Int): Int {
        if (mask == 0) {
            return -1
        }
        var value = mask
        var count = 0
        while (value > 0) {
            value /= 2
            count++
        }
        return count
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        LocaleUtils.applyPreferencesName(preferenceManager)
        addPreferencesFromResource(R.xml.lenovo_settings_reminder_time)
        val preferenceScreen = preferenceScreen ?: return
        preferenceScreen.layoutResource = R.layout.lenovo_preferenc_xui
        useLeadingAmPm = DeviceVersion.isChineseLocale()
        setDefaultReminderTimes()
        // Each cast expects the key to be bound to a PreferenceWithArrow; a missing key leaves the
        // field null, and the safe call then skips that summary.
        this.reminderTimePref = preferenceScreen.findPreference<Preference?>("key_preference_reminder_time") as PreferenceWithArrow?
        this.reminderTimePref?.summary = getReminderSummary("key_preference_reminder_time")
        this.eventTimePref = preferenceScreen.findPreference<Preference?>("key_preference_event_time") as PreferenceWithArrow?
        this.eventTimePref?.summary = getReminderSummary("key_preference_event_time")
        this.allDayTimePref = preferenceScreen.findPreference<Preference?>("key_preference_allday_time") as PreferenceWithArrow?
        this.allDayTimePref?.summary = getAllDaySummary("key_preference_allday_time", "key_preference_default_time_allday")
        this.birthdayTimePref = preferenceScreen.findPreference<Preference?>("key_preference_birthday_time") as PreferenceWithArrow?
        this.birthdayTimePref?.summary = getAllDaySummary("key_preference_birthday_time", "key_preference_default_time_birthday")
    }

    /**
     * The request code only says which activity answers: 1000 for the two reminder rows and 2000
     * for the all-day and birthday rows. The tag in requestcode_tag is what onActivityResult reads
     * back from the result to pick the row. The fallbacks 1, 4, 1 and 1 match
     * setDefaultReminderTimes.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val depKey = preference.key
        if ("key_preference_reminder_time" == depKey) {
            val intent = Intent(activity, LenovoReminderRule1Activity::class.java)
            val bundle = Bundle()
            bundle.putInt("key_original_selected", CalendarUtils.getIntPref(activity, "key_preference_reminder_time", 1))
            bundle.putInt("requestcode_tag", 1001)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1000)
            return true
        } else if ("key_preference_event_time" == depKey) {
            val intent = Intent(activity, LenovoReminderRule1Activity::class.java)
            val bundle = Bundle()
            bundle.putInt("key_original_selected", CalendarUtils.getIntPref(activity, "key_preference_event_time", 4))
            bundle.putInt("requestcode_tag", 1002)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1000)
            return true
        } else if ("key_preference_allday_time" == depKey) {
            val intent = Intent(activity, LenovoReminderRule2Activity::class.java)
            val bundle = Bundle()
            bundle.putInt("key_original_selected", CalendarUtils.getIntPref(activity, "key_preference_allday_time", 1))
            bundle.putInt("requestcode_tag", 2003)
            intent.putExtras(bundle)
            startActivityForResult(intent, 2000)
            return true
        } else if ("key_preference_birthday_time" == depKey) {
            val intent = Intent(activity, LenovoReminderRule2Activity::class.java)
            val bundle = Bundle()
            bundle.putInt("key_original_selected", CalendarUtils.getIntPref(activity, "key_preference_birthday_time", 1))
            bundle.putInt("requestcode_tag", 2004)
            intent.putExtras(bundle)
            startActivityForResult(intent, 2000)
            return true
        }
        return super.onPreferenceTreeClick(preference)
    }

    /**
     * Applies a transparent overscroll footer once per fragment instance. If no ListView with
     * android.R.id.list is found, the flag is still set, so the footer is not tried again.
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

    // maps an all-day/birthday rule flag to the index reported to analytics
    private fun toRuleIndex(mask: Int): Int {
        // Only single-flag masks get their own index; 4 and any combined mask fall to else and
        // report 0, so 0x41 reports 0.
        return when (mask) {
            0 -> 0
            1 -> 1
            2 -> 8
            8 -> 10
            16 -> 11
            32 -> 12
            64 -> 9
            else -> 0
        }
    }

    /**
     * Converts a bitLength result into the value saved as preferences_default_reminder. Index 3
     * has no case and falls to 15, as does any other unlisted index, so the starting event mask 4
     * (bitLength 3) stores 15. The -1 that mask 0 produces is passed through.
     */
    private fun indexToMinutes(index: Int): Int {
        return when (index) {
            -1 -> -1
            1 -> 0
            2 -> 5
            4 -> 30
            5 -> 60
            6 -> 120
            7 -> 180
            8 -> 1440
            9 -> 2880
            10 -> 10080
            else -> 15
        }
    }

    /**
     * For request code 1000, tag 1001 stores the general reminder mask, and tag 1002 stores the
     * event mask and also derives preferences_default_reminder from its highest bit (mask 8 gives
     * bitLength 4 and stores "30"); other tags change nothing. For request code 2000, tags 2003
     * and 2004 do the same for all-day and birthday, rebuilding the summary with the matching
     * default time.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var requestTag = 1001
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            requestTag = data!!.getIntExtra("requestcode_tag", 1001)
            val selectedMask = data.getIntExtra("key_last_selected", 0)
            if (requestTag != 1001) {
                if (requestTag == 1002) {
                    CalendarUtils.setStringPref(activity, "preferences_default_reminder", "" + indexToMinutes(bitLength(selectedMask)))
                    CalendarUtils.setIntPref(activity, "key_preference_event_time", selectedMask)
                    eventTimePref!!.summary = formatReminderLabels(selectedMask)
                }
            } else {
                CalendarUtils.setIntPref(activity, "key_preference_reminder_time", selectedMask)
                reminderTimePref!!.summary = formatReminderLabels(selectedMask)
            }
        }
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            requestTag = data!!.getIntExtra("requestcode_tag", 2003)
            val selectedMask = data.getIntExtra("key_last_selected", 0)
            if (requestTag != 2003) {
                if (requestTag == 2004) {
                    CalendarUtils.setIntPref(activity, "key_preference_birthday_time", selectedMask)
                    birthdayTimePref!!.summary = formatAllDayLabels(selectedMask, formatDefaultTime("key_preference_default_time_birthday"))
                }
            } else {
                CalendarUtils.setIntPref(activity, "key_preference_allday_time", selectedMask)
                allDayTimePref!!.summary = formatAllDayLabels(selectedMask, formatDefaultTime("key_preference_default_time_allday"))
            }
        }
        // Runs for every result, including cancelled or unrelated ones: the first two entries are
        // raw masks, and the all-day and birthday entries are toRuleIndex codes.
        val hashMap = HashMap<String, String>()
        hashMap.put("type1", CalendarUtils.getIntPref(activity, "key_preference_reminder_time", 0).toString())
        hashMap.put("type2", CalendarUtils.getIntPref(activity, "key_preference_event_time", 0).toString())
        hashMap.put("type3", toRuleIndex(CalendarUtils.getIntPref(activity, "key_preference_allday_time", 0)).toString())
        hashMap.put("type4", toRuleIndex(CalendarUtils.getIntPref(activity, "key_preference_birthday_time", 0)).toString())
        reportZcd127(hashMap)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
