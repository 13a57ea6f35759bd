/*
 * Turns a worker thread's result code, read from the message bundle under "result", into a
 * dismissed progress dialog and a toast, on the thread that created the handler. Codes 0 to 7 each
 * map to a string, with 4 and 5 sharing the restore-failed text. Any other code only dismisses the
 * dialog.
 */
package com.syteza.calendar.common.backup

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.ui.util.ToastUtils
import com.syteza.calendar.R
import com.syteza.calendar.widget.dialog.ProgressDialog

/**
 * Looper.myLooper()!! throws unless this is constructed on a thread with a Looper.
 */
class BackupResultHandler(private val activity: Activity?, private val dialog: ProgressDialog?) :
    Handler(Looper.myLooper()!!) {

    override fun handleMessage(msg: Message) {
        // The dismissal is skipped when the activity is gone or finishing, but a toast is still
        // attempted.
        if (null != dialog && dialog.isShowing && activity != null && !activity.isFinishing) {
            dialog.dismiss()
        }
        // result codes sent by the backup and restore threads
        when (msg.data.getInt("result")) {
            0 -> ToastUtils.showToastResource(
                activity,
                R.string.no_need_to_backup
            )
            1 -> ToastUtils.showToastResource(
                activity,
                R.string.backup_succeed
            )
            2 -> ToastUtils.showToastResource(
                activity,
                R.string.backup_failed
            )
            3 -> ToastUtils.showToastResource(
                activity,
                R.string.restore_succeed
            )
            4, 5 ->
                ToastUtils.showToastResource(
                    activity,
                    R.string.restore_failed
                )
            6 ->
                ToastUtils.showToastResource(
                    activity,
                    R.string.restore_failed_from_higher_version
                )
            7 ->
                ToastUtils.showToastResource(
                    activity,
                    R.string.restore_failed_no_backup_log
                )
        }
    }
}
