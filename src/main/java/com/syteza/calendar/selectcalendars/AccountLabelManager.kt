/*
 * Maps account types to the readable labels their authenticators declare, and formats calendar
 * accounts as "name(label)" strings for display and for storing a default-calendar choice. One
 * instance is built lazily from the application context, and its init block reads every
 * authenticator's label once. labelFor looks a type up in that map and falls back to the raw type.
 * The companion also creates the fixed local calendar account through the calendar provider when
 * no row of the local type exists yet. It also swaps that account's fixed name and type for
 * localized strings.
 */
package com.syteza.calendar.selectcalendars

import android.accounts.AccountManager
import android.accounts.AuthenticatorDescription
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.text.TextUtils
import com.syteza.calendar.R
import app.util2.Logger

class AccountLabelManager private constructor(private val context: Context) {
    /**
     * Keyed by authenticator type and filled once at construction, so types registered later in
     * the process miss here and labelFor shows their raw type.
     */
    private val labels: MutableMap<String?, CharSequence?> = HashMap()

    private fun loadLabel(desc: AuthenticatorDescription): CharSequence? {
        var label: CharSequence? = null
        try {
            // The label resource belongs to the authenticator's package, so it is resolved through
            // a context for that package. A missing package or resource id lands in the catch, and
            // the result stays null.
            label = context.createPackageContext(desc.packageName, 0).resources.getText(desc.labelId)
        } catch (ex: Exception) {
            Logger.error("Exception: ${ex.message}")
            ex.printStackTrace()
        }
        Logger.debug("desc:$desc  label:$label")

        return label
    }

    private fun loadLabels(): AccountLabelManager {
        val descs = AccountManager.get(context).authenticatorTypes
        descs.forEach {
            labels[it.type] = loadLabel(it)
        }

        return this
    }

    private fun getLabels(): MutableMap<String?, CharSequence?> {
        return labels
    }

    init {
        // Loading runs in the constructor on the caller's thread, so the map is complete once
        // getInstance returns, and the first labelFor call pays for reading all authenticators.
        loadLabels()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: AccountLabelManager? = null

        private fun hasLocalAccount(context: Context): Boolean {
            var accountExists = false
            // Counts calendar rows of the platform's local account type; only ids are projected
            // because only the count matters.
            val cursor = context.contentResolver.query(
                Calendars.CONTENT_URI, arrayOf(Calendars._ID),
                Calendars.ACCOUNT_TYPE + "=?",
                arrayOf(CalendarContract.ACCOUNT_TYPE_LOCAL), null /* sort order */
            )
            cursor?.use {
                accountExists = (it.count > 0)
            }
            Logger.debug("accountExists:$accountExists")
            return accountExists
        }

        @JvmStatic
        fun formatAccount(context: Context?, account: CalendarAccount?): String {
            if (account == null || context == null)
                return ""
            // Uses the raw display name, unlike describeAccount, so the string does not change
            // with the locale; e.g. display name "Work" with label "Mail" gives "Work(Mail)".
            return (account.calendarDisplayName + "(" + labelFor(context, account.accountType) + ")")
        }

        fun getInstance(context: Context): AccountLabelManager? {
            // Double-checked locking: the @Volatile field lets this unlocked check see a finished
            // instance, and the second check inside the lock stops two threads from each building
            // one. Only the application context is kept, so no activity is held.
            if (instance == null) {
                synchronized(AccountLabelManager::class.java) {
                    if (instance == null) {
                        val applicationContext = context.applicationContext
                        instance = AccountLabelManager(applicationContext)
                    }
                }
            }
            return instance
        }

        @JvmStatic
        fun labelFor(context: Context, accountType: String?): CharSequence? {
            // Empty or null types are returned unchanged, so a null type gives null.
            if (TextUtils.isEmpty(accountType)) {
                return accountType
            }
            val manager = getInstance(context)

            var label = manager?.getLabels()?.get(accountType)
            if (label == null) {
                label = ""
            }

            Logger.debug("label:$label")
            // An unknown type, or one whose label failed to load, has an empty label here, so the
            // raw type string is returned instead.
            return if (!TextUtils.isEmpty(label)) {
                label
            } else {
                accountType
            }
        }

        fun describeAccount(context: Context?, account: CalendarAccount): String {
            if (context == null)
                return ""
            // Same shape as formatAccount, but the fixed local account's name is replaced by its
            // localized text, so for that account this string differs from the stored selection
            // key.
            return localizeAccountName(context, account.calendarDisplayName) + "(" +
                    labelFor(context, account.accountType) + ")"
        }

        fun addLocalAccount(context: Context?) {
            if (context == null) {
                Logger.info("addLocalAccount context is null")
                return
            }
            // A later call finds the row inserted by the first, since "LOCAL" is the same value as
            // ACCOUNT_TYPE_LOCAL, and returns without inserting again.
            if (hasLocalAccount(context)) {
                Logger.info("addLocalAccount localAccountExists is true, skip.")
                return
            }
            val accountName = "PC Sync"
            val accountType = "LOCAL"

            // The provider accepts inserts into the calendars table only from a sync adapter that
            // names its account in the query parameters; these match the values put into
            // contentValues below.
            val uri: Uri = Calendars.CONTENT_URI.buildUpon().appendQueryParameter(
                Calendars.ACCOUNT_NAME, accountName
            )
                .appendQueryParameter(
                    Calendars.ACCOUNT_TYPE, accountType
                )
                .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .build()

            val contentValues = ContentValues()
            contentValues.put(Calendars.ACCOUNT_NAME, accountName)
            contentValues.put(Calendars.ACCOUNT_TYPE, accountType)
            contentValues.put(Calendars.CALENDAR_DISPLAY_NAME, accountName)
            contentValues.put(Calendars.CALENDAR_COLOR, "-9215145")
            contentValues.put(Calendars.CALENDAR_ACCESS_LEVEL, "700")
            contentValues.put(Calendars.SYNC_EVENTS, "1")
            contentValues.put(Calendars.OWNER_ACCOUNT, accountName)

            // A failed insert is logged and swallowed, so callers cannot tell whether the account
            // was created.
            try {
                val insertResult: Uri? = context.contentResolver?.insert(uri, contentValues)
                Logger.debug("addLocalAccount insert:$insertResult")
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.debug("addLocalAccount insert fail.")
            }
        }

        fun isExchangeAccount(accountType: String): Boolean {
            // True only for these five fixed type strings; any other type, the local one included,
            // gives false.
            if (accountType == "com.netease.mobimail.zui.exchange"
                || accountType == "com.syteza.email.exchange"
                || accountType == "com.syteza.davdroid.account.icloud"
                || accountType == "com.android.exchange"
                || accountType == "com.google") {
                return true
            }

            return false
        }

        @JvmStatic
        fun localizeAccountName(context: Context?, accountName: String?): String? {
            var localizedName: String? = accountName
            // Only the exact fixed name used by addLocalAccount is translated; with a null context
            // that name becomes null.
            if ("PC Sync" == accountName)
                localizedName = context?.getString(R.string.str_local_event)

            return localizedName
        }

        /** Forgets the default calendar picked in SelectDefaultCalendarFragment. */
        fun clearSelection(context: Context) {
            // The file PreferencesUtils keeps, where the fragment stores the choice.
            context.getSharedPreferences("com.syteza.calendar_preferences", Context.MODE_PRIVATE).edit()
                .remove("preference_defaultCalendar").apply()
        }

        fun localizeAccountType(context: Context, accountType: String): String {
            return if ("LOCAL" == accountType) {
                context.getString(R.string.sync_local)
            } else accountType
        }
    }

}
