/*
 * Holds a reminder entry that can be sorted for display and stored as a database row. compareTo
 * orders by alarm flag, then by whether and when the next alarm falls, then by id. toContentValues
 * and fromCursor move the row fields between the object and the database, and fromCursor fills
 * this instance from the first cursor row. nextAlarmTime is neither written nor read there, so it
 * must be set on the object before sorting gives a time order.
 */
package app.reminder.model

import android.content.ContentValues
import android.database.Cursor

class ReminderModel(
    private var id: Long = 0,
    var title: String? = null,
    var rule: String? = null,
    var description: String? = null,
    var startTime: Long = 0,
    var alarmTime: Int = 0,
    var alarmType: Int = 0,
    var alertType: Int = 0,
    private var type: Int = 1,
    var nextAlarmTime: Long = 0,
    var hasAlarm: Int = 1,
    var state: Int = 0,
    var reminders: Int = 0,
    private var allDayCheck: String? = null,
    var isHave: Boolean = false,
) : Comparable<ReminderModel>, CursorModel<ReminderModel> {

    // Enabled alarms first, then those with a pending next alarm (earliest first), then by id.
    override fun compareTo(other: ReminderModel): Int {
        return when {
            // Only the values 0 and 1 are checked here, so any other hasAlarm value skips both
            // branches and falls through to the time checks.
            other.hasAlarm == 0 && this.hasAlarm == 1 -> {
                -1
            }

            other.hasAlarm == 1 && this.hasAlarm == 0 -> {
                1
            }

            // A positive nextAlarmTime counts as pending, and 0 or a negative value counts as
            // none.
            other.nextAlarmTime <= 0 && this.nextAlarmTime > 0 -> {
                -1
            }

            other.nextAlarmTime > 0 && this.nextAlarmTime <= 0 -> {
                1
            }

            else -> when {
                // For example, two enabled items with nextAlarmTime 200 and 500 give -1 for the
                // 200 one, so it sorts first. Two non-pending values of 0 and -5 still order -5
                // before 0.
                other.nextAlarmTime != this.nextAlarmTime -> {
                    if (this.nextAlarmTime < other.nextAlarmTime) {
                        -1
                    } else {
                        1
                    }
                }

                // Equal ids give 0, as does comparing an object with itself.
                this.id < other.id -> {
                    -1
                }

                this.id > other.id -> {
                    1
                }

                else -> {
                    // A result of 0 needs only matching hasAlarm, nextAlarmTime and id, so it does
                    // not imply equals is true, and sorted sets would treat such objects as one.
                    0
                }
            }
        }
    }

    override fun toContentValues(): ContentValues {
        // card_reminders, OtherDescription and nextAlarmTime are not written, sms_id is fixed at
        // -1, and id and isHave are not stored.
        val values = ContentValues()
        values.put("Title", title)
        values.put("StartDate", startTime)
        values.put("data1", allDayCheck)
        values.put("type", type)
        values.put("data3", rule)
        values.put("Description", description)
        values.put("state", state)
        values.put("HasAlarm", hasAlarm)
        values.put("alert_type", alertType)
        values.put("alarm_time", alarmTime)
        values.put("alarm_type", alarmType)
        values.put("sms_id", -1)
        return values
    }

    override fun fromCursor(cursor: Cursor?): ReminderModel {
        // A null cursor returns this unchanged and unclosed.
        cursor ?: return this
        // Only the first row is read, including card_reminders, which toContentValues does not
        // write, and an empty cursor leaves isHave false.
        if (cursor.moveToFirst()) {
            this.title = cursor.getString(cursor.getColumnIndex("Title"))
            this.hasAlarm = cursor.getInt(cursor.getColumnIndex("HasAlarm"))
            this.type = cursor.getInt(cursor.getColumnIndex("type"))
            this.startTime = cursor.getLong(cursor.getColumnIndex("StartDate"))
            this.reminders = cursor.getInt(cursor.getColumnIndex("card_reminders"))
            this.alarmTime = cursor.getInt(cursor.getColumnIndex("alarm_time"))
            this.alarmType = cursor.getInt(cursor.getColumnIndex("alarm_type"))
            this.rule = cursor.getString(cursor.getColumnIndex("data3"))
            this.state = cursor.getInt(cursor.getColumnIndex("state"))
            this.description = cursor.getString(cursor.getColumnIndex("Description"))
            this.alertType = cursor.getInt(cursor.getColumnIndex("alert_type"))
            this.allDayCheck = cursor.getString(cursor.getColumnIndex("data1"))
            this.isHave = true
        }
        // The cursor is closed on both branches, so the caller cannot reuse it.
        cursor.close()
        return this
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReminderModel) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (rule != other.rule) return false
        if (description != other.description) return false
        if (startTime != other.startTime) return false
        if (alarmTime != other.alarmTime) return false
        if (alarmType != other.alarmType) return false
        if (alertType != other.alertType) return false
        if (type != other.type) return false
        if (nextAlarmTime != other.nextAlarmTime) return false
        if (hasAlarm != other.hasAlarm) return false
        if (state != other.state) return false
        if (reminders != other.reminders) return false
        if (allDayCheck != other.allDayCheck) return false
        if (isHave != other.isHave) return false

        return true
    }

    /**
     * The hash includes nextAlarmTime, so updating it on an object already in a hash-based set or
     * map changes the hash it is filed under.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (rule?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + startTime.hashCode()
        result = 31 * result + alarmTime.hashCode()
        result = 31 * result + alarmType.hashCode()
        result = 31 * result + alertType.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + nextAlarmTime.hashCode()
        result = 31 * result + hasAlarm.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + reminders.hashCode()
        result = 31 * result + (allDayCheck?.hashCode() ?: 0)
        result = 31 * result + (if (isHave) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ReminderModel(mId=$id, mTitle=$title, mRule=$rule, mDescription=$description, mStartTime=$startTime, mAlarmTime=$alarmTime, mAlarmType=$alarmType, mAlertType=$alertType, mType=$type, mNextAlarmTime=$nextAlarmTime, mHasAlarm=$hasAlarm, mState=$state, mReminders=$reminders, mIsAllDayCheck=$allDayCheck, mIsHave=$isHave)"
    }

}
