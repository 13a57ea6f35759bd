/*
 * Reads and writes reminder rows through the content provider at
 * CalendarSupportUriManager.LeReminderUri to implement LeReminderDao2. A query hands its cursor to
 * readReminders, which drops some rows and maps each kept row through cursorToReminder and
 * readDataColumns. For every row it also looks up a sync id in CalendarSupportDBHelper under the
 * current user name. Inserts and updates both build their values with toContentValues, which can
 * rewrite type 12 rows or return null to skip them. A null result makes insert return 0 and update
 * write nothing.
 */
package calendar.dao

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.util2.Logger
import app.util2.SystemPropertiesUtil
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil
import com.lenovo.leos.cloud.lcp.common.util.LogUtil
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.CalendarSupportUriManager
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.privatedata.CalendarSupportDBHelper
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil
import com.syteza.calendar.reminder.ReminderConstants
import utils.DateUtils2

class LeReminderDaoImp2 : LeReminderDao2 {
    /**
     * Nullable; query and update skip the provider call when it is null.
     */
    private val resolver: ContentResolver? = ContextUtil.getContext().contentResolver
    /**
     * Read once at construction and used for every SID lookup, so rows are always matched to the
     * user known when this object was made.
     */
    private val userName: String = LSFUtil.getUserName()
    private val leReminderUri: Uri = CalendarSupportUriManager.LeReminderUri

    init {
        Logger.e("syncTest", "LeReminderDaoImp uri:$leReminderUri")
    }

    /**
     * Required columns use getColumnIndexOrThrow, so a cursor lacking any of them throws
     * IllegalArgumentException. The alert_type, tag and data1 to data5 columns are optional and
     * keep their LeReminder defaults when absent.
     */
    private fun cursorToReminder(cursor: Cursor): LeReminder {
        val lr = LeReminder()
        lr.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
        lr.title = cursor.getString(cursor.getColumnIndexOrThrow("Title"))
        lr.startDate = cursor.getLong(cursor.getColumnIndexOrThrow("StartDate"))
        lr.dayOfMonth = cursor.getInt(cursor.getColumnIndexOrThrow("DayOfMonth"))
        lr.hasAlarm = cursor.getInt(cursor.getColumnIndexOrThrow("HasAlarm"))
        lr.description = cursor.getString(cursor.getColumnIndexOrThrow("Description"))
        lr.otherDescription = cursor.getString(cursor.getColumnIndexOrThrow("OtherDescription"))
        lr.cardReminders = cursor.getInt(cursor.getColumnIndexOrThrow("card_reminders"))
        lr.alarmTime = cursor.getInt(cursor.getColumnIndexOrThrow("alarm_time"))
        lr.alarmtype = cursor.getInt(cursor.getColumnIndexOrThrow("alarm_type"))
        lr.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"))
        lr.skipCount = cursor.getInt(cursor.getColumnIndexOrThrow("SkipCount"))
        lr.smsId = cursor.getLong(cursor.getColumnIndexOrThrow("sms_id"))
        lr.flightId = cursor.getString(cursor.getColumnIndexOrThrow("flight_id"))
        lr.fromLocation = cursor.getString(cursor.getColumnIndexOrThrow("from_location"))
        lr.toLocation = cursor.getString(cursor.getColumnIndexOrThrow("to_location"))
        lr.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"))
        lr.nextAlarmTime = cursor.getLong(cursor.getColumnIndexOrThrow("next_alarm_time"))
        lr.org = cursor.getString(cursor.getColumnIndexOrThrow("org"))
        lr.lastModifyTime = cursor.getLong(cursor.getColumnIndexOrThrow("net_last_modified_time"))

        val alertTypeIndex = cursor.getColumnIndex("alert_type")
        if (alertTypeIndex != -1) {
            lr.setAlertType(cursor.getInt(alertTypeIndex))
        }

        val tagIndex = cursor.getColumnIndex("tag")
        if (tagIndex != -1) {
            lr.tag = cursor.getString(tagIndex)
        }

        readDataColumns(lr, cursor)
        // The stored SID is copied only when the lookup gives a non-null, nonzero value, so 0
        // counts as having no SID.
        val sid = CalendarSupportDBHelper.getLeReminderSID(userName, lr.id.toLong())
        if (sid != null && sid != 0L) {
            lr.sid = sid
        }
        return lr
    }

    /**
     * Close failures are logged and swallowed, so the finally block in queryAllLeReminders cannot
     * replace the list being returned with an exception.
     */
    private fun closeCursor(c: Cursor?) {
        try {
            c?.close()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun readDataColumns(lr: LeReminder, cursor: Cursor) {
        val data1 = cursor.getColumnIndex("data1")
        if (data1 != -1) {
            lr.data1 = cursor.getString(data1)
        }
        val data2 = cursor.getColumnIndex("data2")
        if (data2 != -1) {
            lr.data2 = cursor.getString(data2)
        }
        val data3 = cursor.getColumnIndex("data3")
        if (data3 != -1) {
            lr.data3 = cursor.getString(data3)
        }
        val data4 = cursor.getColumnIndex("data4")
        if (data4 != -1) {
            lr.data4 = cursor.getString(data4)
        }
        val data5 = cursor.getColumnIndex("data5")
        if (data5 != -1) {
            lr.data5 = cursor.getString(data5)
        }
    }

    /**
     * A null cursor yields an empty list. Iteration starts from the cursor's current position, so
     * a fresh cursor is read from its first row.
     */
    private fun readReminders(cursor: Cursor?): List<LeReminder> {
        val result: MutableList<LeReminder> = ArrayList()
        // Read once per call, not once per row.
        val isEducation = SystemPropertiesUtil.isEducationEnabled()
        cursor?.let {
            while (it.moveToNext()) {
                val smsIdIndex = it.getColumnIndex("sms_id")
                var smsId = 0
                if (smsIdIndex >= 0) {
                    smsId = it.getInt(smsIdIndex)
                }
                val type = it.getInt(it.getColumnIndexOrThrow("type"))
                // When the sms_id column is missing, smsId stays 0, so this skip applies only to
                // type 1 rows that really carry -12.
                if (type == 1 && smsId == -12) {
                    continue
                }
                if (!isEducation) {
                    result.add(cursorToReminder(it))
                    continue
                }

                // 教育版，planDate!=0的课表过滤掉
                var planDate = "0"
                val data2Index = it.getColumnIndex("data2")
                if (data2Index >= 0) {
                    planDate = it.getString(data2Index) ?: "0"
                }

                // Values that are null, empty or non-numeric count as 0 and are kept. For example,
                // data2 "5" gives 5 > 0, so a type 12 row is dropped, while "abc" gives null, then
                // 0, and the row stays.
                if (type == 12 && planDate.isNotEmpty() && (planDate.toLongOrNull() ?: 0L) > 0L) {
                    continue
                }

                result.add(cursorToReminder(it))
            }
        }
        return result
    }

    /**
     * The reminder must not be null. _id is written only when id > 0, so a new reminder lets the
     * provider assign its id. Returns null to signal that the reminder should not be written at
     * all.
     */
    private fun toContentValues(reminder: LeReminder?): ContentValues? {
        val value = ContentValues()
        if (reminder!!.id > 0) {
            value.put("_id", reminder.id.toLong())
        }
        value.put("Title", reminder.title)
        value.put("StartDate", reminder.startDate)
        value.put("DayOfMonth", reminder.dayOfMonth)
        value.put("HasAlarm", reminder.hasAlarm)
        value.put("Description", reminder.description)
        value.put("OtherDescription", reminder.otherDescription)
        value.put("card_reminders", reminder.cardReminders)
        value.put("alarm_type", reminder.alarmtype)
        value.put("type", reminder.type)
        value.put("SkipCount", reminder.skipCount)
        value.put("sms_id", reminder.smsId.toLong())
        value.put("flight_id", reminder.flightId)
        value.put("from_location", reminder.fromLocation)
        value.put("to_location", reminder.toLocation)
        value.put("state", reminder.state)
        value.put("next_alarm_time", reminder.nextAlarmTime)
        value.put("org", reminder.org)
        value.put("net_last_modified_time", reminder.lastModifyTime)
        value.put("alert_type", reminder.alertType)
        value.put("tag", reminder.tag)

        value.put("data1", reminder.data1)

        // For type 12, alarm_time is put only when it equals INDEX_10_MINUTES, and then it is
        // replaced by INDEX_15_MINUTES. Otherwise the key is left out, so an update keeps the
        // stored alarm time.
        if (reminder.type != 12) {
            value.put("alarm_time", reminder.alarmTime)
            value.put("data2", reminder.data2)
        } else {
            // 将之前设置的提醒，手动改成15分钟
            if (reminder.alarmTime == ReminderConstants.INDEX_10_MINUTES) {
                value.put("alarm_time", ReminderConstants.INDEX_15_MINUTES)
                Logger.info("之前的课程，设置的是提前10分钟进行提醒，在这里手动改成提前15分钟提醒")
            }

            // When OtherDescription parses as a number below 100000000, this put overwrites the
            // earlier OtherDescription entry with DateUtils2.parseDateToMillis of it. Non-numeric
            // text throws, the exception is printed, and the original value stays.
            try {
                val date = reminder.otherDescription
                val dl = date.toLong()
                if (dl < 100000000L) {
                    Logger.debug("之前的课程，修改结束时间")
                    value.put("OtherDescription", DateUtils2.parseDateToMillis(dl))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Outside education mode, a type 12 reminder with both a non-empty data2 and a
            // non-empty tag makes this method return null, so it is neither inserted nor updated.
            if (!SystemPropertiesUtil.isEducationEnabled()) {
                val planDate = reminder.data2
                if (planDate.isNotEmpty() && reminder.tag.isNotEmpty()) {
                    Logger.info("天骄的课程，直接跳过")
                    return null
                }
            }

            value.put("data2", reminder.data2)
        }

        value.put("data3", reminder.data3)
        value.put("data4", reminder.data4)
        value.put("data5", reminder.data5)

        return value
    }

    /**
     * Returns 0 without touching the provider when toContentValues skips the reminder; otherwise
     * returns the id parsed from the last segment of the returned row uri.
     */
    override fun insertLeReminder(reminder: LeReminder?): Long {
        Logger.e("synctest", "reminder insertLeReminder")
        val values = toContentValues(reminder)
        if (values != null) {
            val uri = resolver?.insert(leReminderUri, values)
            return ContentUris.parseId(uri!!)
        }
        return 0L
    }

    override fun queryAllLeReminders(): List<LeReminder> {
        var cursor: Cursor? = null
        try {
            // A null projection returns every column, which cursorToReminder needs. Rows come back
            // ordered by _id.
            cursor = resolver?.query(leReminderUri, null, null, null, "_id")
            return readReminders(cursor)
        } finally {
            closeCursor(cursor)
        }
    }

    override fun updateLeReminder(reminder: LeReminder?): Int {
        // The reminder is dereferenced before the try block, so a null reminder throws to the
        // caller instead of returning 0.
        val uri = ContentUris.withAppendedId(leReminderUri, reminder!!.id.toLong())
        Logger.e("syncTest", "reminder updateLeReminder")
        var result = 0
        // Returns the number of rows the provider reports as updated; a provider exception is
        // logged and 0 is returned.
        try {
            val values = toContentValues(reminder)
            if (values != null) {
                if (resolver != null) {
                    result = resolver.update(uri, values, null, null)
                }
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return result
    }
}
