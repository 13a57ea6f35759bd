/*
 * Converts between comma-separated weekday numbers (1 for Monday through 7 for Sunday) and a
 * weekly RRULE string with a BYDAY list. It also reports today's weekday code from the default
 * Calendar.
 */
package utils

import java.util.ArrayList

object RecurrenceUtils {

    fun getCurrentWeekdayCode(): String {
        return when (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK)) {
            java.util.Calendar.MONDAY -> "MO"
            java.util.Calendar.TUESDAY -> "TU"
            java.util.Calendar.WEDNESDAY -> "WE"
            java.util.Calendar.THURSDAY -> "TH"
            java.util.Calendar.FRIDAY -> "FR"
            java.util.Calendar.SATURDAY -> "SA"
            java.util.Calendar.SUNDAY -> "SU"
            else -> "MO"
        }
    }

    /**
     * Appends the separator after each item and then cuts the final character; an empty list gives
     * an empty string.
     */
    private fun join(
        lst: List<String>,
        ch: Char
    ): String {
        val ans = StringBuilder()
        for (i in lst.indices) {
            ans.append(lst[i]).append(ch)
        }
        return if (lst.isEmpty()) ""
        else ans.toString().substring(
            0,
            ans.toString().length - 1
        )
    }

    fun toRRule(recur: String): String {
        if (recur.isEmpty()) {
            return ""
        }
        val arr = recur.split(",").toTypedArray()
        val lst = ArrayList<String>()
        for (s in arr) {
            // Tokens outside 1–7, including ones with spaces, are dropped and duplicates are kept.
            // "1,3" gives BYDAY=MO,WE, and input with no valid token gives an empty BYDAY.
            when (s) {
                "1" -> lst.add("MO")
                "2" -> lst.add("TU")
                "3" -> lst.add("WE")
                "4" -> lst.add("TH")
                "5" -> lst.add("FR")
                "6" -> lst.add("SA")
                "7" -> lst.add("SU")
            }
        }
        val res = join(lst, ',')
        return "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=$res"
    }

    fun fromRRule(rule: String?): String {
        if (rule.isNullOrEmpty()) return ""
        // 跳过 "FREQ=WEEKLY;INTERVAL=1;WKST=MO;" 前缀
        val target = rule.substring(31)
        // A rule shorter than 31 characters makes substring throw. The skipped prefix holds
        // WKST=MO, so it cannot add a stray Monday. Days come out once each in Monday-to-Sunday
        // order: "…;BYDAY=WE,MO" gives "1,3".
        val lst = ArrayList<String>()
        if (target.contains("MO")) {
            lst.add("1")
        }
        if (target.contains("TU")) {
            lst.add("2")
        }
        if (target.contains("WE")) {
            lst.add("3")
        }
        if (target.contains("TH")) {
            lst.add("4")
        }
        if (target.contains("FR")) {
            lst.add("5")
        }
        if (target.contains("SA")) {
            lst.add("6")
        }
        if (target.contains("SU")) {
            lst.add("7")
        }
        return join(lst, ',')
    }
}
