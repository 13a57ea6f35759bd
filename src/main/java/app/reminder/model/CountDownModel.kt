/*
 * Maps a countdown entry between a database row and ContentValues through the CursorModel
 * contract. toContentValues builds a row from the fields plus fixed columns. fromCursor fills this
 * same instance from the first cursor row and sets isHave once a row is found. equals, hashCode
 * and toString cover every constructor field, including id and isHave.
 */
package app.reminder.model

import android.content.ContentValues
import android.database.Cursor

/**
 * id is never read from or written to a row, so it keeps the constructor value.
 */
class CountDownModel(
    private var id: Long = 0,
    var title: String? = null,
    var description: String? = null,
    var startTime: Long = 0,
    private var type: Int = 5,
    var hasAlarm: Int = 1,
    var reminders: Int = -1,
    private var allDayCheck: String? = "",
    var isHave: Boolean = false,
) : CursorModel<CountDownModel> {

    override fun toContentValues(): ContentValues {
        // OtherDescription, state, alarm_time and sms_id get fixed values on every write, and id
        // and isHave are not stored.
        val values = ContentValues()
        values.put("Title", title)
        values.put("StartDate", startTime)
        values.put("data1", allDayCheck)
        values.put("OtherDescription", "")
        values.put("type", type)
        values.put("Description", description)
        values.put("HasAlarm", hasAlarm)
        values.put("state", 0)
        values.put("card_reminders", reminders)
        values.put("alarm_time", 0)
        values.put("sms_id", -1)
        return values
    }

    override fun fromCursor(cursor: Cursor?): CountDownModel {
        // A null cursor returns this unchanged and closes nothing.
        cursor ?: return this
        // Only the first row is read, and an empty cursor leaves the fields and isHave as they
        // were.
        if (cursor.moveToFirst()) {
            this.title = cursor.getString(cursor.getColumnIndex("Title"))
            this.hasAlarm = cursor.getInt(cursor.getColumnIndex("HasAlarm"))
            this.type = cursor.getInt(cursor.getColumnIndex("type"))
            this.startTime =
                cursor.getLong(cursor.getColumnIndex("StartDate"))
            this.reminders =
                cursor.getInt(cursor.getColumnIndex("card_reminders"))
            this.description =
                cursor.getString(cursor.getColumnIndex("Description"))
            allDayCheck =
                cursor.getString(cursor.getColumnIndex("data1"))
            isHave = true
        }
        // The cursor is closed on both branches, so callers must not use it afterwards.
        cursor.close()
        return this
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CountDownModel) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (startTime != other.startTime) return false
        if (type != other.type) return false
        if (hasAlarm != other.hasAlarm) return false
        if (reminders != other.reminders) return false
        if (allDayCheck != other.allDayCheck) return false
        if (isHave != other.isHave) return false

        return true
    }

    /**
     * Folds each field in with multiplier 31 and wraps on Int overflow; changing a field after
     * insertion into a hash-based collection changes the hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + startTime.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + hasAlarm.hashCode()
        result = 31 * result + reminders.hashCode()
        result = 31 * result + (allDayCheck?.hashCode() ?: 0)
        result = 31 * result + (if (isHave) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "CountDownModel(mId=$id, mTitle=$title, mDescription=$description, mStartTime=$startTime, mType=$type, mHasAlarm=$hasAlarm, mReminders=$reminders, mIsAllDayCheck=$allDayCheck, mIsHave=$isHave)"
    }

}
