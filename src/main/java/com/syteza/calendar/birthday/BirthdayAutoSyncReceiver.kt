package com.syteza.calendar.birthday

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.syteza.calendar.utils.CalendarUtils

/**
 * Imports the contacts' birthdays when the auto-sync switch of the special-reminder settings turns
 * on (ACTION_AUTO_SYNC_BIRTHDAY_ON). Each new birthday gets the default birthday reminders;
 * birthdays already in the book are skipped by insertBirthday.
 */
class BirthdayAutoSyncReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val result = goAsync()
        Thread {
            try {
                val reminders = CalendarUtils.getIntPref(context, "key_preference_birthday_time", 1)
                for (id in BirthdayUtils.getBirthdayContactIds(context)) {
                    for (isLunar in 0..1) {
                        val info = BirthdayUtils.getBirthdayInfo(context, id, isLunar) ?: continue
                        info.photoFileId = BirthdayUtils.getPhotoFileId(context, info.contactId)
                        BirthdayUtils.insertBirthday(context, info, reminders, true)
                    }
                }
            } finally {
                result.finish()
            }
        }.start()
    }
}
