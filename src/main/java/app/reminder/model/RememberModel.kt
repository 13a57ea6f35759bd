/*
 * Converts a remember entry between a database row and ContentValues under the CursorModel
 * contract. Writing stores the title, dates, description, reminders, state, alarm flag and alert
 * type, but it pins type, alarm_type, alarm_time and sms_id to constants. Reading from the first
 * cursor row restores more fields than are written, including alarm_time. A found row sets isHave,
 * and equals and hashCode compare every constructor field.
 */
package app.reminder.model

import android.content.ContentValues
import android.database.Cursor

/**
 * id and isHave never reach the ContentValues, and id is not read back either.
 */
class RememberModel(
    private var id: Long = 0,
    var title: String? = null,
    var description: String? = null,
    var startTime: Long = 0,
    private var type: Int = 5,
    var hasAlarm: Int = 1,
    var reminders: Int = -1,
    private var alarmTime: Int = 0,
    var alertType: Int = 1,
    private var allDayCheck: String? = "",
    var state: Int = 0,
    var isHave: Boolean = false
) : CursorModel<RememberModel> {

    override fun toContentValues(): ContentValues {
        // type goes out as 4 and alarm_type as 6 whatever the type field holds, and alarm_time is
        // always 0, so the alarmTime field is not used here.
        val values = ContentValues()
        values.put("Title", title)
        values.put("OtherDescription", "")
        values.put("StartDate", startTime)
        values.put("data1", allDayCheck)
        values.put("alarm_type", 6)
        values.put("type", 4)
        values.put("card_reminders", reminders)
        values.put("Description", description)
        values.put("state", state)
        values.put("alarm_time", 0)
        values.put("HasAlarm", hasAlarm)
        values.put("alert_type", alertType)
        values.put("sms_id", -1)
        return values
    }

    override fun fromCursor(cursor: Cursor?): RememberModel {
        // With a null cursor nothing changes and no cursor is closed.
        cursor ?: return this
        // Only the first row is read, and an empty result leaves all fields and isHave untouched.
        if (cursor.moveToFirst()) {
            this.title = cursor.getString(cursor.getColumnIndex("Title"))
            this.hasAlarm = cursor.getInt(cursor.getColumnIndex("HasAlarm"))
            this.type = cursor.getInt(cursor.getColumnIndex("type"))
            this.startTime = cursor.getLong(cursor.getColumnIndex("StartDate"))
            this.reminders = cursor.getInt(cursor.getColumnIndex("card_reminders"))
            this.description =
                cursor.getString(cursor.getColumnIndex("Description"))
            this.allDayCheck = cursor.getString(cursor.getColumnIndex("data1"))
            // These three columns are read here but not by CountDownModel, while alarm_type is
            // written but not read back.
            state = cursor.getInt(cursor.getColumnIndex("state"))
            alertType = cursor.getInt(cursor.getColumnIndex("alert_type"))
            alarmTime = cursor.getInt(cursor.getColumnIndex("alarm_time"))
            isHave = true
        }
        // The cursor is closed whether or not a row was found, so the caller cannot use it after
        // this call.
        cursor.close()
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RememberModel) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (startTime != other.startTime) return false
        if (type != other.type) return false
        if (hasAlarm != other.hasAlarm) return false
        if (reminders != other.reminders) return false
        if (alarmTime != other.alarmTime) return false
        if (alertType != other.alertType) return false
        if (allDayCheck != other.allDayCheck) return false
        if (state != other.state) return false
        if (isHave != other.isHave) return false

        return true
    }

    /**
     * Hashes the same fields that equals compares, so equal models get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + startTime.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + hasAlarm.hashCode()
        result = 31 * result + reminders.hashCode()
        result = 31 * result + alarmTime.hashCode()
        result = 31 * result + alertType.hashCode()
        result = 31 * result + (allDayCheck?.hashCode() ?: 0)
        result = 31 * result + state.hashCode()
        result = 31 * result + (if (isHave) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "RememberModel(mId=$id, mTitle=$title, mDescription=$description, mStartTime=$startTime, mType=$type, mHasAlarm=$hasAlarm, mReminders=$reminders, mAlarmTime=$alarmTime, mAlertType=$alertType, mIsAllDayCheck=$allDayCheck, mState=$state, mIsHave=$isHave)"
    }

}
