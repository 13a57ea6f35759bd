/*
 * Maps a course-schedule record to and from a database row whose generic columns (Title,
 * StartDate, data1 to data5, tag, Description, OtherDescription) carry the course fields.
 * toContentValues writes the model's own dates and rule. toContentValuesWithTime takes dates, rule
 * and repeat index from a CurriculumTime instead. fromCursor fills this same instance from the
 * first row of a cursor, closes the cursor and sets isHave once a row has been read.
 */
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

    var id: Long = 0L,
    var courseId: String = "",
    var studentId: String = "",
    var title: String? = null,
    var rule: String? = null,
    var appName: String? = null,
    var startDate: Long = 0L,
    var endDate: Long = 0L,
    var alarmTime: Int = ReminderConstants.INDEX_15_MINUTES,
    var alarmType: Int = 0,
    var type: Int = 12,
    var hasAlarm: Int = 1,
    var isLunar: Int = 0,
    var appPackage: String? = null,
    var status: Int = 0,
    var courseEndDate: Long = 0L,

    var isHave: Boolean = false

) : CursorModel<CurriculumModel> {

    /**
     * endDate goes to data1, rule to data3, studentId to data2, courseId to tag, status to
     * Description and courseEndDate to OtherDescription. fromCursor reads these same columns back,
     * so the two mappings must change together.
     */
    override fun toContentValues(): ContentValues {
        val values = ContentValues().apply {
            this.put("Title", title)
            this.put("StartDate", startDate)
            this.put("data1", endDate)
            this.put("data3", rule)
            this.put("data4", appPackage)
            this.put("data5", appName)
            this.put("state", isLunar)
            // Always 12, whatever type holds; sms_id is likewise always -1.
            this.put("type", 12)
            this.put("alarm_type", alarmType)
            this.put("HasAlarm", hasAlarm)
            this.put("alarm_time", alarmTime)
            this.put("Description", status)
            this.put("tag", courseId)
            this.put("data2", studentId)
            this.put("OtherDescription", courseEndDate)
            this.put("sms_id", -1)
        }

        return values;
    }

    // Dates, rule and repeat type are taken from the given course time
    fun toContentValuesWithTime(curriculumTime: CurriculumTime): ContentValues {
        val values = ContentValues().apply {
            this.put("Title", title)
            this.put("StartDate", curriculumTime.startTime)
            this.put("data1", curriculumTime.endTime)
            this.put("data3", curriculumTime.rule)
            this.put("data4", appPackage)
            this.put("data5", appName)
            this.put("state", isLunar)
            this.put("type", 12)
            // Here alarm_type comes from the time's repeatIndex, not from alarmType.
            this.put("alarm_type", curriculumTime.repeatIndex)
            // An alarm_time of -1 forces HasAlarm to 0, whatever hasAlarm holds.
            if (alarmTime == -1) {
                this.put("HasAlarm", 0)
            } else {
                this.put("HasAlarm", hasAlarm)
            }
            this.put("alarm_time", alarmTime)
            this.put("Description", status)
            this.put("tag", courseId)
            this.put("data2", studentId)
            // data1 gets the time's endTime, while OtherDescription gets its endDate.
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
        // isHave false.
        if (cursor == null) {
            return this
        }
        // Only the first row is read. An empty cursor leaves every field, isHave included, as it
        // was.
        if (cursor.moveToFirst()) {
            // These columns are read without first checking that they are in the result, unlike
            // the four guarded columns below.
            this.id = cursor.getLong(cursor.getColumnIndex("_id"))
            this.startDate = cursor.getLong(cursor.getColumnIndex("StartDate"))
            this.endDate = cursor.getLong(cursor.getColumnIndex("data1"))
            this.alarmTime = cursor.getInt(cursor.getColumnIndex("alarm_time"))
            this.appName = cursor.getString(cursor.getColumnIndex("data5"))
            this.appPackage = cursor.getString(cursor.getColumnIndex("data4"))
            this.title = cursor.getString(cursor.getColumnIndex("Title"))
            this.alarmType = cursor.getInt(cursor.getColumnIndex("alarm_type"))
            this.rule = cursor.getString(cursor.getColumnIndex("data3"))
            this.isLunar = cursor.getInt(cursor.getColumnIndex("state"))

            // Optional columns are read only when present, so a projection without them keeps the
            // current values. A null tag or data2 becomes the empty string.
            if (cursor.getColumnIndex("tag") >= 0) {
                this.courseId =
                    cursor.getString(cursor.getColumnIndex("tag")) ?: ""
            }
            if (cursor.getColumnIndex("Description") >= 0) {
                this.status = cursor.getInt(cursor.getColumnIndex("Description"))
            }
            if (cursor.getColumnIndex("data2") >= 0) {
                this.studentId =
                    cursor.getString(cursor.getColumnIndex("data2")) ?: ""
            }
            if (cursor.getColumnIndex("OtherDescription") >= 0) {
                this.courseEndDate =
                    cursor.getLong(cursor.getColumnIndex("OtherDescription"))
            }

            this.hasAlarm = cursor.getInt(cursor.getColumnIndex("HasAlarm"));

            this.isHave = true;

        }
        // The cursor is closed whether or not a row was found, so callers must not use it
        // afterward. The null case returns earlier.
        cursor.close()
        return this
    }
}
