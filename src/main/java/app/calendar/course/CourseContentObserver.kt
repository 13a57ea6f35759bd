/*
 * Queues background network work when watched content changes, but only while education mode is on
 * and a user id is present. Each accepted change builds one CourseNetworkWorker request that waits
 * for a connected network and carries the changed URI string as input under
 * "operation_course_url".
 */
package app.calendar.course

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import utils.LenovoIdManager
import app.util2.Logger
import app.util2.SystemPropertiesUtil
import com.syteza.calendar.curriculum.sync.CourseNetworkWorker
import java.util.concurrent.TimeUnit

class CourseContentObserver(private val context: Context, handler: Handler) : ContentObserver(handler) {
    companion object {
        private const val TAG = "CourseContentObserver"
    }
    /**
     * The loop body runs at most once: it returns on the gate check or breaks after enqueuing. A
     * null uri skips it, so nothing is queued.
     */
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        while (uri != null) {
            if(!SystemPropertiesUtil.isEducationEnabled()||  LenovoIdManager.getUserId().toString().isBlank()) {
                return
            }
            Logger.debug(TAG, "onChange: uri:$uri")
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // Every accepted change enqueues a separate request. The URI-string tag lets all
            // requests for one URI be looked up or cancelled together through WorkManager, and
            // failed runs retry with a linear 10-second backoff.
            val networkRequest = OneTimeWorkRequestBuilder<CourseNetworkWorker>()
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .setInputData(workDataOf("operation_course_url" to uri.toString()))
                .addTag(uri.toString())
                .build()
            WorkManager.getInstance(context)
                .enqueue(networkRequest)
            break
        }
    }
}
