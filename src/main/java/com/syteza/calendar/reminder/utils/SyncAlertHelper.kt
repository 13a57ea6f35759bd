/*
 * Decides whether to prompt the user to sign in for sync and stores the user's answers in
 * preferences. showSyncAlertIfNeeded checks, in order, a rejection stored as a Julian day, a
 * system network setting, then the online state. It opens SyncReminderActivity through
 * showLoginAlert only when the device is offline and is neither of the two listed models.
 */
package com.syteza.calendar.reminder.utils

import android.content.Context
import android.content.Intent
import app.util.DeviceModels
import app.util2.Logger
import app.util2.PreferencesUtils
import app.util2.SystemPropertiesUtil
import account.sync.AccountSyncManager
import calendar.date.CalendarUtils
import com.lenovo.leos.cloud.lcp.LcpConfigHub
import com.lenovo.leos.cloud.lcp.common.track.TrackServiceImpl
import java.util.Calendar

object SyncAlertHelper {
    /**
     * Matches only the day that markRejectedToday stored. The default 0 never equals a current
     * Julian day, so a fresh install is never treated as rejected.
     */
    private fun isRejectedToday(context: Context): Boolean {
        val today = CalendarUtils.getJulianDay(Calendar.getInstance())
        return PreferencesUtils.getInt(context, "rejected_day", 0) == today
    }

    private fun showLoginAlert(context: Context) {
        // The prompt shows unless setShowLoginAlertPrompt stored false.
        val show = PreferencesUtils.getBoolean(context, "show_login_alert_prompt", true)
        if (show) {
            val intent = Intent()
            intent.putExtra("extra_key_mode", 0)
            intent.setClass(context, SyncReminderActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun showSyncAlertIfNeeded(context: Context) {
        val rejectedToday = isRejectedToday(context)
        if (rejectedToday) {
            Logger.info("yykkmm already rejected today, no need to show alert")
            return
        }

        if (!SystemPropertiesUtil.isCmccSdacEnabled(context)) {
            Logger.info("yykkmm cmcc network not allowed")
            return
        }

        // The config hub and its tracking service are set up before the online check on every call
        // that passes the first two checks.
        val config = LcpConfigHub.init()
        config.setTrackService(TrackServiceImpl.getInstance())
        val isLinden = DeviceModels.isTB360()
        val isBarley = DeviceModels.isTB330()
        Logger.debug("isLinden:$isLinden")
        Logger.debug("isBarley:$isBarley")
        val isOnline = AccountSyncManager.isOnline(context)
        if (!isOnline && !isLinden && !isBarley) {
            showLoginAlert(context)
        }
    }

    fun markRejectedToday(context: Context?) {
        PreferencesUtils.putInt(
            context,
            "rejected_day",
            CalendarUtils.getJulianDay(Calendar.getInstance())
        )
    }

    fun setShowLoginAlertPrompt(context: Context?, show: Boolean?) {
        // show!! throws on null, so callers must pass true or false.
        PreferencesUtils.putBoolean(context, "show_login_alert_prompt", show!!)
    }

    fun setShowSyncAlertPrompt(context: Context?, show: Boolean?) {
        PreferencesUtils.putBoolean(context, "show_sync_alert_prompt", show!!)
    }
}
