/*
 * Stores and reads one holiday rule string per year through the content provider at
 * HolidayDataProvider.CONTENT_URI. getRules builds a year-to-rule map from rows whose status is 1,
 * and hasData only checks whether that map is non-empty. saveRule writes a row: hasYear decides
 * between updateRule and a fresh insert. Every public method catches its exceptions and prints
 * them, so callers get an empty result or a silent no-op instead of a throw.
 */
package app.holiday

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.util2.Logger
import com.syteza.calendar.extentions.HolidayDataProvider

class HolidayService(private var context: Context) {

    /**
     * Columns 0 and 1 follow the projection order year, rule. If two active rows share a year, the
     * later row overwrites the earlier one in the map. If an exception occurs partway through, the
     * rows read so far are still returned.
     */
    fun getRules(): Map<Int, String> {
        Logger.debug(TAG, "HolidayService getRules   2")
        val datas = HashMap<Int, String>()
        var cursor: Cursor? = null
        try {
            Logger.debug(TAG, "HolidayService getRules   3")
            cursor = context.contentResolver.query(
                HolidayDataProvider.CONTENT_URI,
                arrayOf("year", "rule"),
                "status=1",
                null,
                null
            )
            Logger.debug(TAG, "HolidayService getRules   4")
            // The query may return null, and then the loop never runs and the result is an empty
            // map.
            while (cursor != null && cursor.moveToNext()) {
                Logger.debug(
                    TAG, "HolidayService getRules " + cursor.getInt(0)
                            + " " + cursor.getString(1)
                )
                datas[cursor.getInt(0)] = cursor.getString(1)
            }
            Logger.debug(TAG, "HolidayService getRules   5 map size:" + datas.size)
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            // The cursor is closed here so it is released even when reading fails.
            cursor?.close()
        }
        return datas
    }

    /**
     * A year stored with a status other than 1 does not count, because getRules filters on
     * status=1.
     */
    fun hasData(): Boolean {
        Logger.debug(TAG, "hasData")
        try {
            val datas = getRules()
            Logger.debug(TAG, "hasData datas.size():" + datas.size)
            return !datas.isEmpty()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    fun saveRule(year: Int, status: Int, rule: String) {
        Logger.debug(TAG, "HolidayService save   1")
        try {
            Logger.debug(TAG, "HolidayService save   2")
            // Rows of this year are looked up whatever their status, so an existing year is
            // updated rather than inserted again.
            if (hasYear(year)) {
                updateRule(year, status, rule)
            } else {
                val values = ContentValues()
                values.put("year", year)
                values.put("rule", rule)
                values.put("status", status)
                Logger.debug("Holiday", TAG + " save: ")
                context.contentResolver.insert(HolidayDataProvider.CONTENT_URI, values)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns false when the query returns null. moveToFirst is true when at least one row has
     * this year, whatever its status, and use closes the cursor afterwards.
     */
    private fun hasYear(year: Int): Boolean {
        val cursor = context.contentResolver.query(
            HolidayDataProvider.CONTENT_URI, arrayOf("year"), "year=?", arrayOf(year.toString()), null
        ) ?: return false
        return cursor.use { it.moveToFirst() }
    }

    /**
     * The selection is built by appending the integer year, so every row for that year gets the
     * new rule and status.
     */
    private fun updateRule(year: Int, status: Int, rule: String) {
        try {
            val values = ContentValues()
            values.put("year", year)
            values.put("rule", rule)
            values.put("status", status)
            context.contentResolver.update(
                HolidayDataProvider.CONTENT_URI, values,
                "year=" + year, null
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "HolidayService"
    }
}
