/*
 * Runs a backup on its own thread and posts the result code to the handler in a bundle under
 * "result", the key BackupResultHandler reads. It returns 0 when there is nothing to back up and 2
 * when storage or the target folder is unavailable. Otherwise it returns whatever backupToDir
 * reports.
 */
package com.syteza.calendar.common.backup

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import app.util2.FileStorageUtils
import app.util2.Logger
import java.io.File

class BackupThread(private val handler: Handler, private val context: Context) : Thread() {
    override fun run() {
        val resultCode = performBackup(context)
        val message = Message()
        val bundle = Bundle()
        bundle.putInt("result", resultCode)
        message.data = bundle
        handler.sendMessage(message)
    }

    private fun performBackup(context: Context): Int {
        if (BackupRestoreUtils.getInstance()!!.hasNoData(context)) {
            Logger.e(TAG, "qqxx backupAll isEmpty")
            // 0: nothing to back up
            return 0
        }

        val backupTime = System.currentTimeMillis()
        val dir = FileStorageUtils.getStorageDir(context)
        if (dir == null || !dir.exists()) {
            Logger.e(TAG, "qqxx backupAll get path failed")
            // 2: backup failed
            return 2
        }

        // Each backup gets its own folder, named by the current time in milliseconds, under the
        // parent that getBackupDir returns.
        val targetDirPath = dir.path + "/ExampleCalendar/BackUp/" + backupTime
        val dirFile = File(targetDirPath)
        if (!dirFile.exists()) {
            // mkdirs also creates ExampleCalendar/BackUp if it is missing, and a false result ends
            // the backup with code 2.
            if (!dirFile.mkdirs()) {
                return 2
            }
        }

        return BackupRestoreUtils.getInstance()?.backupToDir(context, targetDirPath) ?: 2
    }

    companion object {
        private const val TAG: String = "BackupRestoreUtils"
    }
}
