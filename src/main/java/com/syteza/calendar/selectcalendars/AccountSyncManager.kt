/*
 * Requests a manual calendar sync for each account of the given types, one account at a time, and
 * publishes the run's state into preferences. The constructor collects the accounts and a label
 * per account type. startSync syncs the account at accountIndex, and syncInstant registers a
 * status listener. Once that account's sync is neither active nor pending, the listener removes
 * itself, writes the progress and calls syncNext. syncNext either advances the index and calls
 * startSync again, or writes the finished flag and resets the index. accountIndex and syncProgress
 * live in the instance and carry the run across these listener callbacks.
 */
package com.syteza.calendar.selectcalendars

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.provider.CalendarContract
import app.util2.Logger
import app.util2.PreferencesUtils
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

class AccountSyncManager(private val context: Context, accountTypes: List<String>?) {
    /**
     * Null when no account types were given; otherwise the accounts of every listed type, grouped
     * in the order of the types.
     */
    private val accounts: Array<Account>?
    private var statusListenerHandle: Any? = null
    /**
     * Maps account type to display label. A repeated type just overwrites the same entry.
     */
    private val accountTypeLabels: HashMap<String, String>

    /**
     * Percentage of accounts finished in the current run, from 0 to 100; it goes back to 0 once it
     * reaches 100.
     */
    private var syncProgress: Int = 0
    /**
     * Index into accounts of the account being synced; syncNext advances it and resets it to 0 at
     * the end of a run.
     */
    private var accountIndex: Int = 0

    init {
        this.accountTypeLabels = HashMap<String, String>()
        this.accounts = fetchAccounts(context, accountTypes)
        if (this.accounts != null) {
            for (account in this.accounts) {
                val accountLabel = AccountLabelManager
                    .labelFor(context, account.type).toString()
                this.accountTypeLabels.put(account.type, accountLabel)
            }
        }
    }

    /**
     * A type with no accounts adds nothing, so the result can be an empty array as well as null.
     */
    private fun fetchAccounts(context: Context, accountTypes: List<String>?): Array<Account>? {
        if (accountTypes == null || accountTypes.isEmpty()) {
            Logger.w(TAG, "getAccountsByTypes :: accountTypes is null or empty!!!")
            return null
        }
        val am = AccountManager.get(context)
        val accountList: MutableCollection<Account> = LinkedList<Account>()
        for (accountType in accountTypes) {
            val accounts = am.getAccountsByType(accountType)
            accountList.addAll(listOf(*accounts))
        }
        return accountList.toTypedArray()
    }

    private fun sendSyncAllFinish() {
        Logger.i(TAG, "sendSyncAllFinish ::")
        PreferencesUtils.putBoolean(context, "preferences_syncing", false)
        val syncedLastTime = Calendar.getInstance().timeInMillis // 毫秒
        // The finish time is stored in milliseconds.
        PreferencesUtils.putLong(context, "preferences_synced_last_time", syncedLastTime)
    }

    private fun sendSyncStart(account: Account) {
        Logger.i(TAG, "sendSyncStart ::")
        // The message has the form name(label), using the label cached for the account's type.
        val syncingMsg = account.name + "(" + accountTypeLabels.get(account.type).toString() + ")"
        PreferencesUtils.putBoolean(context, "preferences_syncing", true)
        PreferencesUtils.putString(context, "preferences_syncing_msg", syncingMsg)
        // This writes the progress left by the previous account, so the first account of a run
        // starts at 0.
        PreferencesUtils.putInt(context, "preferences_syncing_progress", syncProgress)
        val lastStartSyncTime = System.currentTimeMillis()
        PreferencesUtils.putLong(context, "preferences_last_start_sync_time", lastStartSyncTime)
    }

    private fun sendSyncing(progress: Int) {
        Logger.i(TAG, "sendSyncing :: progress = " + progress)
        PreferencesUtils.putInt(context, "preferences_syncing_progress", progress)
    }

    private fun syncInstant(account: Account) {
        Logger.i(TAG, "syncInstant :: account = " + account)

        val extras = Bundle()
        // SYNC_EXTRAS_MANUAL marks the request as user-initiated.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
        ContentResolver.requestSync(account, CalendarContract.AUTHORITY, extras)

        // Only the first callback that sees the sync idle advances the run; later callbacks to the
        // same listener do nothing.
        val finished = AtomicBoolean(false)
        this.statusListenerHandle = ContentResolver.addStatusChangeListener(
            ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE or ContentResolver.SYNC_OBSERVER_TYPE_PENDING
        ) { which: Int ->
            Logger.d(TAG, "syncInstant :: onStatusChanged :: which = " + which)
            // Both states are checked so that a sync still queued right after requestSync does not
            // count as finished.
            val syncPending: Boolean = ContentResolver.isSyncPending(account, CalendarContract.AUTHORITY)
            val syncActive: Boolean = ContentResolver.isSyncActive(account, CalendarContract.AUTHORITY)
            if (!syncActive && !syncPending && finished.compareAndSet(false, true)) {
                Logger.d(TAG, "syncInstant :: onStatusChanged :: " + account.name + " Sync finished.")
                ContentResolver.removeStatusChangeListener(this.statusListenerHandle)
                // The share of accounts done so far: with 3 accounts 33, 66, then 100, which ends
                // the run and resets it below.
                syncProgress = (accountIndex + 1) * 100 / accounts!!.size
                Logger.d(TAG, "syncInstant :: onStatusChanged :: progress = " + syncProgress)
                sendSyncing(syncProgress)

                // 进度是否到100
                if (syncProgress == 100) syncProgress = 0

                // Chains to the next account from inside the callback, so the accounts sync
                // strictly one after another.
                syncNext()
            }
        }
    }

    private fun syncNext() {
        Logger.i(TAG, "syncNext ::")
        // With 3 accounts the run ends after index 2; otherwise the index moves on and the next
        // account starts.
        if (accountIndex == accounts!!.size - 1) {
            // All Sync finish
            accountIndex = 0
            sendSyncAllFinish()
            Logger.d(TAG, "handleMessage :: All Sync finish. index:" + accountIndex)
        } else {
            accountIndex++
            startSync()
        }
    }

    /**
     * Begins at the current accountIndex, which is 0 unless a run is already under way.
     */
    fun startSync() {
        Logger.i(TAG, "startSync :: accounts = " + accounts.contentToString())
        // This stops when there are no accounts (no types given) or the index is past the end.
        if (accounts.isNullOrEmpty() || accountIndex >= accounts.size) {
            return
        }
        val account = accounts[accountIndex]
        sendSyncStart(account)
        syncInstant(account)
        Logger.d(TAG, "startSync :: " + account.name + " Sync start. index = " + accountIndex)
    }

    companion object {
        private val TAG: String = AccountSyncManager::class.java.getSimpleName()
    }
}
