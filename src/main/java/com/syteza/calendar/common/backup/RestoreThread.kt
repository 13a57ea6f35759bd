/*
 * Restores the newest backup on a worker thread and posts the integer result to the handler under
 * the key "result". The newest backup is the entry in the backup directory whose name is the
 * largest positive Long. A missing directory, a failed listing, no such entry or a missing folder
 * all give 7, and a null utility instance gives 4.
 */
package com.syteza.calendar.common.backup

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import app.util2.Logger
import vcalendar.BackupCallback
import java.io.File

class RestoreThread(private val mHandler: Handler, private val mContext: Context, private val callback: BackupCallback?) : Thread() {

    override fun run() {
        val restore = restoreLatestBackup(mContext, callback)
        val message = Message()
        val bundle = Bundle()
        bundle.putInt("result", restore)
        message.data = bundle
        mHandler.sendMessage(message)
    }

    companion object {

        private fun restoreLatestBackup(context: Context, callback: BackupCallback?): Int {
            var backupUtils = BackupRestoreUtils!!.getInstance()
            val backupDir = backupUtils?.getBackupDir(context)

            if (backupDir == null) {
                Logger.e(TAG, "yykkmm getFilesDir failed")
                return 7
            }
            var files = backupDir.list() ?: return 7

            var maxId = -1L
            for (file in files) {
                try {
                    // Names are compared as numbers, so for "5", "12" and "x", maxId becomes 12
                    // and "x" is skipped.
                    maxId = java.lang.Math.max(file.toLong(), maxId)
                } catch (e : NumberFormatException) {
                    e.printStackTrace()
                }
            }

            // Names of 0 or less are never chosen, and an empty or all-invalid listing leaves
            // maxId at -1.
            if (maxId <= 0) {
                Logger.e(TAG, "yykkmm restoreLatest no backup files 1")
                return 7
            }

            val latestDir = File(backupDir.path + "/" + maxId)
            if (!latestDir.exists()) {
                Logger.e(TAG, "yykkmm restoreLatest no backup files 2")
                return 7
            }
            backupUtils = BackupRestoreUtils!!.getInstance()
            // If the utility instance is null, 4 is returned instead of the restore result.
            return backupUtils?.restoreFromDir(context, callback, latestDir) ?: 4
        }

        private val TAG = "BackupRestoreUtils"
    }
}
