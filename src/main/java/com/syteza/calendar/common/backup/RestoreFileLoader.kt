package com.syteza.calendar.common.backup

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import app.util2.FileStorageUtils
import app.util2.Logger
import java.io.File

/**
 * Lists backup directories in the background. It keeps only subdirectories of
 * ExampleCalendar/BackUp, under the storage directory, whose names parse as Long, and sorts them.
 * Every start forces a new load, and stop or reset cancels it.
 */
class RestoreFileLoader(context: Context?) : AsyncTaskLoader<ArrayList<File>>(context!!) {
    override fun loadInBackground(): ArrayList<File> {
        val backups = ArrayList<File>()
        // A null storage directory throws here instead of giving an empty list.
        var file = FileStorageUtils.getStorageDir(context)!!
        var backupDir: File? = null
        if (file.exists()) {
            val path = file.path + "/ExampleCalendar/BackUp"
            backupDir = File(path)
            if(!backupDir.exists()) {
                backupDir = null
            }
        }
        if (backupDir== null) {
            Logger.e(TAG, "yykkmm getFilesDir failed")
            return backups
        }
        // If listing fails, an empty list is returned.
        for (f in backupDir.listFiles() ?: return backups) {
            if (f.isDirectory()) {
                try {
                    // check dir name
                    val time = f.getName().toLong()
                } catch (e : Exception) {
                    e.printStackTrace()
                    Logger.e(TAG, "yykkmm invalid file" + f.getName())
                    continue
                }

                backups.add(f)
            }
        }
        if (backups.isNotEmpty()) {
            // File ordering compares path strings, not numbers, so a directory named "9" sorts
            // after one named "10".
            backups.sort()
        }
        return backups
    }

    override fun onReset() {
        super.onReset()
        onStopLoading()
    }

    override fun onStartLoading() {
        forceLoad()
    }

    override fun onStopLoading() {
        cancelLoad()
    }

    companion object {
        private val TAG = "RestoreFileLoader"
    }
}
