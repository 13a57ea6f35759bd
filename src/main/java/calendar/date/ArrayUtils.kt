package calendar.date

/** Helpers for the settings' parallel name and value arrays. */
object ArrayUtils {
    /** Parses each text into the slot of the same index. */
    @JvmStatic
    fun parseIntArray(values: IntArray, texts: Array<String>) {
        for (i in texts.indices) {
            values[i] = texts[i].trim().toInt()
        }
    }

    /** The index of the value, or -1 when it is not there. */
    @JvmStatic
    fun indexOf(values: IntArray, value: Int): Int = values.indexOf(value)
}
