package com.syteza.calendar.birthday

import android.content.Context
import com.syteza.calendar.provider.CalendarContract2

/**
 * The birthday book as the import and edit paths read it: the stored birthdays (not deleted), the
 * lunar type kept per raw contact (a note saved when a contact's birthday is imported), and the
 * change notice of the birthday table.
 */
object BirthdayStore {
    private const val NOTES = "birthday_contact_notes"

    /**
     * Keeps the lunar type of a raw contact, written when its birthday is imported or synced.
     */
    fun saveContactNote(context: Context, rawContactId: String, lunarType: Long) {
        context.getSharedPreferences(NOTES, Context.MODE_PRIVATE).edit()
            .putLong(rawContactId, lunarType).apply()
    }

    /**
     * The lunar type saved for the raw contact, 0 when none was saved.
     */
    fun getLunarType(context: Context?, rawContactId: Long): Long {
        if (context == null) return 0L
        return context.getSharedPreferences(NOTES, Context.MODE_PRIVATE).getLong("$rawContactId", 0L)
    }

    /**
     * The birthdays that are not deleted, keyed as isBirthdayUnique compares them (name, phone,
     * date, calendar type); null when the table cannot be read.
     */
    fun getBirthdays(context: Context): List<BirthdayDate>? {
        val cursor = context.contentResolver.query(
            CalendarContract2.Birthday.birthdayUri,
            arrayOf("_id", "RawContactId", "Name", "PhoneNum", "year", "month", "day", "IsLunar"),
            "is_deleted = 0", null, "_id ASC"
        ) ?: return null
        val list = ArrayList<BirthdayDate>()
        cursor.use {
            while (it.moveToNext()) {
                val date = BirthdayDate(
                    it.getString(2), it.getString(3), it.getInt(4), it.getInt(5), it.getInt(6),
                    it.getLong(1), 0, it.getLong(0), null
                )
                date.type = it.getInt(7)
                date.rawContactId = it.getLong(1)
                list.add(date)
            }
        }
        return list
    }

    /**
     * Tells the observers of the birthday table (lists, detail screen, widgets) that it changed.
     */
    fun notifyChanged(context: Context?) {
        context?.contentResolver?.notifyChange(CalendarContract2.Birthday.birthdayUri, null)
    }
}
