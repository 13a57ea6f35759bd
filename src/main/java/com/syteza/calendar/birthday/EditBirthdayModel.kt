/*
 * Holds one birthday record while it is edited, mirroring a row whose column names appear in
 * toContentValues and fromCursor. fromCursor fills the fields from the first row, and
 * toContentValues writes them back. rowId, birthDate, importedWithoutBirthday and isHave are never
 * written, so they exist only in memory. equals and hashCode cover every constructor property, so
 * two models are equal only when all fields match.
 */
package com.syteza.calendar.birthday

import android.content.ContentValues
import android.database.Cursor
import app.reminder.model.CursorModel

/**
 * BirthdayHelper reads isLunar and ignoreYear as 0 or 1 flags. Because every field is a var and
 * feeds hashCode, a model must not be changed while it sits in a hash-based collection.
 */
class EditBirthdayModel(
    var rowId: Long = 0L,
    var name: String? = null,
    var rawContactId: Long = 0L,
    var phoneNumber: String? = null,
    var notes: String? = null,
    var sex: Int = 0,
    var birthYear: Int = 0,
    var isLunar: Int = 0,
    var isLeapMonth: Int = 0,
    var alarmType: Int = 0,
    var alertTime: Long = 0L,
    var alertOn: Int = 1,
    var reminders: Int = -1,
    var ignoreYear: Int = 0,
    var importedWithoutBirthday: Boolean = false,
    var birthMonth: Int = 0,
    var birthDay: Int = 0,
    var birthDate: Long = 0L,
    var isHave: Boolean = false
) : CursorModel<EditBirthdayModel> {

    override fun toContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("Name", name)
        contentValues.put("year", birthYear)
        contentValues.put("month", birthMonth)
        contentValues.put("day", birthDay)
        contentValues.put("is_leap_month", isLeapMonth)
        contentValues.put("AlertTime", alertTime)
        contentValues.put("HasAlarm", alertOn)
        contentValues.put("birthday_reminders", reminders)
        contentValues.put("sex", sex)
        contentValues.put("IsLunar", isLunar)
        contentValues.put("ignoreYear", ignoreYear)
        contentValues.put("PhoneNum", phoneNumber)
        contentValues.put("note", notes)
        // A raw contact id of -1 leaves the RawContactId column out of the values entirely.
        if (rawContactId != -1L) {
            contentValues.put("RawContactId", rawContactId)
        }
        contentValues.put("AlertType", alarmType)
        return contentValues
    }

    /**
     * A null cursor returns the model unchanged. Otherwise only the first row is read, and isHave
     * turns true when a row exists. The cursor is closed before returning, so callers must not use
     * it afterwards. rowId and birthDate are not read here; birthDate is set only by
     * BirthdayHelper.updateModelDates.
     */
    override fun fromCursor(cursor: Cursor?): EditBirthdayModel {
        if (cursor == null) {
            return this
        } else {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("Name"))
                rawContactId = cursor.getLong(cursor.getColumnIndex("RawContactId"))
                phoneNumber = cursor.getString(cursor.getColumnIndex("PhoneNum"))
                notes = cursor.getString(cursor.getColumnIndex("note"))
                sex = cursor.getInt(cursor.getColumnIndex("sex"))
                birthYear = cursor.getInt(cursor.getColumnIndex("year"))
                // Year 3333 marks an entry that was imported without a birth date
                if (birthYear != 3333) {
                    birthMonth = cursor.getInt(cursor.getColumnIndex("month"))
                    birthDay = cursor.getInt(cursor.getColumnIndex("day"))
                    importedWithoutBirthday = false
                } else {
                    importedWithoutBirthday = true
                    birthYear = BirthdayUtils.getDefaultYear()
                    birthMonth = 1
                    birthDay = 1
                }
                isLunar = cursor.getInt(cursor.getColumnIndex("IsLunar"))
                isLeapMonth = cursor.getInt(cursor.getColumnIndex("is_leap_month"))
                alarmType = cursor.getInt(cursor.getColumnIndex("AlertType"))
                alertTime = cursor.getLong(cursor.getColumnIndex("AlertTime"))
                alertOn = cursor.getInt(cursor.getColumnIndex("HasAlarm"))
                reminders = cursor.getInt(cursor.getColumnIndex("birthday_reminders"))
                ignoreYear = cursor.getInt(cursor.getColumnIndex("ignoreYear"))
                isHave = true
            }
            cursor.close()
            return this
        }
    }

    /**
     * Compares the same nineteen properties that hashCode combines, in declaration order,
     * returning false at the first difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EditBirthdayModel) {
            return false
        }
        if (rowId != other.rowId) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (rawContactId != other.rawContactId) {
            return false
        }
        if (phoneNumber != other.phoneNumber) {
            return false
        }
        if (notes != other.notes) {
            return false
        }
        if (sex != other.sex) {
            return false
        }
        if (birthYear != other.birthYear) {
            return false
        }
        if (isLunar != other.isLunar) {
            return false
        }
        if (isLeapMonth != other.isLeapMonth) {
            return false
        }
        if (alarmType != other.alarmType) {
            return false
        }
        if (alertTime != other.alertTime) {
            return false
        }
        if (alertOn != other.alertOn) {
            return false
        }
        if (reminders != other.reminders) {
            return false
        }
        if (ignoreYear != other.ignoreYear) {
            return false
        }
        if (importedWithoutBirthday != other.importedWithoutBirthday) {
            return false
        }
        if (birthMonth != other.birthMonth) {
            return false
        }
        if (birthDay != other.birthDay) {
            return false
        }
        return if (birthDate != other.birthDate) false else isHave == other.isHave
    }

    /**
     * Folds the same fields as equals with the usual 31 multiplier, counting null strings as 0 and
     * booleans as 1 or 0, so equal models hash alike.
     */
    override fun hashCode(): Int {
        var result = rowId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + rawContactId.hashCode()
        result = 31 * result + (phoneNumber?.hashCode() ?: 0)
        result = 31 * result + (notes?.hashCode() ?: 0)
        result = 31 * result + sex
        result = 31 * result + birthYear
        result = 31 * result + isLunar
        result = 31 * result + isLeapMonth
        result = 31 * result + alarmType
        result = 31 * result + alertTime.hashCode()
        result = 31 * result + alertOn
        result = 31 * result + reminders
        result = 31 * result + ignoreYear
        result = 31 * result + (if (importedWithoutBirthday) 1 else 0)
        result = 31 * result + birthMonth
        result = 31 * result + birthDay
        result = 31 * result + birthDate.hashCode()
        return 31 * result + (if (isHave) 1 else 0)
    }

    /**
     * Labels use m-prefixed names that differ from the property names; for example, rowId prints
     * as mId and rawContactId as mRawId.
     */
    override fun toString(): String {
        return "EditBirthdayModel(mId=$rowId, mName=$name, mRawId=$rawContactId, " +
                "mPhoneNumber=$phoneNumber, mNotes=$notes, mSex=$sex, mBirthYear=$birthYear, " +
                "mIsLunar=$isLunar, mIsLeapMonth=$isLeapMonth, mAlarmTypes=$alarmType, " +
                "mAlertTime=$alertTime, mAlertOn=$alertOn, mReminders=$reminders, " +
                "mIgnoreYear=$ignoreYear, mImportedWithoutBirthday=$importedWithoutBirthday, " +
                "mBirthMonth=$birthMonth, mBirthDay=$birthDay, mBirthDate=$birthDate, mIsHave=$isHave)"
    }
}
