/*
 * Serves read-only queries on a SQLite database bundled with the app, through a ContentProvider.
 * On creation it copies the bundled file into the app's databases folder when the file is missing,
 * older than DATABASE_VERSION or not the expected size, and then opens it through AlmanacDbHelper.
 * query answers only the almanac URI, while insert, update and delete change nothing.
 */
package lenovo.calendar.lunar.api

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import app.util2.Logger
import lunar.LunarCalendar
import almanac.AlmanacDbHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class AlmanacProvider : ContentProvider() {
    private var mDatabaseHelper: AlmanacDbHelper? = null

    companion object {
        private const val AUTHORITY = "zui.calendar.lunar.almanac"
        private const val ALMANAC = 1
        private const val DATABASE_NAME = "huangli.db"
        private const val DATABASE_TABLE = "hl"
        const val DATABASE_VERSION = 3
        /**
         * The expected size of the copied file is 216 × 1024 = 221184 bytes, and any other length
         * triggers a fresh copy in onCreate.
         */
        private const val DATABASE_FILE_SIZE = 216 * 1024
        val CONTENT_URI: Uri = Uri.parse("content://zui.calendar.lunar.almanac/almanac")
        /**
         * The companion init registers the authority and path of CONTENT_URI once, so only that
         * URI matches ALMANAC.
         */
        private var sUriMatcher: UriMatcher? = UriMatcher(UriMatcher.NO_MATCH)

        init {
            sUriMatcher!!.addURI(AUTHORITY, "almanac", ALMANAC)
        }
    }

    @Throws(IOException::class)
    private fun copyDB(myInput: InputStream?, myOutput: OutputStream) {
        val buffer = ByteArray(1024)
        var length: Int
        while (myInput!!.read(buffer).also { length = it } > 0) {
            myOutput.write(buffer, 0, length)
        }
        myInput.close()
        myOutput.close()
    }

    /**
     * Looks up the database as a class-loader resource under the assets/ prefix. It returns null
     * when there is no context or loader, or when the lookup throws, after logging the exception.
     */
    private fun getAssets(): InputStream? {
        var myInput: InputStream? = null
        try {
            val context = context
            if (context != null) {
                val loader = context.javaClass.classLoader
                if (loader != null) {
                    myInput = loader.getResourceAsStream("assets/" + DATABASE_NAME)
                }
            }
        } catch (e: Exception) {
            Logger.log("Exception:$e")
        }
        return myInput
    }


    override fun onCreate(): Boolean {
        // Copy the bundled database on first run, or replace it when it is outdated or its size differs
        try {
            // The parent of filesDir is the app's data folder, so the file goes in its databases
            // subfolder, where openOrCreateDatabase finds it by name.
            val path = context?.filesDir?.parent + "/databases/" + DATABASE_NAME
            val file = File(path)
            if (!file.exists()) {
                file.parentFile?.mkdirs()
                file.createNewFile()
                copyDB(getAssets(), FileOutputStream(path))
            } else {
                try {
                    val mContext = context
                    if (mContext != null) {
                        val database: SQLiteDatabase? =
                            mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null)
                        database?.use {
                            // For example, a stored version of 2 is below 3, and a 200000-byte
                            // file differs from 221184, so either case overwrites the file.
                            if (it.version < DATABASE_VERSION ||
                                DATABASE_FILE_SIZE.toLong() != file.length()
                            ) {
                                it.close()
                                copyDB(getAssets(), FileOutputStream(path))
                            }
                        }
                    }
                } catch (exception: Exception) {
                    // If the existing file cannot be opened, it is replaced with a new copy as
                    // well.
                    copyDB(getAssets(), FileOutputStream(path))
                }
            }
        } catch (e: Exception) {
            Logger.log("Exception:$e")
        }
        // The helper is created even when copying failed, because the errors above are only
        // logged.
        mDatabaseHelper = AlmanacDbHelper(context, DATABASE_NAME, null, DATABASE_VERSION)
        return true
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? {
        val sqLiteDatabase = mDatabaseHelper?.readableDatabase ?: return null
        // Any URI other than the almanac path yields null instead of a cursor, as does a missing
        // helper.
        when (sUriMatcher?.match(uri)) {
            ALMANAC -> {
                for (temp in selectionArgs.orEmpty()) {
                    LunarCalendar.toFullWidth(temp)
                }
                return sqLiteDatabase.query(
                    DATABASE_TABLE, projection, selection, selectionArgs,
                    null, null, sortOrder
                )
            }
        }
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

}
