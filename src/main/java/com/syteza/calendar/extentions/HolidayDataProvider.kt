/*
 * Exposes a holidays table from a HolidayDB through a content provider, opening the database in
 * onCreate. insert and update go through the writable database with rollback on conflict, and
 * query goes through the readable one via a SupportSQLite query builder. Every operation targets
 * the "holidays" table whatever uri is passed. delete always reports zero rows and getType returns
 * null.
 */
package com.syteza.calendar.extentions

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import app.util2.Logger
import com.syteza.calendar.data.holiday.HolidayDB
import app.holiday2.HolidayDbFactory
import lunar.LunarCalendar

class HolidayDataProvider : ContentProvider() {
    companion object {
        const val AUTHORITY = "zui.calendar.holidaydata"
        @JvmField
        val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/holidays")
    }

    /**
     * Null until onCreate runs; insert tolerates null through safe calls, while query and update
     * assert it is set.
     */
    @JvmField
    var mHolidayDB: HolidayDB? = null

    override fun onCreate(): Boolean {
        // mHolidayDB is filled here, which query and update dereference with !!, so they can only
        // run after this.
        mHolidayDB = HolidayDbFactory().getDatabase(context!!)
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val db = mHolidayDB?.openHelper?.writableDatabase

        Logger.log("Holiday", "HolidayDataProvider insert: ")
        // A null values or a missing database leaves row null, and a failed insert yields -1, so
        // both count as failure below.
        val row: Long? = values?.let { db?.insert("holidays", SQLiteDatabase.CONFLICT_ROLLBACK, it) }
        Logger.log("Holiday", "HolidayDataProvider insert: $row")
        return if (row != null && row >= 0) ContentUris.withAppendedId(CONTENT_URI, row) else null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        val db = mHolidayDB!!.openHelper.readableDatabase
        if (selectionArgs != null) {
            for (arg in selectionArgs) {
                LunarCalendar.toFullWidth(arg)
            }
        }

        // A null projection selects all columns, and the selection placeholders are bound from
        // selectionArgs in order.
        return db.query(SupportSQLiteQueryBuilder.builder("holidays")
            .columns(projection)
            .selection(selection, selectionArgs)
            .orderBy(sortOrder)
            .create())
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        val db = mHolidayDB!!.openHelper.writableDatabase
        if (values != null) {
            // Returns the number of rows changed; without values nothing is written and zero is
            // reported.
            return db.update("holidays", SQLiteDatabase.CONFLICT_ROLLBACK, values, selection, selectionArgs)
        }
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
