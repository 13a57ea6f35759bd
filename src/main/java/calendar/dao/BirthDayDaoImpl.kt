/*
 * Maps BirthDay objects to and from rows of a content provider table at a fixed URI, and builds
 * insert, list and update on that mapping. toContentValues turns a BirthDay into column values for
 * insert and update. Query results pass through readAll, which calls fromCursor for each row;
 * fromCursor fills the data columns via readOptionalData and looks up a sync id through the
 * database helper. The resolver, user name and URI are read once when the object is built and are
 * shared by every call.
 */
package calendar.dao

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil
import com.lenovo.leos.cloud.lcp.common.util.LogUtil
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.CalendarSupportUriManager
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.privatedata.CalendarSupportDBHelper
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil

class BirthDayDaoImpl : BirthDayDao2 {
    /**
     * Fetched once from the application context. Every public method dereferences it with !!, so a
     * null resolver makes each call throw.
     */
    private val resolver: ContentResolver? =
        ContextUtil.getContext().getContentResolver()
    /**
     * Captured at construction and used by fromCursor, with the row id, as the key for the sync id
     * lookup.
     */
    private val userName: String = LSFUtil.getUserName()
    private val uri: Uri = CalendarSupportUriManager.BirthDayUri


    /**
     * Builds the column values shared by insert and update. The argument must be non-null because
     * the first access uses !!. Column names here must match those read back in fromCursor for a
     * record to round-trip.
     */
    private fun toContentValues(birthDay: BirthDay?): ContentValues {
        val values = ContentValues()

        // An id of zero or below counts as unassigned and leaves _id out, so the provider assigns
        // it on insert. A positive id is written explicitly, both on insert and on update.
        if (birthDay!!.getId() > 0) {
            values.put("_id", birthDay.getId())
        }

        values.put("Name", birthDay.getName())
        values.put("note", birthDay.getNote())
        values.put("AlertTime", birthDay.getAlertTime())
        values.put("birthday_reminders", birthDay.getBirthdayReminders())
        values.put("IsLunar", birthDay.getIsLunar())
        values.put("ignoreYear", birthDay.getIgnoreYear())
        values.put(
            "local_last_modified_time",
            birthDay.getLocalLastModifyTime()
        )
        values.put("net_last_modified_time", birthDay.getNetLastModifyTime())
        values.put("HasAlarm", birthDay.getHasAlarm())
        values.put("sex", birthDay.getSex())
        values.put("photo_uri", birthDay.getPhotoUri())
        values.put("next_alarm_time", birthDay.getNextAlarmTime())
        values.put("PhoneNum", birthDay.getPhoneNumber())
        values.put("RawContactId", birthDay.getRawContactId())
        values.put("month", birthDay.getMonth())
        values.put("day", birthDay.getDay())
        values.put("is_deleted", birthDay.getIsDeleted())
        values.put("is_imported", birthDay.getIs_impored())
        values.put(
            "is_system_headicon",
            birthDay.getIsSystemHeadIcon()
        )
        values.put("year", birthDay.getYear())
        values.put("is_leap_month", birthDay.getIsLeapMonth())
        values.put("AlertType", birthDay.getAlertType())
        values.put("data1", birthDay.getData1())
        values.put("data2", birthDay.getData2())
        values.put("data3", birthDay.getData3())
        values.put("data4", birthDay.getData4())
        values.put("data5", birthDay.getData5())

        return values
    }

    /**
     * Reads the cursor's current row into a new BirthDay, so the caller must position the cursor
     * first. Required columns use getColumnIndexOrThrow, so a cursor missing any of them makes
     * this throw.
     */
    private fun fromCursor(cursor: Cursor): BirthDay {
        val birthDay = BirthDay()

        birthDay.setId(
            cursor.getInt(
                cursor.getColumnIndexOrThrow("_id")
            ).toLong()
        )
        birthDay.setName(
            cursor.getString(cursor.getColumnIndexOrThrow("Name"))
        )
        birthDay.setNote(
            cursor.getString(cursor.getColumnIndexOrThrow("note"))
        )
        birthDay.setAlertTime(
            cursor.getLong(cursor.getColumnIndexOrThrow("AlertTime"))
        )
        birthDay.setBirthdayReminders(
            cursor.getInt(
                cursor.getColumnIndexOrThrow("birthday_reminders")
            )
        )
        birthDay.setIsLunar(
            cursor.getInt(cursor.getColumnIndexOrThrow("IsLunar"))
        )
        birthDay.setIgnoreYear(
            cursor.getInt(cursor.getColumnIndexOrThrow("ignoreYear"))
        )
        birthDay.setLocalLastModifyTime(
            cursor.getLong(
                cursor.getColumnIndexOrThrow(
                    "local_last_modified_time"
                )
            )
        )
        birthDay.setNetLastModifyTime(
            cursor.getLong(
                cursor.getColumnIndexOrThrow(
                    "net_last_modified_time"
                )
            )
        )
        birthDay.setHasAlarm(
            cursor.getInt(cursor.getColumnIndexOrThrow("HasAlarm"))
        )
        birthDay.setSex(
            cursor.getInt(cursor.getColumnIndexOrThrow("sex"))
        )
        birthDay.setPhotoUri(
            cursor.getString(
                cursor.getColumnIndexOrThrow("photo_uri")
            )
        )
        birthDay.setNextAlarmTime(
            cursor.getLong(
                cursor.getColumnIndexOrThrow("next_alarm_time")
            )
        )
        birthDay.setPhoneNumber(
            cursor.getString(
                cursor.getColumnIndexOrThrow("PhoneNum")
            )
        )
        birthDay.setRawContactId(
            cursor.getLong(
                cursor.getColumnIndexOrThrow("RawContactId")
            )
        )
        birthDay.setMonth(
            cursor.getInt(cursor.getColumnIndexOrThrow("month"))
        )
        birthDay.setDay(
            cursor.getInt(cursor.getColumnIndexOrThrow("day"))
        )
        birthDay.setIsDeleted(
            cursor.getInt(cursor.getColumnIndexOrThrow("is_deleted"))
        )
        birthDay.setIs_impored(
            cursor.getInt(cursor.getColumnIndexOrThrow("is_imported"))
        )
        birthDay.setYear(
            cursor.getInt(cursor.getColumnIndexOrThrow("year"))
        )
        birthDay.setIsSystemHeadIcon(
            cursor.getInt(
                cursor.getColumnIndexOrThrow(
                    "is_system_headicon"
                )
            )
        )

        // is_leap_month and AlertType are read only when the cursor has them. When they are
        // absent, the BirthDay keeps the values its constructor gave.
        if (cursor.getColumnIndex("is_leap_month") >= 0) {
            birthDay.setIsLeapMonth(
                cursor.getInt(
                    cursor.getColumnIndexOrThrow("is_leap_month")
                )
            )
        }

        if (cursor.getColumnIndex("AlertType") >= 0) {
            birthDay.setAlertType(
                cursor.getInt(
                    cursor.getColumnIndexOrThrow("AlertType")
                )
            )
        }

        readOptionalData(birthDay, cursor)

        // The sync id is not stored in this table; it is fetched from separate storage keyed by
        // user name and row id.
        val sid = CalendarSupportDBHelper.getBirthdaySID(userName, birthDay.getId())
        // A null or zero result means no sync id, and the field is left untouched.
        if (sid != null && sid != 0L) {
            birthDay.setSid(sid)
        }

        return birthDay
    }

    /**
     * Close failures are logged and swallowed so they cannot hide an exception already thrown by
     * the query or the read.
     */
    private fun closeQuietly(cursor: Cursor?) {
        if (cursor != null) {
            try {
                cursor.close()
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        }
    }

    /**
     * getColumnIndex yields -1 for a missing column, so rows from a projection without these
     * columns still load and leave the fields unset.
     */
    private fun readOptionalData(birthDay: BirthDay, cursor: Cursor) {
        val data1Index = cursor.getColumnIndex("data1")
        if (data1Index > -1) {
            birthDay.setData1(cursor.getString(data1Index))
        }

        val data2Index = cursor.getColumnIndex("data2")
        if (data2Index > -1) {
            birthDay.setData2(cursor.getString(data2Index))
        }

        val data3Index = cursor.getColumnIndex("data3")
        if (data3Index > -1) {
            birthDay.setData3(cursor.getString(data3Index))
        }

        val data4Index = cursor.getColumnIndex("data4")
        if (data4Index > -1) {
            birthDay.setData4(cursor.getString(data4Index))
        }

        val data5Index = cursor.getColumnIndex("data5")
        if (data5Index > -1) {
            birthDay.setData5(cursor.getString(data5Index))
        }
    }

    /**
     * Walks the cursor from its current position to the end and maps each row. A null cursor
     * yields an empty list, not null.
     */
    private fun readAll(cursor: Cursor?): MutableList<BirthDay> {
        val birthDays: MutableList<BirthDay> =
            ArrayList<BirthDay>()

        while (cursor != null && cursor.moveToNext()) {
            birthDays.add(fromCursor(cursor))
        }

        return birthDays
    }

    override fun insertBirthDay(
        birthDay: BirthDay?
    ): Long {
        val values = toContentValues(birthDay)
        val insertUri = resolver!!.insert(uri, values)
        // If the provider returns null instead of a row URI, the !! throws rather than returning
        // an id.
        return ContentUris.parseId(insertUri!!)
    }

    /**
     * Lists every row whose is_deleted is 0, sorted by _id ascending.
     */
    override fun queryAllBirthDays(): MutableList<BirthDay> {
        var cursor: Cursor? = null
        try {
            cursor = resolver!!.query(
                uri, null,
                "is_deleted = 0 ", null,
                "_id"
            )
            // readAll drains the cursor completely before the finally block closes it, so the
            // returned list does not depend on the cursor.
            return readAll(cursor)
        } finally {
            // Runs even when the query or the mapping throws. The cursor is still null if query
            // itself failed, and closeQuietly accepts that.
            closeQuietly(cursor)
        }
    }

    override fun updateBirthDay(
        birthDay: BirthDay?
    ): Int {
        // The row is chosen by appending the record's id to the table URI, so the id must already
        // be assigned; the where clause stays null.
        val rowUri = ContentUris.withAppendedId(uri, birthDay!!.getId())
        return resolver!!.update(rowUri, toContentValues(birthDay), null, null)
    }
}
