/*
 * Loads calendars from the calendar provider on an IO coroutine, exposes them as LiveData, and
 * writes a calendar's visibility back. queryCalendarAccounts filters and sorts the Calendars rows
 * and converts them through CalendarAccount.queryAccounts. It posts the result, or adds a local
 * account when nothing is found. setAccountVisible updates the VISIBLE column, reports the new
 * value, and broadcasts an event change for the day widget.
 */
package com.syteza.calendar.selectcalendars

import analytics.ue.reportZcd122
import android.app.Application
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.provider.CalendarContract
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.DeviceVersion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util2.Logger
import app.widget.DayWidgetUpdater

/**
 * 日历账号选择
 */
class SelectVisibleViewModel(application: Application) : AndroidViewModel(application) {
    private val contentResolver: ContentResolver = getApplication<Application>().contentResolver
    /**
     * Starts as an empty list; after that it is only ever replaced with a non-empty list.
     */
    private val accounts: MutableLiveData<List<CalendarAccount?>>

    init {
        accounts = MutableLiveData(emptyList<CalendarAccount?>())
    }

    private fun updateAccounts(accountList: List<CalendarAccount?>?) {
        if (accountList == null || accountList.isEmpty()) {
            return
        }
        // postValue is used because this runs on the IO dispatcher, not the main thread.
        accounts.postValue(accountList)
    }

    fun getAccounts(): LiveData<List<CalendarAccount?>> {
        return accounts
    }

    fun queryCalendarAccounts() {
        viewModelScope.launch(Dispatchers.IO) {
            // 查找日历账号
            val cursor: Cursor? = contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI, PROJECTION,
                CalendarContract.Calendars.ACCOUNT_NAME + "!='Zui CustomCalendar' AND " +
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + "!='calendar_displayname_birthday'",
                null, CalendarContract.Calendars.ACCOUNT_TYPE + "," + CalendarContract.Calendars.OWNER_ACCOUNT
            )
            if (cursor == null) {
                Logger.warn("cursor is null")
                return@launch
            }

            val accountList: List<CalendarAccount?>? = CalendarAccount.queryAccounts(cursor)
            if (accountList == null || accountList.isEmpty()) {
                Logger.warn("accountList is null, Try adding a calendar account")
                // Returns without posting, so observers keep their previous list; this method does
                // not query again after the account is added.
                AccountLabelManager.addLocalAccount(getApplication())
                return@launch
            }
            updateAccounts(accountList)
        }
    }

    /**
     * 设置显示 Visible
     * @param account
     */
    fun setAccountVisible(account: CalendarAccount?) {
        Logger.info("account:" + account)
        if (account == null) return
        Logger.info("account account:" + account)

        // Addresses the single Calendars row by its calendarId.
        val uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, account.calendarId)
        val values = ContentValues()
        // The stored value comes from the account object, which the caller has already flipped.
        values.put(CalendarContract.Calendars.VISIBLE, account.visible)


        try {
            // The three-argument update takes a Bundle and exists only from Android 11. On older
            // versions the four-argument update with a selection is used.
            Logger.info("update:" + if (DeviceVersion.isAndroid11OrLater()) contentResolver.update(uri, values, null) else contentResolver.update(uri, values, null, null))
        } catch (e: Exception) {
            // On a failed update the exception is only logged; the report and broadcast below
            // still run.
            e.printStackTrace()
            Logger.error("Exception:$e")
        }
        // Reports 1 for visible and 0 for hidden.
        reportZcd122(if (account.visible) 1 else 0)
        DayWidgetUpdater.sendEventChangedBroadcast(getApplication<Application>())
    }

    companion object {
        /**
         * The columns read for each calendar row.
         */
        private val PROJECTION: Array<String> = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.SYNC_EVENTS,
            CalendarContract.Calendars.ACCOUNT_TYPE
        )
    }
}
