/*
 * Runs as a WorkManager job that pulls the account's courses from the server and merges them
 * locally. It first fetches account info, then queries a window around the current year, then
 * hands any returned list to syncCourseList. Each network step has its own timeout, and every
 * path, failures included, returns success, so this job never asks for a retry.
 */
package com.syteza.calendar.curriculum.sync

import utils.LenovoIdManager
import utils.LenovoInfo
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.calendar.course.CourseToCurriculum
import app.calendar.model.Course
import app.util2.Logger
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class CourseSelectWorker (private val appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        val accountInfo: LenovoInfo = runBlocking<LenovoInfo> {
            try {
                // Waits at most 1800 ms. On timeout or error an empty LenovoInfo() goes to the
                // validity check below.
                withTimeout(1800) {
                    LenovoIdManager.fetchLenovoInfo(appContext)
                }
            } catch (e: Exception) {
                Logger.error("Exception:$e")
                LenovoInfo()
            }

        }
        if (!accountInfo.isValid()) {
            Logger.warn("If the account information is not obtained, skip the query.")
            return Result.success()
        }
        val year = Calendar.getInstance().get(Calendar.YEAR)
        Logger.info(TAG, "doWork: 开始查询服务端的课程")
        // Query courses from January 1 of last year to January 1 of next year
        val schoolYearCurriculumList: Pair<List<Course>?, Boolean>? = runBlocking< Pair<List<Course>?, Boolean>?>{
            try {
                withTimeout(1800){
                    CourseToCurriculum(appContext).queryCourses(
                        year - 1,
                        1, 1,
                        year + 1,
                        1, 1,
                    )
                }

            } catch (e: Exception) {
                Logger.error("Exception:$e")
                 Pair(null, false)
            }

        }
        val courseList: List<Course>? = schoolYearCurriculumList?.first
        if(courseList!=null){
            val courseToCurriculum = CourseToCurriculum(appContext)
            Logger.verbose(TAG, "doWork:courseList: ${courseList.size}")
            // syncCourseList runs while the log string is built, so the merge happens at every log
            // level, and deleting this log line would also drop the sync.
            Logger.verbose(TAG, "doWork: ${courseToCurriculum.syncCourseList(courseList)}")
        }else {
            // A null list, whether it comes from the server call or from the timeout fallback,
            // makes no local change here and still ends in success.
            Logger.error("courseList is null")
        }
        return Result.success()
    }

    companion object {
        private const val TAG = "CourseSelectWorker"
    }
}
