/*
 * Keeps an in-memory, per-year holiday table backed by HolidayService. On construction, if storage
 * has no active rules, it seeds storage from the bundled default_holiday.txt asset and then parses
 * every stored rule. Each rule is a JSON object whose "data" array becomes a SparseIntArray from
 * each item's "t" to its "h", and rules maps the year to that array. getStatus and getStatusRange
 * only read this cache. updateHolidays asks PolicyUtils for network data, and each successful
 * download re-parses storage and sends an EventManager change notification.
 */
package app.holiday

import android.content.Context
import android.util.SparseArray
import android.util.SparseIntArray
import app.util2.Logger
import app.util2.SystemPropertiesUtil
import com.syteza.calendar.EventManager
import java.io.InputStream
import java.nio.charset.Charset
import java.util.Calendar
import org.json.JSONObject

class HolidayUtil constructor(private val context: Context) {
    /**
     * This zero-length array is used only as the monitor that serialises parseRules.
     */
    private val lock = ByteArray(0)
    private val service = HolidayService(context)
    /**
     * Maps a year to an array whose keys getStatus and getStatusRange read as days.
     */
    private val rules = SparseArray<SparseIntArray>()

    /**
     * Seeding has to come before parseRules, or the first parse would find nothing on a fresh
     * install.
     */
    init {
        if (!service.hasData()) {
            Logger.debug(TAG,"hasData read asset data")
            loadDefaultHolidays(context)
        }
        parseRules()
    }

    private fun isDownloadAllowed(context: Context): Boolean {
        return SystemPropertiesUtil.isBackgroundDataEnabled() && SystemPropertiesUtil.isNetworkAllowed(context)
    }

    private fun parseRules() {
        synchronized(lock) {
            // rules is never cleared. A year whose JSON fails to parse is logged and skipped,
            // keeps any array cached earlier, and the other years still load.
            for ((year, rule) in service.getRules()) {
                val array = SparseIntArray()
                try {
                    val json = JSONObject(rule)
                    val data = json.getJSONArray("data")
                    val len: Int = data.length()
                    for (x in 0 until len) {
                        val item: JSONObject = data.getJSONObject(x)
                        // optInt returns 0 for a missing key, so an item without "t" lands on key
                        // 0. When two items share a "t", the last one wins.
                        array.put(item.optInt("t"), item.optInt("h"))
                        // The year is only stored once its array has an entry, so an empty "data"
                        // array adds nothing for that year.
                        if (array.size() != 0) {
                            rules.put(year, array)
                        }
                    }
                } catch (ex: Exception) {
                    Logger.debug("Holiday", "Parse [$year]holiday json rule error!")
                }
            }
        }
    }
    /**
     * Returns the whole asset as bytes, using a buffer sized by available(). It returns null on
     * any failure, and loadDefaultHolidays then gives up.
     */
    private fun readDefaultAsset(context: Context): ByteArray? {
        var input: InputStream? = null
        try {
            input = context.getAssets().open("default_holiday.txt")
            var bytes = ByteArray(input!!.available())

            input!!.read(bytes)
            return bytes
        } catch (exception: Exception) {
            Logger.error(TAG, "Exception:$exception")
            exception.printStackTrace()
        } finally {
            input?.close()
        }
        return null
    }
    /**
     * Each entry with a nonzero "year" and a "rule" string is saved with status 1, so getRules
     * will pick it up. Entries missing either field are skipped. A JSON error stops the loop, but
     * rules saved before the error stay stored.
     */
    private fun loadDefaultHolidays(context: Context) {
        var bytes: ByteArray? = null
        bytes = readDefaultAsset(context)
        if (bytes == null) {
            Logger.warn(TAG,"bytes is null.")
            return
        }
        try {
            var jsonstr = String(bytes, Charset.forName("utf-8"))
            val rootObject = JSONObject(jsonstr)
            Logger.warn(TAG,"rootObject:"+rootObject)
            if (rootObject != null && rootObject.has("rules")) {
                val ruleArray = rootObject.getJSONArray("rules")
                val len = ruleArray.length()
                for (i in 0..len-1) {
                    val ruleEntry = ruleArray.getJSONObject(i)
                    var year = 0
                    var rule: String? = null
                    if (ruleEntry.has("year")) {
                        year = ruleEntry.getInt("year")
                    }
                    if (ruleEntry.has("rule")) {
                        rule = ruleEntry.getString("rule")
                    }
                    if (year != 0 && rule != null) {
                        Logger.debug(TAG, "readDefaultHolidays   1")
                        service.saveRule(year, 1, rule)
                        Logger.debug(TAG, "readDefaultHolidays   2")
                    }
                }
                Logger.debug(TAG, "readDefaultHolidays setSharedPreference to 0L")
            } else {
                Logger.warn(TAG,"rootObject no has rules.")
            }
        }catch (exception :Exception) {
            exception.printStackTrace()
            Logger.error(TAG,"Exception:"+exception)
        }
    }

    /**
     * The listener runs only after PolicyUtils has saved the downloaded rule, so parseRules sees
     * the new data before observers are notified.
     */
    private fun downloadHolidayData(year: Int) {
        PolicyUtils.fetchHolidayData(context, year, object : PolicySuccessListener() {
            override fun onPolicySuccess() {
                parseRules()
                EventManager.getInstance(context).notifyChange(128L, null, null, -1L)
            }
        })
    }

    /**
     * Returns 0 both when the year is not cached and when the day is absent, because
     * SparseIntArray.get defaults to 0.
     */
    fun getStatus(year: Int, day: Int): Int {
        val array = rules.get(year)
        return if (array != null) {
            array.get(day)
        } else 0
    }

    /**
     * The range is inclusive: for start 10 and end 12 the result has keys 10, 11 and 12, with 0
     * for any day that has no rule. The result is empty when start > end or the year is not
     * cached.
     */
    fun getStatusRange(year: Int, start: Int, end: Int): SparseIntArray {
        val status = SparseIntArray()
        if (start > end) {
            return status
        }
        val array = rules.get(year)
        if (array != null && start <= end) {
            for (day in start..end) {
                status.put(day, array.get(day))
            }
        }
        return status
    }

    /**
     * The 50-day look-ahead also fetches next year near year end. For example, day 330 of a
     * 365-day year plus 50 days is day 15 of the next year, so both years are requested.
     */
    fun updateHolidays() {
        if (isDownloadAllowed(context)) {
            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            Logger.error(
                TAG,
                "downloadHolidayData :: try to download HolidayData in $currentYear"
            )
            downloadHolidayData(currentYear)
            calendar.add(Calendar.DAY_OF_YEAR, 50)
            val year = calendar.get(Calendar.YEAR)
            if (currentYear != year) {
                Logger.error(
                    TAG,
                    "downloadHolidayData :: try to download HolidayData in $year"
                )
                downloadHolidayData(year)
            }
        }
        // This runs even when downloads are not allowed, so the cache is refreshed from storage
        // either way.
        parseRules()
    }

    companion object {
        private const val TAG = "HolidayUtil"
    }
}
