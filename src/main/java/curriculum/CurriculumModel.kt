package curriculum

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import app.reminder.model.CursorModel
import com.syteza.calendar.curriculum.CurriculumTime
import com.syteza.calendar.reminder.ReminderConstants

/**
 *     desc   : 课程表数据库的实体类
 */
data class CurriculumModel(

    var mId: Long = 0L,
    var mCourseId: String = "",
    var mStudentId: String = "",
    var mTitle: String? = null,
    var mRule: String? = null,
    var mAppName: String? = null,
    var mStartDate: Long = 0L,
    var mEndDate: Long = 0L,
    var mAlarmTime: Int = ReminderConstants.CODE_4,
    var mAlarmType: Int = 0,
    var mType: Int = 12,
    var mHasAlarm: Int = 1,
    var mIsLunar: Int = 0,
    var mAppPackage: String? = null,
    var mStatus: Int = 0,
    var mCourseEndDate: Long = 0L,

    var mIsHave: Boolean = false

) : CursorModel<CurriculumModel> {

    override fun toContentValues(): ContentValues {
        val values = ContentValues().apply {
            this.put("Title", mTitle)
            this.put("StartDate", mStartDate)
            this.put("data1", mEndDate)
            this.put("data3", mRule)
            this.put("data4", mAppPackage)
            this.put("data5", mAppName)
            this.put("state", mIsLunar)
            // Always 12, whatever mType holds; sms_id is likewise always -1.
            this.put("type", 12)
            this.put("alarm_type", mAlarmType)
            this.put("HasAlarm", mHasAlarm)
            this.put("alarm_time", mAlarmTime)
            this.put("Description", mStatus)
            this.put("tag", mCourseId)
            this.put("data2", mStudentId)
            this.put("OtherDescription", mCourseEndDate)
            this.put("sms_id", -1)
        }

        return values;
    }

    // Dates, rule and repeat type are taken from the given course time
    fun toContentValuesWithTime(curriculumTime: CurriculumTime): ContentValues {
        val values = ContentValues().apply {
            this.put("Title", mTitle)
            // Start, end, rule, repeat index and course end come from curriculumTime, not from
            // this model's fields.
            this.put("StartDate", curriculumTime.startTime)
            this.put("data1", curriculumTime.endTime)
            this.put("data3", curriculumTime.rule)
            this.put("data4", mAppPackage)
            this.put("data5", mAppName)
            this.put("state", mIsLunar)
            this.put("type", 12)
            this.put("alarm_type", curriculumTime.repeatIndex)
            // An alarm_time of -1 forces HasAlarm to 0, whatever mHasAlarm holds.
            if (mAlarmTime == -1) {
                this.put("HasAlarm", 0)
            } else {
                this.put("HasAlarm", mHasAlarm)
            }
            this.put("alarm_time", mAlarmTime)
            this.put("Description", mStatus)
            this.put("tag", mCourseId)
            this.put("data2", mStudentId)
            this.put("OtherDescription", curriculumTime.endDate)
            this.put("sms_id", -1)
        }

        return values;
    }

    /**
     * 从 cursor中获取数据而生成CurriculumModel.
     * @param cursor  结果游标.
     * @return CurriculumModel.
     */
    @SuppressLint("Range")
    override fun fromCursor(cursor: Cursor?): CurriculumModel {
        // This instance is filled in place and returned; a null cursor leaves it unchanged, with
        // mIsHave false.
        if (cursor == null) {
            return this
        }
        // Only the first row is read. An empty cursor changes no field, but the cursor is still
        // closed.
        if (cursor.moveToFirst()) {
            this.mId = cursor.getLong(cursor.getColumnIndex("_id"))
            this.mStartDate = cursor.getLong(cursor.getColumnIndex("StartDate"))
            this.mEndDate = cursor.getLong(cursor.getColumnIndex("data1"))
            this.mAlarmTime = cursor.getInt(cursor.getColumnIndex("alarm_time"))
            this.mAppName = cursor.getString(cursor.getColumnIndex("data5"))
            this.mAppPackage = cursor.getString(cursor.getColumnIndex("data4"))
            this.mTitle = cursor.getString(cursor.getColumnIndex("Title"))
            this.mAlarmType = cursor.getInt(cursor.getColumnIndex("alarm_type"))
            this.mRule = cursor.getString(cursor.getColumnIndex("data3"))
            this.mIsLunar = cursor.getInt(cursor.getColumnIndex("state"))

            // Optional columns are read only when the cursor has them, since getColumnIndex
            // returns -1 for a missing column. A null tag or data2 becomes "".
            if (cursor.getColumnIndex("tag") >= 0) {
                this.mCourseId =
                    cursor.getString(cursor.getColumnIndex("tag")) ?: ""
            }
            if (cursor.getColumnIndex("Description") >= 0) {
                this.mStatus = cursor.getInt(cursor.getColumnIndex("Description"))
            }
            if (cursor.getColumnIndex("data2") >= 0) {
                this.mStudentId =
                    cursor.getString(cursor.getColumnIndex("data2")) ?: ""
            }
            if (cursor.getColumnIndex("OtherDescription") >= 0) {
                this.mCourseEndDate =
                    cursor.getLong(cursor.getColumnIndex("OtherDescription"))
            }

            this.mHasAlarm = cursor.getInt(cursor.getColumnIndex("HasAlarm"));

            // Set only when a row was read, so callers can tell a match from an empty result.
            this.mIsHave = true;

        }
        // The cursor is closed here, so callers must not use it after this call.
        cursor.close()
        return this
    }
}
