/*
 * Runs as a WorkManager job that pushes one local course change to the server. doWork reads the
 * row at the URI given in its input data into a CurriculumModel and checks the account state once.
 * It then dispatches on the row's status to an add, delete or update helper. Each helper blocks on
 * an IO-dispatched call, may broadcast a widget refresh, and turns the outcome into success or
 * retry.
 */
package com.syteza.calendar.curriculum.sync

import android.content.Context
import android.database.Cursor
import android.net.Uri
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.syteza.calendar.widget.curriculum.CurriculumWidgetUtils
import app.calendar.course.CourseToCurriculum
import curriculum.CurriculumModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.util2.Logger
import utils.LenovoIdManager

class CourseNetworkWorker (private val appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        // A missing "operation_course_url" key gives null here, so the enqueuing side must always
        // set it.
        var curriculumUri = inputData.getString("operation_course_url")
        // fromCursor closes the cursor; the finally also closes it if reading the row throws.
        val cursor: Cursor? = appContext.contentResolver.query(Uri.parse(curriculumUri), null, null, null, "StartDate ASC")
        // The try/finally is an expression, so doWork returns the value of the last line of the
        // try block, and the finally still runs after that value is computed.
        return try {
        val curriculum: CurriculumModel = CurriculumModel().fromCursor(cursor)
        Logger.debug(TAG, "doWork: curriculumUri:$curriculumUri   convertCursorToModel:$curriculum")
        val courseToCurriculum = CourseToCurriculum(appContext)
        // The account check is read once here and passed to each helper, so a login that happens
        // during the server call is not seen until the next run.
        val hasTokenAndStudentId = LenovoIdManager.hasValidInfo()
        Logger.debug(TAG, "doWork: hasTokenAndStudentId:$hasTokenAndStudentId")
        Logger.debug(TAG, "doWork: start:${curriculum.status}")
        // Status 10: added, 20: deleted, 30: updated
        val result = when (curriculum.status) {
            10 -> {
              addCourse(courseToCurriculum, curriculum, hasTokenAndStudentId)
            }
            20 -> deleteCourse(courseToCurriculum, curriculum, hasTokenAndStudentId)
            30 -> updateCourse(courseToCurriculum, curriculum, hasTokenAndStudentId)
            else -> Result.success()
        }
        Logger.debug(TAG, "doWork: finished result:$result")
        result
        } finally {
            cursor?.close()
        }
    }

    /**
     * The add counts as done when the server call returns any non-null value. For example, a null
     * return with a valid account gives retry, while a null return while logged out gives success
     * without a widget broadcast.
     */
    private fun addCourse(
        courseToCurriculum: CourseToCurriculum,
        curriculum: CurriculumModel,
        hasTokenAndStudentId: Boolean
    ): Result {
        // runBlocking holds this worker thread until the IO call finishes, which Worker allows
        // because doWork already runs off the main thread.
        val courseResult = runBlocking(Dispatchers.IO) {
            courseToCurriculum.addCourse(appContext, curriculum)
        }!=null

        if (courseResult) {
            CurriculumWidgetUtils.sendCurriculumChangedBroadcast(appContext)
        }
        val result = when {
            courseResult -> Result.success()
            !hasTokenAndStudentId -> Result.success()
            else -> Result.retry()
        }
        return result
    }
    private fun deleteCourse(
        courseToCurriculum: CourseToCurriculum,
        curriculum: CurriculumModel,
        hasTokenAndStudentId: Boolean
    ): Result {
        val courseResult = runBlocking(Dispatchers.IO) {
            courseToCurriculum.deleteCurriculum(curriculum.courseId)
        }
        val result = when {
            // If the deletion is successful, no retry is required.
            // 如果删除成功 请不要进行重试
            courseResult -> Result.success()
            // If the user is not logged in, no retry is required.
            // 如果此时还没有登录账号 则请不要进行重试
            !hasTokenAndStudentId -> Result.success()
            else -> Result.retry()
        }
        // The local record is only purged when no retry is scheduled.
        if (courseResult || !hasTokenAndStudentId) {
            // Purging before the outcome is final would remove the row that a retried run must
            // read again from the same URI.
            courseToCurriculum.purgeCurriculum(curriculum.id)
            CurriculumWidgetUtils.sendCurriculumChangedBroadcast(appContext)
        }
        return result
    }

    /**
     * The result mapping is the same as in deleteCourse, but on a final outcome the row is marked
     * synced and kept rather than purged.
     */
    private fun updateCourse(
        courseToCurriculum: CourseToCurriculum,
        curriculum: CurriculumModel,
        hasTokenAndStudentId: Boolean
    ): Result {
        val courseResult = runBlocking(Dispatchers.IO) {
            courseToCurriculum.updateCourse(curriculum)
        }
        val result = when {
            courseResult -> Result.success()
            // If the user is not logged in, no retry is required.
            !hasTokenAndStudentId -> Result.success()
            else -> Result.retry()
        }
        // The course is only marked as synced when no retry is scheduled.
        if (courseResult || !hasTokenAndStudentId) {
            courseToCurriculum.markCourseSynced(curriculum)
            CurriculumWidgetUtils.sendCurriculumChangedBroadcast(appContext)
        }
        return result
    }

    companion object {
        private const val TAG = "CourseNetworkWorker"
    }
}
