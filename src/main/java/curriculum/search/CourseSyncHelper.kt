/*
 * Enqueues a one-time background run of CourseSelectWorker. It does so only when a context is
 * given, the education feature is enabled and the stored show_cta_prompt flag is true. The run
 * waits for a connected network and retries with linear backoff.
 */
package curriculum.search

import android.content.Context
import com.syteza.calendar.curriculum.sync.CourseSelectWorker
import java.util.concurrent.TimeUnit
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.util2.PreferencesUtils
import app.util2.SystemPropertiesUtil

object CourseSyncHelper {
    @JvmStatic
    fun enqueueCourseSync(context: Context?) {
        if (context == null) {
            return
        }
        if (!SystemPropertiesUtil.isEducationEnabled()) {
            return
        }
        val showPrompt = PreferencesUtils.getBoolean(context, "show_cta_prompt", false)
        if (!showPrompt) {
            return
        }
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // Linear backoff adds 10 seconds to the retry delay per attempt. Plain enqueue adds a new
        // request on every call rather than replacing an earlier one.
        val courseSelectWorkRequest = OneTimeWorkRequest.Builder(CourseSelectWorker::class.java)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10000L,
                TimeUnit.MILLISECONDS
            )
            .setConstraints(constraints)
            .build()
        WorkManager.getInstance(context).enqueue(courseSelectWorkRequest)
    }
}
