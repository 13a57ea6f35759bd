package timeutil

/**
 * An RFC 5545 duration such as "P1D", "PT3600S" or "-P2W" (the DURATION column of an event), read
 * with lib-recur's parser.
 */
class Duration {
    private var millis = 0L

    /** Throws IllegalArgumentException on text that is no duration. */
    fun parse(text: String) {
        millis = org.dmfs.rfc5545.Duration.parse(text).toMillis()
    }

    fun getMillis(): Long = millis
}
