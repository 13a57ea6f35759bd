package com.syteza.calendar.event.info

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import app.util2.Logger
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Writes to the calendar provider off the main thread, after the given delay. All writers share
 * one worker, so the writes run in the order they were asked for (a delete of an event's
 * reminders, then the inserts of the new ones). [token] and [cookie] are kept for the callers'
 * bookkeeping; nothing is reported back.
 */
class EventBatchWriter(context: Context) {
    private val resolver = context.applicationContext.contentResolver

    fun applyBatch(token: Int, cookie: Any?, authority: String, ops: ArrayList<ContentProviderOperation>, delayMillis: Long) {
        run(delayMillis) { resolver.applyBatch(authority, ops) }
    }

    fun startUpdate(token: Int, cookie: Any?, uri: Uri, values: ContentValues, selection: String?,
                    selectionArgs: Array<String>?, delayMillis: Long) {
        run(delayMillis) { resolver.update(uri, values, selection, selectionArgs) }
    }

    private fun run(delayMillis: Long, write: () -> Unit) {
        WORKER.schedule({
            try {
                write()
            } catch (e: Exception) {
                Logger.error(TAG, "write failed: $e")
            }
        }, delayMillis, TimeUnit.MILLISECONDS)
    }

    companion object {
        private const val TAG = "EventBatchWriter"
        private val WORKER = Executors.newSingleThreadScheduledExecutor()
    }
}
