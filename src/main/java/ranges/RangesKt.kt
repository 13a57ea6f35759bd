/*
 * Clamps Int, Long and Float values to a lower bound, an upper bound or both, and builds
 * descending and half-open integer progressions. coerceIn checks its bounds before clamping. until
 * handles the lowest Int end separately, so it never computes an overflowing end bound.
 */
package ranges

/**
 * NaN compares false with <, so NaN.coerceAtLeast(x) returns NaN.
 */
public fun Float.coerceAtLeast(minimumValue: Float): Float {
    return if (this < minimumValue) minimumValue else this
}

public fun Int.coerceAtLeast(minimumValue: Int): Int {
    return if (this < minimumValue) minimumValue else this
}

public infix fun Int.downTo(to: Int): IntProgression {
    // Step -1 makes the progression count downward, e.g. 5 downTo 3 visits 5, 4, 3.
    return IntProgression.fromClosedRange(this, to, -1)
}

public fun Float.coerceAtMost(maximumValue: Float): Float {
    return if (this > maximumValue) maximumValue else this
}

public fun Int.coerceAtMost(maximumValue: Int): Int {
    return if (this > maximumValue) maximumValue else this
}

public infix fun Int.until(to: Int): IntRange {
    // For to = Int.MIN_VALUE, to - 1 would wrap to Int.MAX_VALUE and produce a huge range, so the
    // empty range is returned instead. Otherwise 2 until 5 becomes 2..4.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return IntRange(this, to - 1)
}

public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // The bounds are checked before the value, e.g. 3.coerceIn(5, 1) throws rather than returning
    // 5.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

public fun Long.coerceIn(minimumValue: Long, maximumValue: Long): Long {
    // Same bound check as the Int version, so 0L.coerceIn(10L, 2L) throws
    // IllegalArgumentException.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

public fun Long.coerceAtLeast(minimumValue: Long): Long {
    return if (this < minimumValue) minimumValue else this
}

public fun Long.coerceAtMost(maximumValue: Long): Long {
    return if (this > maximumValue) maximumValue else this
}
