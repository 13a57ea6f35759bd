package app.calendar.course

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.util2.Logger
import app.util2.SystemPropertiesUtil
import com.syteza.calendar.curriculum.CurriculumTime
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.utils.PermissionUtils
import com.syteza.calendar.widget.curriculum.CurriculumWidgetUpdater
import curriculum.CurriculumModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.calendar.model.Course
import utils.DateUtils2
import utils.LenovoIdManager
import utils.RecurrenceUtils
import calendar.network.CalendarNetwork
import curriculum.search.CurriculumUtils

class CourseToCurriculum(private val context: Context?) {
    
    companion object {
        private const val TAG = "CourseToCurriculum"
        private const val STATUS_ADD_OR_UPDATE = 5
    }
    
    private val resolver: ContentResolver? = context?.contentResolver
    private var curriculumUri: Uri = CalendarContract2.Event2.curriculumUri

    /**
     * 检查是否有日历权限
     */
    private fun checkCalendarPermission(): Boolean {
        // Either read or write calendar permission is enough for the updates in this class to
        // proceed.
        return PermissionUtils.hasPermission(context, android.Manifest.permission.WRITE_CALENDAR) || PermissionUtils.hasPermission(context, android.Manifest.permission.READ_CALENDAR)
    }

    @SuppressLint("Range")
    private fun removeStaleCourses(courseList: List<Course>) {
        // An empty list never purges anything, because every row would otherwise count as stale.
        if (resolver == null || courseList.isEmpty()) return
        
        // Only rows whose data2 holds the current user id are checked, so other users' courses are
        // untouched.
        val userId = LenovoIdManager.getUserId().toString()
        Logger.info(TAG, "clearCourse: $userId")
        val selection = "data2=?"
        val selectionArgs = arrayOf(userId)
        val cursor = resolver.query(CalendarContract2.Event2.curriculumUri, null, selection, selectionArgs, null) ?: return
        val removeList = mutableListOf<Long>()
        Logger.info(TAG, "clearCourse 个数: ：" + cursor.count)
        
        while (cursor.moveToNext()) {
            var tag = ""
            var id: Long = 0
            try {
                tag = cursor.getString(cursor.getColumnIndex("tag")) ?: ""
                id = cursor.getLong(cursor.getColumnIndex("_id"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var exists = false
            for (course in courseList) {
                // tag holds the server course id as a string, so it is compared with
                // course.id.toString().
                if (tag == course.id.toString()) {
                    exists = true
                }
            }
            if (!exists) {
                val title = cursor.getString(cursor.getColumnIndex("Title"))
                removeList.add(id)
                Logger.info(TAG, "clearCourse: 服务端已经删除的课程：$title")
            }
        }
        // Deletions run after the whole scan, while the cursor is still open.
        for (courseId in removeList) {
            Logger.info(TAG, "insertCourseList: courseId:$courseId")
            purgeCurriculum(courseId)
        }
        cursor.close()
    }

    /**
     * 更新课程状态
     */
    private fun updateCourseIds(id: String?, studentId: String?, cursorToModel: CurriculumModel?): Int {
        if (id == null || studentId == null || cursorToModel == null || resolver == null) {
            Logger.info(TAG, "updateAddCourse: 更新本地失败 id:$id   studentId:$studentId   cursorToModel:$cursorToModel    resolver:$resolver")
            return 0
        }
        Logger.info(TAG, "updateAddCourse: 更新 id:$id   studentId:$studentId   cursorToModel:$cursorToModel    resolver:$resolver")
        // The row is addressed by the local id, while courseId and studentId receive the server
        // ids.
        val updateUri = Uri.parse(CalendarContract2.Event2.curriculumUri.toString() + "/" + cursorToModel.id)

        cursorToModel.status = STATUS_ADD_OR_UPDATE
        cursorToModel.courseId = id
        cursorToModel.studentId = studentId
        // Without permission the model fields are already changed in memory but nothing is
        // written, and 0 is returned.
        if (checkCalendarPermission()) {
            val updateRows = resolver.update(updateUri, cursorToModel.toContentValues(), null, null)
            Logger.info(TAG, "updateAddCourse: updateRows:$updateRows")
            return updateRows
        }
        return 0
    }

    /**
     * 仅仅保存到本地
     */
    fun insertCourse(cursorToModel: CurriculumModel?, curriculum: CurriculumTime?): Uri? {
        if (cursorToModel == null || curriculum == null || resolver == null) return null
        // Rows saved here carry status 10 and the current user id as studentId. Status 5 is
        // written only by updateCourseIds, markCourseSynced or syncCourseList.
        cursorToModel.status = 10

        cursorToModel.studentId = LenovoIdManager.getUserId().toString()
        
        val addUri = resolver.insert(curriculumUri, cursorToModel.toContentValuesWithTime(curriculum))
        CurriculumWidgetUpdater.update(context)
        Logger.info(TAG, "addCourse: addUri:$addUri   $cursorToModel")
        return addUri
    }

    /**
     * 添加课程到服务端，成功后更新本地记录
     */
    suspend fun addCourse(context: Context, cursorToModel: CurriculumModel?): Course? {
        val courseName = cursorToModel?.title
        // A null or empty title returns null without a network call. TextUtils.isEmpty does not
        // treat whitespace as empty.
        if (cursorToModel == null || courseName == null || TextUtils.isEmpty(courseName)) return null
        Logger.info(TAG, "addCourse: cursorToModel:$cursorToModel")
        val apiResult = CalendarNetwork.addCourseList(
            context,
            courseName,
            null,
            cursorToModel.startDate,
            cursorToModel.endDate,
            DateUtils2.toDateNumber(cursorToModel.courseEndDate),
            CourseValues.toRepeatCode(cursorToModel.alarmType),
            cursorToModel.rule ?: "",
            CourseValues.alarmTimeToRemindValue(cursorToModel.alarmTime),
            cursorToModel.appName,
            cursorToModel.appPackage
        )
        Logger.info(TAG, "addCourse:mAlarmTime:${cursorToModel.alarmTime} code:$apiResult")
        if (apiResult != null && apiResult.code == 200) {
            // The row count from the local update is ignored, so the server course is returned
            // even if no local row changed.
            updateCourseIds(apiResult.data.id.toString(), apiResult.data.studentId.toString(), cursorToModel)
            return apiResult.data
        }
        return null
    }

    fun deleteCourse(id: Long, cursorToModel: CurriculumModel?): Boolean {
        if (cursorToModel == null || resolver == null) return false

        // Rows are deleted outright when education is disabled or either server id is an empty
        // string. Otherwise they are only flagged with status 20 and kept.
        if (!SystemPropertiesUtil.isEducationEnabled() || cursorToModel.studentId == "" || cursorToModel.courseId == "") {
            purgeCurriculum(id)
            return true
        }
        val updateUri: Uri = Uri.parse(CalendarContract2.Event2.curriculumUri.toString() + "/" + id)
        
        cursorToModel.status = 20
        if (checkCalendarPermission()) {
            val updateRows = resolver.update(updateUri, cursorToModel.toContentValues(), null, null)
            Logger.info(TAG, "deleteCourse 本地删除标志位: updateRows:$updateRows")
            // True only if at least one row took the flag. Without calendar permission nothing is
            // written and this returns false.
            return updateRows > 0
        }
        return false
    }

    /**
     * 进行网络删除
     */
    suspend fun deleteCurriculum(courseId:String?):Boolean{
        // Without a context or a course id, no request is made.
        if(context==null||courseId==null)return false
        val result= CalendarNetwork.deleteCourseDetails(context,courseId)
        Logger.info(TAG,"deleteCurriculum: result:${result?.code}")
        if(result!=null&&result.code==200){
            return true
        }
        return false
    }

    /**
     * 本地删除
     */
    fun purgeCurriculum(id: Long?): Boolean {
        // This deletes through CurriculumUtils and is true only when at least one row was removed.
        if (id == null || context == null) return false

        val result = CurriculumUtils.deleteEvent(context, id)
        Logger.info(TAG, "deleteCurriculum 真正删除: result:$result")
        return result > 0
    }

    suspend fun queryCourses(
        startYear: Int,
        startMonth: Int,
        startDay: Int,
        endYear: Int,
        endMonth: Int,
        endDay: Int,
        minTime: Long = 0
    ): Pair<List<Course>, Boolean>? {
        // Each date is converted to milliseconds before the request, and minTime defaults to 0.
        val startTime = DateUtils2.toMillis(startYear, startMonth, startDay)
        val endTime = DateUtils2.toMillis(endYear, endMonth, endDay)
        return CalendarNetwork.getCourseList(context ?: return null, startTime, endTime, minTime)
    }

    /**
     * 同步课程表。若本地存在不进行添加
     */
    @SuppressLint("Range")
    fun syncCourseList(courseList: List<Course>): Boolean {
        // An empty list returns false before anything runs, so an empty server response never
        // clears local courses.
        if (resolver == null || courseList.isEmpty()) return false

        var count = 0
        val uriList = mutableListOf<Uri?>()
        
        for (course in courseList) {
            Logger.debug(TAG, "insertCourseList: courseList:$course")
            val selection = "tag=?"
            val selectionArgs = arrayOf(course.id.toString())
            val cursor = resolver.query(
                CalendarContract2.Event2.curriculumUri,
                null,
                selection,
                selectionArgs,
                null
            )
            var reminderId = -1
            if (cursor != null && cursor.count > 0) {
                // When several rows share the tag, reminderId ends as the last row's _id, while
                // the fields compared below come from the first row.
                while (cursor.moveToNext()) {
                    reminderId = cursor.getInt(cursor.getColumnIndex("_id"))
                }
                Logger.debug(TAG, "insertCourseList: reminderId:$reminderId")
                // A row whose _id reads -1, or a cursor that cannot move to its first row, falls
                // through to a fresh insert.
                if (reminderId != -1 && cursor.moveToFirst()) {
                    val mStartDate = cursor.getLong(cursor.getColumnIndex("StartDate"))
                    val mEndDate = cursor.getLong(cursor.getColumnIndex("data1"))
                    val mAlarmTime = cursor.getInt(cursor.getColumnIndex("alarm_time"))
                    val mTitle = cursor.getString(cursor.getColumnIndex("Title"))
                    val mAlarmType = cursor.getInt(cursor.getColumnIndex("alarm_type"))
                    // Null rule, package and app columns read as empty strings, so they compare
                    // equal to empty server values.
                    var mRule = cursor.getString(cursor.getColumnIndex("data3")) ?: ""
                    val mHasAlarm = cursor.getInt(cursor.getColumnIndex("HasAlarm"))
                    
                    var mCurriculumPackageName = cursor.getString(cursor.getColumnIndex("data4")) ?: ""
                    var mCurriculumAppName = cursor.getString(cursor.getColumnIndex("data5")) ?: ""
                    
                    Logger.log("insertCourseList packageName:" + mCurriculumPackageName + " name:" + course.packageName + " appName:" + mCurriculumAppName + " name:" + course.appName)
                    // The server flag is stored inverted: course.hasAlarm 0 becomes local HasAlarm
                    // 1, and any other value becomes 0.
                    val hasAlarm = if (course.hasAlarm == 0L) 1 else 0
                    
                    Logger.info(TAG, "insertCourseList: mStartDate:" + mStartDate / 1000 + "   " + DateUtils2.parseDateTimeToMillis(course.startDate, course.startTime) / 1000 + "   " + (mStartDate / 1000 == DateUtils2.parseDateTimeToMillis(course.startDate, course.startTime) / 1000))
                    Logger.info(TAG, "insertCourseList: mEndDate:" + mEndDate / 1000 + "   " + DateUtils2.parseDateTimeToMillis(course.startDate, course.endTime) / 1000 + "   " + (mEndDate / 1000 == DateUtils2.parseDateTimeToMillis(course.startDate, course.endTime) / 1000))
                    Logger.info(TAG, "insertCourseList: mTitle:" + mTitle + "   " + course.title + "   " + (mTitle == course.title))
                    val rRule = RecurrenceUtils.toRRule(course.rule)
                    Logger.info(TAG, "insertCourseList: mRule:" + mRule + "   " + rRule + "   " + (mRule == rRule))
                    Logger.info(TAG, "insertCourseList: alarmType:" + mAlarmType + "   " + CourseValues.toAlarmType(course.alarmType) + "   " + (mAlarmType == CourseValues.toAlarmType(course.alarmType)))
                    Logger.info(TAG, "insertCourseList: alarmTime:" + mAlarmTime + "   " + CourseValues.remindValueToAlarmTime(course.remindValue) + "   " + (mAlarmTime == CourseValues.remindValueToAlarmTime(course.remindValue)))
                    
                    // Start and end are compared in whole seconds, so millisecond differences
                    // alone never trigger an update. Both local times are checked against
                    // course.startDate, the start with startTime and the end with endTime.
                    if (mTitle != course.title || mStartDate / 1000 != DateUtils2.parseDateTimeToMillis(course.startDate, course.startTime) / 1000 || mEndDate / 1000 != DateUtils2.parseDateTimeToMillis(course.startDate, course.endTime) / 1000 || mRule != rRule || mAlarmType != CourseValues.toAlarmType(course.alarmType) || mHasAlarm != hasAlarm || mAlarmTime != CourseValues.remindValueToAlarmTime(course.remindValue) || (mCurriculumPackageName != course.packageName || mCurriculumAppName != course.appName)) {
                        val updateUri: Uri = Uri.parse(CalendarContract2.Event2.curriculumUri.toString() + "/" + reminderId)
                        // 服务端未给出时保留本地的应用信息
                        if (course.packageName.isBlank()) {
                            course.packageName = mCurriculumPackageName
                        }

                        if (course.appName.isBlank()) {
                            course.appName = mCurriculumAppName
                        }

                        // The stored status is read from the Description column and kept when
                        // positive, so a pending status such as 10, 20 or 30 survives the sync.
                        // Only zero or negative becomes 5.
                        var status = cursor.getInt(cursor.getColumnIndex("Description"))
                        if (status <= 0)  status = STATUS_ADD_OR_UPDATE

                        Logger.log("insertCourseList update status:$status")
                        val values: ContentValues = CourseValues.toContentValues(course, status)

                        try {
                            // count is overwritten for each course, so after the loop it holds
                            // only the row count of the last update attempted.
                            count = resolver.update(updateUri, values, null, null)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        Logger.debug(TAG, "insertCourseList: 已存在此课程:$reminderId,进行修改:$count  appName:${course.appName}  packageName：${course.packageName}")
                    } else {
                        Logger.debug(TAG, "insertCourseList: 家长端没有修改，所以本地不修改")
                    }
                    cursor.close()
                } else {
                    cursor.close()
                    uriList.add(resolver.insert(curriculumUri, CourseValues.toContentValues(course)))
                    Logger.info(TAG, "insertCourseList: 课程id为空，应该添加")
                }
            } else {
                cursor?.close()
                uriList.add(resolver.insert(curriculumUri, CourseValues.toContentValues(course)))
                Logger.info(TAG, "insertCourseList: 本地不存在此课程,进行添加")
            }
        }
        
        // This is false only if some insert returned null. With no inserts at all it stays true.
        var result = true
        for (uri in uriList) {
            if (uri == null) result = false
        }
        
        // Stale rows are removed after the inserts, so rows just added with a listed tag are kept.
        removeStaleCourses(courseList)

        // This branch only logs.
        if (!uriList.isEmpty() || count > 0) {
            Logger.info(TAG, "insertCourseList: no send broadcast")
        }

        Logger.info(TAG, "insertCourseList: result:$result")
        // Because result is true whenever no insert failed, the refresh broadcast and widget
        // update also happen when nothing changed.
        val refresh = result || count > 0
        if (refresh && context != null) {
            val intent = Intent("CURRICULUM_INTENT_REFRESH")
            val localBroadcaster: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)
            localBroadcaster.sendBroadcast(intent)
            CurriculumWidgetUpdater.update(context)
        }
        return refresh
    }

    /**
     * 更新本地课程
     */
    fun updateCourseLocal(id: Long, cursorToModel: CurriculumModel?, curriculum: CurriculumTime?): Int {
        if (cursorToModel == null || curriculum == null || resolver == null) return 0
        Logger.info(TAG, "updateCourse: cursorToModel:$cursorToModel curriculum:$curriculum")
        val updateUri: Uri = Uri.parse(CalendarContract2.Event2.curriculumUri.toString() + "/" + id)
        
        // Local edits are stored with status 30 together with the new time data.
        cursorToModel.status = 30
        if (checkCalendarPermission()) {
            val updateRows = resolver.update(updateUri, cursorToModel.toContentValuesWithTime(curriculum), null, null)
            Logger.info(TAG, "updateCourse: updateRows:$updateRows")
            return updateRows
        }
        return 0
    }

    /**
     * 进行网络请求更新课程
     */
    suspend fun updateCourse(cursorToModel: CurriculumModel?): Boolean {
        val courseName = cursorToModel?.title
        if (cursorToModel == null || courseName == null || TextUtils.isEmpty(courseName)) return false
        val apiResult = CalendarNetwork.updateCourse(
            context ?: return false,
            cursorToModel.courseId,
            courseName,
            null,
            cursorToModel.startDate,
            cursorToModel.endDate,
            DateUtils2.toDateNumber(cursorToModel.courseEndDate),
            CourseValues.toRepeatCode(cursorToModel.alarmType),
            cursorToModel.rule ?: "",
            CourseValues.alarmTimeToRemindValue(cursorToModel.alarmTime),
            cursorToModel.appName,
            cursorToModel.appPackage
        )
        Logger.info(TAG, "updateCourse: code:$apiResult cursorToModel:$cursorToModel")
        // A null result or any code other than 200 counts as failure.
        return apiResult?.code == 200
    }

    /**
     * 仅仅进行本地数据库修改
     */
    fun markCourseSynced(cursorToModel: CurriculumModel?): Int {
        if (cursorToModel == null || resolver == null) return 0
        val updateUri = Uri.parse(CalendarContract2.Event2.curriculumUri.toString() + "/" + cursorToModel.id)
        
        // Only the status changes here. The other fields are written back as they are in the
        // model.
        cursorToModel.status = STATUS_ADD_OR_UPDATE
        if (checkCalendarPermission()) {
            val updateRows = resolver.update(updateUri, cursorToModel.toContentValues(), null, null)
            Logger.info(TAG, "updateSyncCourse: updateRows:$updateRows")
            return updateRows
        }
        return 0
    }
}
