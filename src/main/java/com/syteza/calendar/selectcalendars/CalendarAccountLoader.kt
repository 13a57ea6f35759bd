/*
 * Loads the calendars rows matching a caller-given selection on a background thread and hands them
 * out as CalendarAccount lists through the loader framework. The last list is cached in accounts.
 * onStartLoading hands the cached list out again, registers a content observer on the calendars
 * table, and forces a load only when content changed or nothing is cached. onStopLoading cancels a
 * running load; onReset stops loading, drops the cache and unregisters the observer. Without
 * calendar read permission no query runs, and callers receive either an empty list or the previous
 * one.
 */
package com.syteza.calendar.selectcalendars

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.os.OperationCanceledException
import android.provider.CalendarContract.Calendars
import androidx.loader.content.AsyncTaskLoader
import com.syteza.calendar.utils.PermissionUtils
import app.util2.Logger

class CalendarAccountLoader(context: Context, private val selection: String, private val mSelectionArgs: Array<String>?) :
    AsyncTaskLoader<List<CalendarAccount>>(context) {
    /**
     * Set only while loadInBackground runs and cleared in its finally block; those writes and the
     * cancel in cancelLoadInBackground happen under the loader's own lock.
     */
    private var cancellationSignal: CancellationSignal? = null
    private var observer: CalendarObserver? = null
    /**
     * The last delivered list; null means nothing has been loaded since construction or the last
     * reset.
     */
    private var accounts: List<CalendarAccount>? = null

    private fun cancelQuery() {
        if (cancellationSignal != null) {
            cancellationSignal!!.cancel()
        }
    }

    /**
     * When isReset() is true, a non-null list is dropped and any running query cancelled.
     * Otherwise the list is cached first, so onStartLoading() can hand it out again.
     */
    override fun deliverResult(t: List<CalendarAccount>?) {
        if (isReset) {
            if (t == null) {
                return
            }
            cancelQuery()
        } else {
            val old = accounts
            accounts = t
            Logger.info("mAccountList:$t")
            if (isStarted) {
                super.deliverResult(t)
            }
            if (old != null && t !== old) {
                cancelQuery()
            }
        }
    }

    @SuppressLint("NewApi")
    override fun cancelLoadInBackground() {
        super.cancelLoadInBackground()
        synchronized(this) {
            cancellationSignal?.cancel()
        }
    }

    @SuppressLint("NewApi")
    override fun loadInBackground(): List<CalendarAccount>? {
        // The signal is created under the lock so cancelLoadInBackground() can cancel it from
        // another thread; isLoadInBackgroundCanceled() being true aborts before any query.
        synchronized(this) {
            if (isLoadInBackgroundCanceled) {
                throw OperationCanceledException()
            }
            cancellationSignal = CancellationSignal()
        }
        // Starting from the cached list means a missing permission or a failed query returns the
        // previous accounts, or an empty list when nothing is cached.
        var list: List<CalendarAccount> = accounts ?: ArrayList()
        try {
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_CALENDAR)) {
                val cursor = context.contentResolver.query(
                    Calendars.CONTENT_URI,
                    projection,
                    selection,
                    mSelectionArgs,
                    Calendars.ACCOUNT_TYPE + "," + Calendars.OWNER_ACCOUNT//ACCOUNT_TYPE升序 然后ownerAccount升序
                )
                var result: List<CalendarAccount>? = null
                if (cursor != null) {
                    cursor.use {
                        result = CalendarAccount.queryAccounts(cursor)
                    }
                }
                // A null cursor leaves result null, so an empty list is returned.
                list = result ?: ArrayList()
                Logger.info("mAccountList:$result")

            } else {
                Logger.info("没有 READ_CALENDAR 权限")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.info("Exception:$e")
        } finally {
            synchronized(this) {
                cancellationSignal = null
            }
        }
        return list
    }

    override fun onCanceled(data: List<CalendarAccount>?) {
        super.onCanceled(data)
        cancelQuery()
    }

    override fun onReset() {
        super.onReset()

        // stopLoading runs onStopLoading, which cancels a load still in progress before the cache
        // is dropped.
        stopLoading()

        //cancel Query
        if (accounts != null) {
            cancelQuery()
            // With no cached list, the next onStartLoading() call always reaches forceLoad().
            accounts = null
        }

        //注销ContentObserver
        observer ?: return
        try {
            context.contentResolver.unregisterContentObserver(observer!!)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.info("Exception:$e")
        }
        observer = null
    }

    override fun onStartLoading() {
        if (accounts != null) {
            this@CalendarAccountLoader.deliverResult(this.accounts)
        }
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_CALENDAR)) {
            Logger.info("没有 READ_CALENDAR 权限")
            // super.deliverResult bypasses this class's caching, so accounts stays null. Each
            // later start then repeats the permission check and delivers an empty list again.
            if (accounts == null) {
                super.deliverResult(ArrayList())
            }
            return
        }
        // Registered once per start after a reset; with notifyForDescendants set to true, changes
        // to any row URI under the calendars table also fire it.
        if (observer == null) {
            observer = CalendarObserver()
            try {
                context.contentResolver.registerContentObserver(
                    Calendars.CONTENT_URI,
                    true,
                    this@CalendarAccountLoader.observer!!
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.info("Exception:$e")
            }
        }
        // takeContentChanged is true when the observer fired while the loader was stopped; while
        // it is started, onContentChanged already forces a load itself.
        if (takeContentChanged() || accounts == null) {
            forceLoad()
        }
    }

    override fun onStopLoading() {
        cancelLoad()
    }

    inner class CalendarObserver() : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // Runs on the main thread because the observer's handler uses the main looper, which
            // is where the loader framework expects onContentChanged to be called.
            onContentChanged();
        }
    }

    companion object {
        /**
         * Columns fetched for each calendar row and read by CalendarAccount.queryAccounts from the
         * cursor.
         */
        private val projection = arrayOf(
            Calendars._ID,
            Calendars.ACCOUNT_NAME,
            Calendars.OWNER_ACCOUNT,
            Calendars.CALENDAR_DISPLAY_NAME,
            Calendars.CALENDAR_COLOR,
            Calendars.VISIBLE,
            Calendars.SYNC_EVENTS,
            Calendars.ACCOUNT_TYPE
        )
    }
}
