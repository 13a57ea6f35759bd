/*
 * Runs a background sync between the local calendar data and the account's cloud service as a
 * scheduled job. onCreate starts a background HandlerThread, and onStartJob posts the
 * JobParameters to ServiceHandler on that thread. The handler checks the preconditions and either
 * finishes the job at once or calls startSync. startSync reads local events, reminders and
 * birthdays and passes them to AccountSyncManager.doSync together with a SyncListener. The job
 * stays open from onStartJob until jobFinished is called, either on an early exit or in
 * SyncListener.onFinish, which also clears the SHARED_IS_SYNC flag that onStart set.
 */
package com.syteza.calendar.account

import calendar.allevent.AllEventWidgetHelper
import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lenovo.leos.cloud.lcp.LcpConfigHub
import com.lenovo.leos.cloud.lcp.common.ProgressListener
import com.lenovo.leos.cloud.lcp.common.track.TrackServiceImpl
import com.syteza.calendar.utils.CalendarUtils
import calendar.dao.BirthDayDaoImpl
import calendar.dao.CalendarDaoImpl2
import calendar.dao.LeReminderDaoImp2
import account.sync.AccountSyncManager
import account.sync.DaoHandleUtils
import app.util2.Logger
import app.util2.PreferencesUtils
import app.util2.SystemPropertiesUtil
import app.widget.DayWidgetUpdater

@SuppressLint("SpecifyJobSchedulerIdRange")
class LenovoSyncJobService : JobService() {
    /**
     * The service looper
     */
    @Volatile
    private var mServiceLooper: Looper? = null

    /**
     * Message handler
     *
     */
    private inner class ServiceHandler(looper: Looper) : Handler(looper) {
        /**
         * Runs on the background looper, one message per job start. Each failed precondition
         * finishes the job with reschedule false, so the system does not retry that run. A sync
         * starts only when it is not the first launch, background data is allowed, the account is
         * online and auto sync is on.
         */
        override fun handleMessage(msg: Message) {
            // onStartJob puts the job's parameters into obj before sending, and it is the only
            // sender, so this cast depends on that.
            val jobParameters = msg.obj as JobParameters
            // first boot, we skip sync this time
            if (PreferencesUtils.getBoolean(this@LenovoSyncJobService,
                            "preferences_first_launch", true)
            ) {
                Logger.d(TAG, "is first launch")
                jobFinished(jobParameters, false)
                return
            }
            // cmcc background data transmission not on
            if (!SystemPropertiesUtil.isBackgroundDataEnabled()
                || !SystemPropertiesUtil.isCmccSdacEnabled(this@LenovoSyncJobService)
            ) {
                Logger.d(TAG, "cmcc network not allowed")
                jobFinished(jobParameters, false)
                return
            }
            if (!AccountSyncManager.isOnline(this@LenovoSyncJobService)) {
                Logger.d(TAG, "lenovo id not log in")
                jobFinished(jobParameters, false)
                return
            }
            if (!AccountSyncManager.isAutoSyncEnabled(this@LenovoSyncJobService)) {
                Logger.d(TAG, "auto sync switch off")
                jobFinished(jobParameters, false)
                return
            }
            val trackService = TrackServiceImpl.getInstance()
            Logger.i(TAG, "TrackServiceImpl.getInstance(): $trackService")
            // The track service is set on the config hub and the account info is refreshed before
            // startSync, so both are in place when doSync runs.
            LcpConfigHub.init().setTrackService(trackService)
            AccountSyncManager.refreshLenovoIdInfo(this@LenovoSyncJobService)
            startSync(jobParameters)
        }
    }

    /**
     * real sync
     * @param jobParameters job parameter
     */
    private fun startSync(jobParameters: JobParameters) {
        // The logged total covers only the local queries and the doSync call itself. The job is
        // not finished here but later, in SyncListener.onFinish.
        val startTime: Long = System.currentTimeMillis()
        Logger.e(
            TAG,
            "synctest start query local events:" + Thread.currentThread().id
        )
        val queryLocalTimeStart = System.currentTimeMillis()
        val eventDaoImp2 = CalendarDaoImpl2(this@LenovoSyncJobService)
        // Each of the three queries may return null. A null result is only logged and is passed to
        // doSync as it is.
        val eventList = eventDaoImp2.queryEvents()
        if (eventList != null) {
            Logger.e(TAG, "synctest query eventList size:" + eventList.size)
        } else {
            Logger.e(TAG, "synctest query eventList is null")
        }
        val reminderDaoImp2 = LeReminderDaoImp2()
        val reminderList = reminderDaoImp2.queryAllLeReminders()
        if (reminderList != null) {
            Logger.e(
                TAG,
                "synctest query reminder size:" + reminderList.size
            )
        } else {
            Logger.e(TAG, "synctest query reminder is null")
        }
        val birthDayDao = BirthDayDaoImpl()
        val birthDayList = birthDayDao.queryAllBirthDays()
        if (birthDayList != null) {
            Logger.e(
                TAG,
                "synctest query birthDayList size:" + birthDayList.size
            )
        } else {
            Logger.e(TAG, "synctest query birthDayList is null")
        }
        Logger.e(
            TAG,
            "synctest end query local events, cost time:" + (System.currentTimeMillis() - queryLocalTimeStart)
        )
        // The listener keeps jobParameters so that its onFinish can end this job run.
        AccountSyncManager.doSync(reminderList, birthDayList, eventList,
            /**
             * SyncListener
             *
             */ SyncListener(jobParameters))
        val endTime: Long = System.currentTimeMillis()
        Logger.e(
            AccountSyncManager.TAG,
            "sync data (endTime - startTime) is ---->" + (endTime - startTime)
        )
    }

    /**
     * A single HandlerThread at background priority handles job messages one at a time, in the
     * order they arrive. The handler must exist before onStartJob posts to it.
     */
    override fun onCreate() {
        super.onCreate()
        val thread = HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        mServiceLooper = thread.looper
        mServiceHandler = ServiceHandler(mServiceLooper!!)
    }

    override fun onDestroy() {
        // Quitting the looper drops any messages still queued, so a job start waiting in the queue
        // is never handled.
        mServiceLooper?.quit()
        super.onDestroy()
    }


    /**
     * Set once in onCreate and read in onStartJob.
     */
    @Volatile
    private var mServiceHandler: ServiceHandler? = null
    /**
     * Returning true tells the system the work goes on on another thread. The job counts as
     * running until jobFinished is called from handleMessage or from SyncListener.onFinish.
     */
    override fun onStartJob(jobParameters: JobParameters): Boolean {
        Logger.d(TAG, "on start job:$jobParameters")
        val message = mServiceHandler?.obtainMessage()
        if (null != message) {
            message.obj = jobParameters
        }
        if (null != message) {
            mServiceHandler?.sendMessage(message)
        }
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        // With false the system does not reschedule a job that it stopped early.
        return false
    }

    companion object {
        private const val TAG = "LenovoSyncJobService"
        /**
         * Shared boolean that is true from the listener's onStart until its onFinish, so other
         * code can tell a sync is in progress.
         */
        const val SHARED_IS_SYNC = "SHARED_IS_SYNC"
    }

    /**
     * 数据同步监听器
     *
     */
    private inner class SyncListener(private val jobParameters: JobParameters?) : ProgressListener {
        /**
         * Marks the sync as in progress before any results arrive.
         */
        override fun onStart(bundle: Bundle) {
            CalendarUtils.putSharedBoolean(applicationContext, SHARED_IS_SYNC, true)
            Logger.e(TAG, "synctest onStart：" + Thread.currentThread().id)
        }

        override fun onProgress(
            progress: Long, total: Long, bundle: Bundle
        ) {

        }

        override fun onSubProgress(
            progress: Long, total: Long, bundle: Bundle
        ) {
        }

        /**
         * Ends the job first, then clears the in-progress flag. It then sends the widget and local
         * CURRICULUM_INTENT_REFRESH broadcasts so that views reload the synced data. In startSync
         * jobParameters is never null, so the else branch only logs.
         */
        override fun onFinish(bundle: Bundle) {
            Logger.e(TAG, "synctest onFinish:" + Thread.currentThread().id)
            val result = bundle["result"] as Int
            if (jobParameters != null) {
                jobFinished(jobParameters, false)
            } else {
                Logger.e(TAG, "synctest onFinish jobParameters null")
            }
            CalendarUtils.putSharedBoolean(applicationContext, SHARED_IS_SYNC, false)
            AllEventWidgetHelper.sendChangedBroadcasts(applicationContext)
            DayWidgetUpdater.sendOnlyEventChangedBroadcast(applicationContext)
            LocalBroadcastManager.getInstance(baseContext)
                .sendBroadcast(Intent("CURRICULUM_INTENT_REFRESH"))
        }

        override fun onEventResult(bundle: Bundle) {
            Logger.e(TAG, "synctest onEventResult:" + Thread.currentThread().id)
            // Event results are written back through DaoHandleUtils, which needs the service as
            // context. Reminder and birthday handling take only the bundle.
            DaoHandleUtils.handleEventBundle(this@LenovoSyncJobService, bundle)
        }

        override fun onReminderResult(bundle: Bundle) {
            Logger.e(TAG, "synctest onReminderResult:" + Thread.currentThread().id)
            DaoHandleUtils.handleReminderBundle(bundle)
        }

        override fun onBirthdayResult(bundle: Bundle) {
            Logger.e(TAG, "synctest onBirthdayResult:" + Thread.currentThread().id)
            DaoHandleUtils.handleBirthdayBundle(bundle)
        }
    }
}
