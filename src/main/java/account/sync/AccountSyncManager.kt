/*
 * Static helpers, callable from Java, that wrap the account and calendar cloud-sync libraries:
 * login status and user name from LenovoIDApi, the auto-sync toggle read from a content provider,
 * the last sync time, and a one-shot sync handed to CalendarSyncRunner. scheduleSyncJob cancels
 * any pending job with the same id before it schedules a new one. refreshLenovoIdInfo copies the
 * current user name and token into LSFUtil on a background thread. The only shared state is
 * contactHost, which the token and account-page calls both use.
 */
package account.sync

import android.annotation.SuppressLint
import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import app.util.query
import app.util2.IntConstants
import app.util2.Logger
import app.util2.PreferencesUtils
import com.lenovo.leos.cloud.lcp.common.ProgressListener
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event
import com.lenovo.leos.cloud.lcp.sync.modules.common.auto.CalendarAutoSyncController
import com.lenovo.lsf.lenovoid.LOGIN_STATUS
import com.lenovo.lsf.lenovoid.LenovoIDApi
import com.syteza.calendar.account.LenovoSyncJobService
import kotlin.concurrent.thread

object AccountSyncManager {

    @JvmField
    var TAG = "AccountAndSyncManager"
    /**
     * Copied from LSFUtil.RID once, when the object is first initialized, so a later change to
     * LSFUtil.RID is not seen here.
     */
    private var contactHost = LSFUtil.RID

    @JvmStatic
    fun clearAccountInfo() {
        LSFUtil.removeLenovoIdInfo()
    }

    /** Reads the cloud auto-sync toggle for the calendar; false on any failure. */
    @SuppressLint("Range")
    @JvmStatic
    fun isAutoSyncEnabled(context: Context): Boolean {
        // Stays false unless a row is read with status exactly 1, so a null cursor, an empty
        // result or any exception all report disabled.
        var enabled = false
        try {
            val cursor = context.contentResolver.query(
                Uri.parse("content://com.lenovo.leos.cloud.sync.option/dialect_toggle/com.syteza.calendar")
            )
            // use closes the cursor when the block ends, even if reading a column throws.
            cursor.use {
                if (cursor != null && cursor.moveToFirst()) {
                    val status = cursor.getInt(cursor.getColumnIndex("status"))
                    Logger.info(TAG, "synctest auto switch status :$status")
                    enabled = status == 1
                } else {
                    Logger.error(TAG, "synctest auto switch cursor null")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return enabled
    }

    @JvmStatic
    fun getLastSyncTime(): Long {
        return CalendarAutoSyncController.getLastSyncTime()
    }

    @JvmStatic
    fun getUserName(context: Context?): String? {
        return LenovoIDApi.getUserName(context)
    }



    @JvmStatic
    fun isOnline(context: Context?): Boolean {
        return LOGIN_STATUS.ONLINE == LenovoIDApi.getStatus(context)
    }

    @JvmStatic
    fun doSync(
        reminderList: List<LeReminder>?,
        birthdayList: List<BirthDay>?,
        eventList: List<Event>?,
        listener: ProgressListener?
    ): Int {
        return CalendarSyncRunner.run(reminderList, birthdayList, eventList, listener)
    }

    @JvmStatic
    fun shouldPreload(context: Context?): Boolean {
        // A missing preference counts as true, so preload is wanted unless the flag was set to
        // false, and only while the user is online.
        return PreferencesUtils.getBoolean(context, "preferences_need_preload", true)
            && isOnline(context)
    }

    @JvmStatic
    fun scheduleSyncJob(context: Context?) {
        // A null context makes the call do nothing.
        context ?: return
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?
        val params = IntConstants
        val builder = JobInfo.Builder(
            params.syncJobId,
            ComponentName(context.packageName, LenovoSyncJobService::class.java.name)
        )
        // The job may not start before 10 seconds and must start by 15 seconds after scheduling,
        // with any network connection.
        builder.setMinimumLatency(10000L).setOverrideDeadline(15000L)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        // Cancelling the pending job first means repeated calls leave at most one queued job with
        // this id.
        scheduler?.getPendingJob(params.syncJobId)?.let {
            scheduler.cancel(params.syncJobId)
        }
        scheduler?.schedule(builder.build())
    }

    @JvmStatic
    fun refreshLenovoIdInfo(context: Context?) {
        // Each call starts a new thread, so the caller returns before the info is stored.
        thread {
            val token = LenovoIDApi.getStData(context, contactHost)
            // A null token stores empty strings for both name and token, so the earlier values are
            // not kept.
            if (token == null) {
                Logger.error(TAG, "synctest get LenovoId token null")
                LSFUtil.setLenovoIdInfo("", "")
            } else {
                LSFUtil.setLenovoIdInfo(LenovoIDApi.getUserName(context), token)
            }
        }
    }

    @JvmStatic
    fun showAccountPage(activity: Activity?) {
        LenovoIDApi.showAccountPage(activity, contactHost)
    }
}
