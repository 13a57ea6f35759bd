/*
 * Reacts to broadcasts about the account's login state. onReceive ignores everything until the
 * first-launch flag is cleared, then reads the action and the status extra. On login it schedules
 * UpdateLastModifiedTimeJobService unless one is already pending and refreshes the account info.
 * On education-enabled devices it also fetches account info on an IO coroutine and, if that info
 * is valid, enqueues a CourseSelectWorker to load courses. On logout it clears the stored account
 * info.
 */
package com.syteza.calendar.account

import analytics.ue.reportZcd121
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.syteza.calendar.curriculum.sync.CourseSelectWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import utils.LenovoIdManager
import account.sync.AccountSyncManager
import app.util2.Logger
import app.util2.PreferencesUtils
import app.util2.SystemPropertiesUtil
import java.util.concurrent.TimeUnit

/**
 * 当前用户登出或者登入后监听登陆状态改变
 *
 */
class UpdateAccountInfoReceiver : BroadcastReceiver(), CoroutineScope by MainScope() {

    companion object {
        private var TAG = "UpdateAccountInfoReceiver"
    }

    /**
     * 读取oping读取网络课表
     *
     * @param context
     */
    private fun initNetworkCourse(context: Context) {
        // Does nothing on devices without education enabled. The work runs only with a connected
        // network, and on retry it backs off linearly from 10000 ms (1000L * 10): 10 s, then 20 s,
        // then 30 s.
        if (!SystemPropertiesUtil.isEducationEnabled()) {
            Logger.v("no edu pad, no refresh")
            return
        }
        Logger.d(TAG, "账号状态发生改变，重新获取课程数据")
        //网络约束
        val roomConstraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val request = OneTimeWorkRequestBuilder<CourseSelectWorker>()
            .setBackoffCriteria(BackoffPolicy.LINEAR, 1000L * 10, TimeUnit.MILLISECONDS)
            .setConstraints(roomConstraints)
            .build()
        WorkManager.getInstance(context).enqueue(request)
    }

    override fun onReceive(context: Context, intent: Intent) {

        // The flag defaults to true when unset, so any broadcast before it is cleared is ignored.
        if (PreferencesUtils.getBoolean(
                context,
                "preferences_first_launch",
                true
            )
        ) {
            //首次启动，如果登录了，不用进行状态判断和同步
            return
        }

        // Both status and action fall back to an empty string, so a missing extra or a thrown
        // exception makes both branches below fail.
        var status = ""
        try {
            status = intent.getStringExtra("status") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("statusException:" + e.toString())
        }

        val hasStatus = !TextUtils.isEmpty(status)
        var action = ""
        try {
            action = intent.action ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("actionException:" + e.toString())
        }
        Logger.log("UpdateAccountInfoReceiver:action:$action status:$status hasStatus:$hasStatus")
        // The login branch is tested first, so an online account always lands here whatever the
        // status. A non-numeric status counts as neither login (2) nor logout (1).
        if (action.contains("android.intent.action.LENOVOUSER_STATUS") && hasStatus && (AccountSyncManager.isOnline(
                context
            ) || status.toIntOrNull() == 2)
        ) { //登录
            Logger.i(TAG, "yykkmm lenovo user log in")
            reportZcd121(context)
            val mJobScheduler =
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // Job id 123124 with a 100 ms minimum latency and a 200 ms override deadline, so it
            // runs almost at once. The pending-job check keeps a second copy from being queued
            // while one is still waiting.
            val builder = JobInfo.Builder(
                123124,
                ComponentName(context.packageName, UpdateLastModifiedTimeJobService::class.java.name)
            )
            builder.setMinimumLatency(100).setOverrideDeadline(200)
            if (null == mJobScheduler.getPendingJob(123124)) {
                mJobScheduler.schedule(builder.build())
            }
            AccountSyncManager.refreshLenovoIdInfo(context)
            if (SystemPropertiesUtil.isEducationEnabled()) {  //是否是天交机器
                Logger.v("Is TianJiao, should get lenovo info")
                // withTimeout(1800) cancels the fetch after 1800 ms with a
                // TimeoutCancellationException. The catch below takes it as an Exception, so
                // course loading is simply skipped.
                launch(Dispatchers.IO) {
                    try {
                        val lenovoInfo = withTimeout(1800) {
                            LenovoIdManager.fetchLenovoInfo(context)
                        }
                        if (lenovoInfo.isValid()) {
                            initNetworkCourse(context)
                        }
                    } catch (e: Exception) {
                        Logger.w("Exception:$e")
                    }
                }
            }
        } else if (action.contains("android.intent.action.LENOVOUSER_STATUS") && hasStatus && (!AccountSyncManager.isOnline(
                context
            ) || status.toIntOrNull() == 1)
            && SystemPropertiesUtil.isCmccSdacEnabled(context)
        ) {
            Logger.i(TAG, "yykkmm lenovo user log off")
            reportZcd121(context)
            AccountSyncManager.clearAccountInfo()
            LenovoIdManager.clearLenovoInfo(context)
        }
    }
}
