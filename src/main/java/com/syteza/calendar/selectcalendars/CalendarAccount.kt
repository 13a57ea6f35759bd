/*
 * Reads calendar rows from a Calendars cursor into serializable account objects, one per row.
 * queryAccounts and getSingleAccount both go through getAccountsFromCursor. getSingleAccount then
 * narrows the result to a lone entry.
 */
package com.syteza.calendar.selectcalendars

import android.database.Cursor
import android.provider.CalendarContract.Calendars
import app.util2.Logger
import java.io.Serializable
import java.util.ArrayList

/**
 * Holds one calendar row's values. Every field is mutable and is filled in column by column by
 * getAccountsFromCursor.
 */
class CalendarAccount: Serializable {
    var calendarId: Long = -1//账户id
    var accountName //账户
            : String? = null
    var accountType //账户类型
            : String? = null
    var ownerAccount //账户
            : String? = null
    var calendarDisplayName //显示名称
            : String? = null
    var color = 0 //颜色
    var visible = false //是否显示

    override fun toString(): String {
        return "Account{" +
                "id=" + calendarId +
                ", accountName='" + accountName + '\'' +
                ", accountType='" + accountType + '\'' +
                ", ownerAccount='" + ownerAccount + '\'' +
                ", calendarDisplayName='" + calendarDisplayName + '\'' +
                ", color=" + color +
                ", visible=" + visible +
                '}'
    }

    companion object{
        //数据源
        @JvmStatic
        fun queryAccounts(cursor:Cursor):List<CalendarAccount>?{
            // Passes straight through, so an empty cursor gives null here, not an empty list.
            return getAccountsFromCursor(cursor)
        }

        /**
         * 仅当查询结果恰好包含一个账户时返回该账户，否则返回 null
         */
        fun getSingleAccount(cursor: Cursor): CalendarAccount? {
            val accounts: List<CalendarAccount>? = getAccountsFromCursor(cursor)
            return if (accounts == null || accounts.isEmpty()
                || accounts.size > 1
            ) {
                null
            } else accounts[0]
        }
        /**
         * Leaves the cursor open and does not move it back to the start. Callers own the cursor
         * and its position.
         */
        fun getAccountsFromCursor(cursor: Cursor): List<CalendarAccount>?{
            //获取属性的列号
            val count=cursor.count
            // A zero count returns null before any column is looked up, so callers must handle
            // null as well as a list.
            if(count ==0){
                Logger.warn("cursor count is 0");
                return null
            }else{
                Logger.info("cursor:${count}")
            }
            // Column indexes are resolved once, before the loop, and reused for every row.
            val idCol: Int = cursor.getColumnIndex(Calendars._ID)
            val accountNameCol: Int = cursor.getColumnIndex(Calendars.ACCOUNT_NAME)
            val typeCol: Int = cursor.getColumnIndex(Calendars.ACCOUNT_TYPE)
            val ownerAccountCol: Int =
                cursor.getColumnIndex(Calendars.OWNER_ACCOUNT)
            val displayNameCol: Int = cursor.getColumnIndex(Calendars.CALENDAR_DISPLAY_NAME)
            val colorCol: Int = cursor.getColumnIndex(Calendars.CALENDAR_COLOR)
            val visibleCol: Int = cursor.getColumnIndex(Calendars.VISIBLE)
            val accounts: MutableList<CalendarAccount> = java.util.ArrayList()
            //获取对应数值----//属性换取对应数值
            while (cursor.moveToNext()) {
                val account = CalendarAccount()
                account.calendarId = cursor.getLong(idCol)
                account.accountName = cursor.getString(accountNameCol)
                account.accountType = cursor.getString(typeCol)
                account.ownerAccount = cursor.getString(ownerAccountCol)
                account.calendarDisplayName = cursor.getString(displayNameCol)
                account.color = cursor.getInt(colorCol)
                // Any nonzero VISIBLE value counts as visible. For example, 1 gives true and 0
                // gives false.
                account.visible = cursor.getInt(visibleCol) != 0
                accounts.add(account)
                Logger.debug("accounts:$account")
            }
            return accounts
        }
    }
}
