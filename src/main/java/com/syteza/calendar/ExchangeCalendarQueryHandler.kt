/*
 * Runs calendar queries in the background through AsyncQueryHandler and acts on their results when
 * they complete. Which action runs depends on the token the query was started with. A query with
 * the event token clears the saved calendar selection when it returns no rows. A query with the
 * accounts token collects Exchange account names and requests a forced calendar sync for each one.
 * Names come from the cursor's ownerAccount column or, when the cursor is empty, from
 * AccountManager. The insert callback only logs.
 */
package com.syteza.calendar

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.Application
import android.content.AsyncQueryHandler
import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import androidx.core.os.bundleOf

import app.util2.Logger
import com.syteza.calendar.selectcalendars.AccountLabelManager
import com.syteza.calendar.utils.PermissionUtils

import java.util.HashSet

class ExchangeCalendarQueryHandler(private val application: Application) :
    AsyncQueryHandler(application.contentResolver) {
    override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {
        Logger.debug("CalendarExchange", "onQueryComplete token:$token")

        // With a null cursor or no WRITE_CALENDAR permission only a warning is logged and any
        // cursor is closed.
        if (null != cursor && PermissionUtils.hasPermission(
                application, Manifest.permission.WRITE_CALENDAR)) {
            when (token) {
                QUERY_EXCHANGE_EVENT -> {
                    // hasRows closes the cursor itself, so this branch needs no separate close.
                    if (!hasRows(cursor)) {
                        clearSelectedCalendars()
                    }
                }
                QUERY_EXCHANGE_ACCOUNTS -> {
                    // use closes the cursor after syncing, even if syncExchangeAccounts throws.
                    cursor.use { syncExchangeAccounts(it) }
                }
                else -> {}
            }
        } else {
            Logger.logWarning("calendar no write calendar permission.")
            cursor?.close()
        }
    }

    override fun onInsertComplete(token: Int, cookie: Any?, uri: Uri) {
        Logger.debug(TAG, "insert local account success: $uri")
    }

    /**
     * With rows, ownerAccount is read from each row after the cursor's current position, and
     * repeated owners collapse into one set entry. With no rows, the names of every account of
     * type com.android.exchange registered on the device are used instead.
     */
    @SuppressLint("Range")
    private fun getExchangeAccounts(cursor: Cursor): MutableSet<String> {
        var exchangeAccounts: MutableSet<String>
        when {
            cursor.count > 0 -> {
                exchangeAccounts = HashSet()
                while (cursor.moveToNext()) {
                    exchangeAccounts.add(cursor.getString(cursor.getColumnIndex(ACCOUNT_EXCHANGE)))
                }
            }
            else -> {
                val accountManager = AccountManager.get(application)
                val exchangeAccountInfos = accountManager.getAccountsByType("com.android.exchange")
                val accountNames: List<String> = exchangeAccountInfos.map { it.name }
                exchangeAccounts = accountNames.toHashSet()
            }
        }
        return exchangeAccounts
    }

    // Checks whether the cursor has any rows and closes it.
    private fun hasRows(cursor: Cursor): Boolean {
        return cursor.use { it.count > 0 }
    }

    private fun syncExchangeAccounts(cursor: Cursor) {
        try {
            Logger.debug("CalendarExchange", " cursor.getCount() :" + cursor.count)
            // TextUtils.isEmpty is true for null as well as empty, so rows without an owner are
            // skipped. Any exception stops the remaining sync requests and is only logged.
            getExchangeAccounts(cursor).filter { !TextUtils.isEmpty(it) }.forEach { requestAccountSync(it) }
        } catch (e: Exception) {
            Logger.debug("CalendarExchange", "exception occur during QueryHandler")
        }
    }

    private fun requestAccountSync(accountName: String) {
        Logger.debug("CalendarExchange", " start to sync :$accountName")
        // The account is rebuilt from its name with the fixed Exchange type. The sync targets the
        // com.android.calendar authority with the force extra set to true.
        ContentResolver.requestSync(
            Account(accountName, "com.android.exchange"), "com.android.calendar",
            bundleOf("force" to true))
    }

    private fun clearSelectedCalendars() {
        AccountLabelManager.clearSelection(application)
    }

    companion object {
        private const val TAG = "AllInOneViewModel"
        private const val QUERY_EXCHANGE_EVENT = 0
        /**
         * Public so code that starts queries on this handler can pass it as the token. The event
         * token stays private.
         */
        const val QUERY_EXCHANGE_ACCOUNTS = 1
        private const val ACCOUNT_EXCHANGE = "ownerAccount"
    }
}
