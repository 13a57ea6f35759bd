package calendar.date

/** Helpers over the int arrays that string-array resources are read into. */
object ArrayUtils {
    /** Fills [values] with the numbers written in [texts], index by index. */
    @JvmStatic
    fun parseIntArray(values: IntArray, texts: Array<String>) {
        for (i in values.indices) {
            values[i] = texts[i].trim().toInt()
        }
    }

    /** The index of the first [value] in [values], or -1. */
    @JvmStatic
    fun indexOf(values: IntArray, value: Int): Int = values.indexOf(value)
}
