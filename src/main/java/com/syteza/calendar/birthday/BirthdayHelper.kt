/*
 * Loads a contact's birthday into an EditBirthdayModel, opens the contact picker, and formats a
 * model's birthday for display. updateModelDates is the main path: it maps the contact id to its
 * first raw contact id and fetches up to two birthday entries. It copies one entry into the model,
 * then derives ignoreYear and the epoch-millisecond birthDate, converting lunar dates to solar
 * first. getBirthdayText reads the fields that updateModelDates leaves behind. All state lives in
 * the passed model; the object itself holds none.
 */
package com.syteza.calendar.birthday

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.provider.ContactsContract
import android.text.format.DateUtils
import androidx.fragment.app.Fragment
import app.calendar.data.LunarUtil
import app.util.DeviceVersion
import app.util2.Logger
import com.syteza.calendar.utils.CalendarUtils
import com.syteza.calendar.widget.dialog.DatePickerDialog
import lunar.LunarDate
import java.util.Calendar

object BirthdayHelper {

    /**
     * Returns a two-slot array: slot 0 comes from getBirthdayInfo index 0 and slot 1 from index 1,
     * and each is stamped with the raw contact id and lunar type. It returns null when both
     * lookups return null. Only slot 0 has its month lowered by one, so it reaches
     * updateModelDates as a zero-based Calendar month. An exception after the array is built
     * returns whatever slots were already filled.
     */
    private fun getBirthdayReminders(context: Context?, contactId: Long): Array<BirthdayDate?>? {
        var result: Array<BirthdayDate?>? = null
        try {
            val rawContactId = getRawContactId(context, contactId)
            val lunarType = BirthdayStore.getLunarType(context, rawContactId)
            val primary = BirthdayUtils.getBirthdayInfo(context, rawContactId, 0)
            val secondary = BirthdayUtils.getBirthdayInfo(context, rawContactId, 1)
            if (primary != null || secondary != null) {
                result = arrayOfNulls(2)
                if (primary != null) {
                    primary.rawContactId = rawContactId
                    primary.lunarType = lunarType
                    primary.month = primary.month - 1
                    result[0] = primary
                }
                if (secondary != null) {
                    secondary.rawContactId = rawContactId
                    secondary.lunarType = lunarType
                    result[1] = secondary
                }
            }
            return result
        } catch (e: Exception) {
            e.printStackTrace()
            return result
        }
    }

    /**
     * Queries RawContacts for the contact and takes the _id of the first row. It returns -1 when
     * the context is null, no row matches or the query throws. The finally block closes the cursor
     * even though the value is returned from inside the try.
     */
    private fun getRawContactId(context: Context?, contactId: Long): Long {
        var result = -1L
        var cursor: Cursor? = null
        try {
            try {
                cursor = context?.contentResolver?.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    arrayOf("_id"),
                    "contact_id=?",
                    arrayOf("$contactId"),
                    null
                )
                if (cursor != null && cursor.moveToNext()) {
                    result = cursor.getLong(cursor.getColumnIndex("_id"))
                }
            } catch (e: Exception) {
                Logger.error("Birthday", "===getRawContactId error, contactId is:$contactId")
            }
            return result
        } finally {
            cursor?.close()
        }
    }

    private fun startPickContact(fragment: Fragment?) {
        if (fragment == null) {
            Logger.log("context为空")
        }
        // The picked contact comes back to the fragment's onActivityResult under request code 4.
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        fragment?.startActivityForResult(intent, 4)
    }

    /**
     * The index also becomes isLunar, so callers treat slot 0 as a solar date and slot 1 as a
     * lunar one. The chosen slot must be non-null or the !! throws.
     */
    private fun applyReminderInfo(model: EditBirthdayModel, birthDays: Array<BirthdayDate?>, index: Int) {
        val birthDate = birthDays[index]!!
        model.birthYear = birthDate.year
        // 3333 and 1600 are placeholder years for a birthday without a known year
        if (model.birthYear == 3333 || model.birthYear == DatePickerDialog.NO_YEAR) {
            model.birthYear = 0
        }
        model.birthMonth = birthDate.month
        model.birthDay = birthDate.day
        model.isLeapMonth = birthDate.type
        model.isLunar = index
    }

    fun updateModelDates(context: Context?, model: EditBirthdayModel, contactId: Long) {
        val birthDays = getBirthdayReminders(context, contactId)
        if (birthDays == null) return

        val primaryBirthDate = birthDays[0]
        val secondaryBirthDate = birthDays[1]
        when {
            primaryBirthDate != null && secondaryBirthDate != null -> applyReminderInfo(model, birthDays, 0)
            primaryBirthDate != null -> applyReminderInfo(model, birthDays, 0)
            secondaryBirthDate != null -> applyReminderInfo(model, birthDays, 1)
            else -> model.birthMonth--
        }

        if (model.isLunar == 0) {
            if (model.birthYear == 0) {
                model.birthYear = DatePickerDialog.NO_YEAR
                model.ignoreYear = 1
            } else {
                model.ignoreYear = 0
            }
            // Calendar.set with year, month and day keeps the current time of day from
            // getInstance, so birthDate carries the time the call ran. For example, a slot 0 entry
            // with month 3 arrives here as 2, sets March, and is raised back to 3 below.
            val calendar = Calendar.getInstance()
            calendar.set(model.birthYear, model.birthMonth, model.birthDay)
            if (model.birthYear != 0 && model.birthMonth in 0..11 && model.birthDay != 0) {
                model.birthDate = calendar.timeInMillis
            }
        } else {
            if (model.birthYear == 0) {
                model.birthYear = DatePickerDialog.NO_YEAR
                model.ignoreYear = 1
            } else {
                // Lunar fields go to LunarUtil unchanged, and solarDate[1] is passed straight to
                // Calendar.set as its month field.
                val lunarDate = LunarDate(model.birthYear, model.birthMonth, model.birthDay, model.isLeapMonth)
                val solarDate = LunarUtil.obtain(context).getSolarDateParts(lunarDate)
                val calendar2 = Calendar.getInstance()
                calendar2.set(solarDate[0], solarDate[1], solarDate[2])
                if (solarDate[0] != 0 && solarDate[2] != 0) {
                    model.birthDate = calendar2.timeInMillis
                }
                model.ignoreYear = 0
            }
        }
        // Solar months go back to one-based; lunar months were never lowered, so they stay as
        // read.
        if (model.isLunar != 1) {
            model.birthMonth++
        }
    }

    fun checkSyncAndPickContact(fragment: Fragment?) {
        if (fragment == null) {
            Logger.log("context为空")
        }
        val context = fragment?.context
        // The preference defaults to true when unset. Only when it is off does the user see the
        // auto-sync dialog, whose callback then opens the picker.
        if (!CalendarUtils.getBooleanPreference(fragment?.context, "preferences_auto_sync_birthday", true)) {
            BirthdayUtils.showAutoSyncDialog(context) { _, _ ->
                startPickContact(fragment)
            }
        } else {
            startPickContact(fragment)
        }
    }

    fun getBirthdayText(context: Context?, model: EditBirthdayModel): String {
        val sb = StringBuffer()
        if (model.isLunar == 1) {
            // Lunar text is built only under a Chinese locale; otherwise the buffer stays empty
            // and the method returns an empty string.
            if (DeviceVersion.isChineseLocale()) {
                val lunarUtil = LunarUtil.obtain(context)
                val lunarDate = LunarDate(model.birthYear, model.birthMonth, model.birthDay, model.isLeapMonth)
                val dateText = if (model.ignoreYear == 0) {
                    lunarUtil.formatLunarDate(lunarDate)
                } else {
                    lunarUtil.getMonthOfDate(lunarDate) + lunarUtil.getDayText(model.birthDay)
                }
                if (sb.isNotEmpty()) sb.setLength(0)
                sb.append(dateText)
            }
        } else {
            val formatted = if (model.ignoreYear == 1) {
                String.format("%s", DateUtils.formatDateTime(context, model.birthDate, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_ABBREV_MONTH))
            } else {
                String.format("%s", DateUtils.formatDateTime(context, model.birthDate, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR))
            }
            if (sb.isNotEmpty()) sb.setLength(0)
            sb.append(formatted)
        }

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = model.birthDate
        val year = calendar.get(Calendar.YEAR)

        // A dated birthday whose birthDate is 0 or falls before 1901 yields an empty string.
        // Year-less birthdays skip this check and return the built text.
        return if (model.ignoreYear != 1 && (year < 1901 || model.birthDate == 0L)) {
            ""
        } else {
            sb.toString()
        }
    }
}
