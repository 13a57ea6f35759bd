package lunar

/**
 * Defaults to 2000-1-1 with leapFlag 1, which toString treats as a non-leap month.
 */
class LunarDate @JvmOverloads constructor(
        @JvmField var year: Int = 2000,
        @JvmField var month: Int = 1,
        @JvmField var day: Int = 1,
        @JvmField var leapFlag: Int = 1
) {

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("LunarDate[").append(year).append('-')
        // a leapFlag of 0 marks the date as belonging to a leap month
        if (leapFlag == 0) {
            sb.append("RUN")
        }
        sb.append(month).append('-').append(day).append(']')
        return sb.toString()
    }

    companion object
}
