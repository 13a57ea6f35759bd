/*
 * Describes one lunar year: init copies every value from LunarYearData(y) into properties that
 * only this class can set. The companion adds the yi and ji lookup for such a year. It first makes
 * sure the bundled huangli.db sits in the app's databases folder, then queries the almanac content
 * provider by the year's leap month and ganzhi values, falling back to opening the local file.
 * getSolarTermDay forwards to LunarYearData.
 */
package lunar

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import app.util2.Logger
import lenovo.calendar.lunar.api.AlmanacProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import almanac.AlmanacDbHelper
import almanac.LunarYearData

class LunarInfo(y: Int) {
    var lunarDate: LunarDate // 农历年月日
        private set

    /**
     * These starting arrays only hold the place until init replaces them with the arrays from
     * LunarYearData.
     */
    var solarTerms = IntArray(3)
        private set

    var yearCode: Int = 0
        private set

    var monthDays: IntArray = IntArray(2)
        private set

    var leapMonthDays: IntArray = IntArray(2)
        private set

    var monthStarts: IntArray = IntArray(2)
        private set

    var leapMonth: Int = 0
        private set

    var yearDays: Int = 0
        private set

    var ganZhi: Int = 0
        private set

    private var mWeekday: Int = 0

    fun getWeekday(): Int {
        return this.mWeekday
    }

    init {
        val lunarYear = LunarYearData(y)
        lunarDate = lunarYear.lunarDate
        yearCode = lunarYear.yearCode
        monthDays = lunarYear.monthDays
        leapMonthDays = lunarYear.leapMonthDays
        monthStarts = lunarYear.monthStarts
        leapMonth = lunarYear.leapMonth
        yearDays = lunarYear.yearDays
        solarTerms = lunarYear.solarTerms
        ganZhi = lunarYear.ganZhi
        mWeekday = lunarYear.weekday
    }

    companion object {

        fun getSolarTermDay(y: Int, m: Int): Int {
            return LunarYearData.solarTermDay(y, m)
        }

        // Copies the whole input into the output, then closes both streams
        private fun copyStream(`is`: InputStream?, os: OutputStream) {
            if (`is` == null) Logger.error("jbc", "=====CopyDB inputStream is null=")
            val buffer = ByteArray(1024)
            var count: Int = `is`!!.read(buffer)
            while ((count) > 0) {

                os.write(buffer, 0, count)
                count = `is`.read(buffer)
            }
            `is`.close()
            os.close()

        }

        /**
         * Logs a warning and returns null when the asset can't be opened, instead of throwing.
         */
        private fun openAsset(context: Context, share: String): InputStream? {
            var stream: InputStream? = null
            try {
                stream = context.assets.open(share)
            }
            catch (e: Exception) {
                Logger.warn("Exception:" + e)
            }

            return stream
        }

        /**
         * Looks up the "yi" and "ji" entries of huangli.db for the given info.
         * @return results[0] is yi, results[1] is ji; null if context is null or reading fails
         */
        @SuppressLint("Range")
        fun queryYiJi(context: Context?, info: LunarInfo): Array<String?>? {
            if (context == null) {
                return null
            }
            // The row is keyed by the year's leap month as jx and its ganzhi value as gz, both
            // passed as decimal strings.
            val jx = info.leapMonth
            val gz = info.ganZhi
            var cursor: Cursor? = null
            val results = arrayOfNulls<String>(2)

            val dbName = "huangli.db"
            // The parent of filesDir is the app's data folder, so the file lands in its databases
            // subfolder.
            val dbPath = StringBuilder().append(context.filesDir?.parent).append("/databases/").append(dbName).toString()
            val dbFile = File(dbPath)
            // copy the bundled database when it is missing or has an unexpected size
            if (!dbFile.exists() || 221184L != dbFile.length()) {
                // A failed copy is only logged, and the query below still runs.
                try {
                    copyStream(openAsset(context, dbName), FileOutputStream(dbPath))
                }
                catch (e: IOException) {
                    Logger.warn("IOException:" + e)
                }
            }

            // The content provider is tried first; only a null cursor falls back to opening
            // huangli.db directly.
            cursor = context.contentResolver.query(AlmanacProvider.CONTENT_URI, null, "jx=? and gz=?", arrayOf("" + jx, "" + gz), null)
            if (cursor == null) {
                // AlmanacDbHelper opens huangli.db by name with the provider's database version.
                val oldDB = AlmanacDbHelper(context, dbName, null, AlmanacProvider.DATABASE_VERSION).readableDatabase
                if (oldDB != null) {
                    cursor = oldDB.query("hl", null, "jx=? and gz=?", arrayOf("" + jx, "" + gz), null, null, null)
                }
            }

            // An empty or missing cursor skips reading, so the result is [null, null].
            if (null != cursor && cursor.moveToFirst()) {

                try {
                    val yiIndex = cursor.getColumnIndex("yi")
                    results[0] = cursor.getString(yiIndex)

                    val jiIndex = cursor.getColumnIndex("ji")
                    var ji: String? = cursor.getString(jiIndex)
                    results[1] = ji
                    // A yi or ji of zero or one character becomes "无", for example "" or "-". A
                    // null column value throws at !!, and the catch turns that into a null result
                    // after finally closes the cursor.
                    if (results[0]!!.length == 0 || results[0]!!.length <= 1) {
                        results[0] = "无"
                    }
                    if (results[1]!!.length == 0 || results[1]!!.length <= 1) {
                        results[1] = "无"
                    }
                }
                catch (ex: Exception) {
                    return null

                }
                finally {
                    cursor!!.close()
                }
            } else {
                cursor?.close()
            }
            return results
        }
    }
}
