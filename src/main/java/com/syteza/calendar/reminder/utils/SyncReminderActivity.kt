package com.syteza.calendar.reminder.utils

import android.app.AlertDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import account.sync.AccountSyncManager
import com.syteza.calendar.R

/**
 * The prompt SyncAlertHelper opens after an event was saved to the phone's local calendar while
 * no account is signed in (extra "extra_key_mode" 0): sign in opens the account page; "not
 * today" keeps the prompt away until tomorrow; "don't ask again" turns it off.
 */
class SyncReminderActivity : AppCompatActivity() {
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog = AlertDialog.Builder(this)
            .setTitle(R.string.sync_login_prompt_title)
            .setMessage(R.string.sync_login_prompt_message)
            .setPositiveButton(R.string.sync_login_prompt_sign_in) { _, _ ->
                AccountSyncManager.showAccountPage(this)
            }
            .setNegativeButton(R.string.sync_login_prompt_later) { _, _ ->
                SyncAlertHelper.markRejectedToday(this)
            }
            .setNeutralButton(R.string.sync_login_prompt_never) { _, _ ->
                SyncAlertHelper.setShowLoginAlertPrompt(this, false)
            }
            .setOnDismissListener { finish() }
            .show()
    }

    override fun onDestroy() {
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        super.onDestroy()
    }
}
