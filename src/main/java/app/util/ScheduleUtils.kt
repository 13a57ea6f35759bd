package app.util

/**
 * How the pickers write dates and times: Chinese (上午/下午, 12月16日) or English.
 */
object ScheduleUtils {

    @JvmStatic
    fun isChineseFormat(): Boolean = DeviceVersion.isChineseLocale()
}
