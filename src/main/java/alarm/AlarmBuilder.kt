/*
 * Defines the shared shape of a special-day alarm, in which each concrete builder decides whether
 * to notify, what text to show, when the alarm fires, which activity opens and whether a stored
 * flag is set. getBuilder picks a builder from a type string. createPendingIntent wraps that type
 * into a broadcast to SpecialDayAlarmReceiver, and showNotification later asks a builder for its
 * decision and text and posts the result. The companion holds helpers the builders share: rolling
 * an alarm time to its next occurrence, a boolean preference lookup and a check on the default
 * locale.
 */
package alarm

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.specialday.SpecialDayAlarms
import app.util.DeviceVersion
import app.util2.Logger
import com.android.calendarcommon2.Time
import com.syteza.calendar.R
import com.syteza.calendar.specialdayalarm.SpecialDayAlarmReceiver
import java.util.Locale

abstract class AlarmBuilder {
    abstract fun shouldNotify(context: Context?): Boolean
    abstract fun buildInfo(context: Context?): NotifyInfo
    abstract fun getAlarmTime(context: Context?): Long
    abstract fun createIntent(context: Context?): Intent
    abstract fun isShown(context: Context?): Boolean
    abstract val builderName: String

    companion object {
        /**
         * Joins language and country with an underscore, so a default locale of zh with country CN
         * gives "zh_CN", while a locale with no country gives "zh_".
         */
        private fun getLocaleTag(): String {
            val locale = Locale.getDefault()
            return locale.language + "_" + locale.country
        }

        /**
         * Returns a fresh builder for the holiday or work type and null for any other string, so
         * callers must handle an unknown type.
         */
        fun getBuilder(type: String): AlarmBuilder? {
            if (type == SpecialDayAlarms.holidayType) {
                return FestivalAlarmBuilder()
            }
            else if (type == SpecialDayAlarms.workType) {
                return WorkAlarmBuilder(type)
            }

            return null
        }

        // Returns the given time, moved to the next day when it has already passed
        @JvmStatic
        protected fun computeTime(year: Int, month: Int, day: Int, hour: Int, min: Int): Long {
            // Time.set takes second, minute, hour, day, month, year with a zero-based month,
            // matching the Calendar.MONTH and Time.month values the builders pass. Example: called
            // at 10:00 with hour 9 and min 0, today's 9:00 has passed, so 86400000 ms (one day) is
            // added and the result is tomorrow at 9:00. A time exactly equal to now is kept for
            // today.
            val dateTime = Time()
            dateTime.set(0, min, hour, day, month, year)
            if (dateTime.toMillis() >= System.currentTimeMillis()) {
                return dateTime.toMillis()
            }
            else
                return dateTime.toMillis() + 86400000L
        }

        @JvmStatic
        protected fun isPrefEnabled(context: Context, prefName: String?, key: String?): Boolean {
            // Reads from a private preferences file named by prefName, and a key that was never
            // written reads as false.
            val sharedPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
            return sharedPref.getBoolean(key, false)
        }

        protected fun isChineseLocale(): Boolean {
            // Only a tag starting with zh_CN, zh_HK or zh_TW passes, so plain zh without a
            // country, or any other language, fails.
            val language = getLocaleTag()
            return (language.startsWith("zh_CN")
                    || language.startsWith("zh_HK")
                    || language.startsWith("zh_TW"))
        }
    }

    fun createPendingIntent(context: Context?, requestCode: Int, type: String?): PendingIntent {
        // The type extra travels to SpecialDayAlarmReceiver. With FLAG_UPDATE_CURRENT, asking
        // again with the same request code for the same receiver reuses the existing PendingIntent
        // and replaces its extras.
        val intent = Intent(context, SpecialDayAlarmReceiver::class.java)
        intent.putExtra("type", type)
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    // Posts the notification of alarmBuilder; only Chinese locales are supported
    fun showNotification(context: Context, alarmBuilder: AlarmBuilder) {
        // Works on the alarmBuilder argument rather than on this instance, and every branch logs
        // under SpecialDayAlarms.tag plus that builder's name.
        if (isChineseLocale()) {

            val dt = Time()
            dt.set(System.currentTimeMillis())
            // Time months are zero-based, hence the +1 in the logged date.
            Logger.info(SpecialDayAlarms.tag + "_" + alarmBuilder.builderName, "notify time is ---->" + dt.year + "---->" + (dt.month + 1) + "----->" + dt.day)
            if (alarmBuilder.shouldNotify(context)) {
                Logger.info(SpecialDayAlarms.tag + "_" + alarmBuilder.builderName, "need alarmneed")
                val info = alarmBuilder.buildInfo(context)
                var ticker = info.ticker
                val contentTitle = info.contentTitle
                val contentText = info.contentText

                val notifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val intent = alarmBuilder.createIntent(context)
                // Tapping the notification starts the builder's activity intent, and the auto
                // cancel set below removes the notification on that tap.
                val contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

                val builder = Notification.Builder(context, "high_importance_channel")
                builder.setSmallIcon(R.drawable.ic_launcher)
                builder.setTicker(ticker)
                builder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
                builder.setContentTitle(contentTitle)
                builder.setContentText(contentText)
                builder.setContentIntent(contentIntent)

                if (DeviceVersion.isFeatureEnabledM()) {
                    builder.setChannelId("high_importance_channel")
                }

                builder.setAutoCancel(true)
                builder.setWhen(0)
                val notification = builder.build()

                // The notification tag includes the builder name with id 0, so a new post from the
                // same builder replaces its earlier one, while festival and work notifications can
                // stand side by side.
                notifyManager.notify(SpecialDayAlarms.tag + "_" + alarmBuilder.builderName, 0, notification)
            }
            else {
                Logger.info(SpecialDayAlarms.tag + "_" + alarmBuilder.builderName, "do nothing but alarm")
            }
        }
        else {
            Logger.info(SpecialDayAlarms.tag + "_" + alarmBuilder.builderName, "only support zh")
        }

    }
}
