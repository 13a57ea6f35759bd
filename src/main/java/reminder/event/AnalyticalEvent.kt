package reminder.event

import org.json.JSONObject

/**
 * One row of the "reminder" table that the SMS analysis made (ticket, credit card, health check,
 * hotel): its row id and sms id, the data2 column as stored, and the attributes of the "data"
 * object inside data2, read by key.
 */
open class AnalyticalEvent {

    var id: Long = 0

    var smsId: Long = 0

    /** data2 as stored: {"data": {...attributes}, "data_source", "data_generate_time", ...}. */
    var rawJson: String? = null

    private var alarm: Int = 0
    private var mistake: Boolean = false
    private var source: String? = null
    private var generateTime: Long = 0
    private var attributes: Map<String, String>? = null

    /** HasAlarm of the row. */
    val hasAlarm: Int
        get() = alarm

    /** Whether the user marked the row as a wrong reading (data1 "is_mistake"). */
    val isMistake: Boolean
        get() = mistake

    val dataSource: String?
        get() = source

    val dataGenerateTime: Long
        get() = generateTime

    fun setHasAlarm(hasAlarm: Int) {
        alarm = hasAlarm
    }

    fun setIsMistake(isMistake: Boolean) {
        mistake = isMistake
    }

    fun setDataSource(dataSource: String?) {
        source = dataSource
    }

    fun setDataGenerateTime(time: Long) {
        generateTime = time
    }

    fun setData(data: Map<String, String>?) {
        attributes = data
    }

    fun getData(): Map<String, String>? {
        return attributes
    }

    /** The attribute of the "data" object under key, or "" when there is none. */
    fun getAttribute(key: String): String {
        return attributes?.get(key) ?: ""
    }

    /** Reads the attributes of a "data" object as strings. */
    object AttributeParser {
        fun parse(data: JSONObject): Map<String, String> {
            val map = HashMap<String, String>()
            val keys = data.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                map[key] = data.optString(key)
            }
            return map
        }
    }

    companion object {
        @JvmField
        val sParser = AttributeParser
    }
}
