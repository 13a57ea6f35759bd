/*
 * Fires the daily special-day alarms under a Simplified Chinese locale and checks the single
 * notification each one posts. The workday alarm is fired when tomorrow is stored as a workday,
 * and the festival alarm on a day that has festival text. The default locale, time zone and
 * holiday store are restored after each test.
 */
package app.specialday

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import app.calendar.data.LunarUtil
import app.holiday.HolidayService
import calendar.date.CalendarUtils
import com.syteza.calendar.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone

/** The daily special-day alarms. */
@RunWith(RobolectricTestRunner::class)
class SpecialDayAlarmTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val locale = Locale.getDefault()
    private val zone = TimeZone.getDefault()

    @Before
    fun inChinese() {
        // The notifications are posted in Chinese locales only.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE)
    }

    @After
    fun restore() {
        Locale.setDefault(locale)
        TimeZone.setDefault(zone)
        com.syteza.calendar.provider.TestSingletons.resetHolidayDatabase()
    }

    /** Sets the daily alarms as SpecialDayAlarms.registerAlarms does and fires the one of [type]. */
    private fun fireAlarm(type: String): Notification {
        // Finds the registered alarm by the type extra of its PendingIntent's intent, sends it,
        // and idles the main looper so that the receiver runs. single() fails unless exactly one
        // notification was posted.
        SpecialDayAlarms.registerAlarms(app)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .first { shadowOf(it.operation).savedIntent.getStringExtra("type") == type }
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
    }

    @Test
    fun workdayEvePostsTheWorkdayNotification() {
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        HolidayService(app).saveRule(tomorrow[Calendar.YEAR], 1,
            "{\"data\":[{\"t\":${CalendarUtils.getJulianDay(tomorrow)},\"h\":2}]}")

        val notification = fireAlarm("type_work")

        assertEquals(app.getString(R.string.sync_will_work), notification.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun festivalPostsItsNotification() {
        // Shifts the clock's zone by whole days so that today is the nearest day with a festival.
        val lunar = LunarUtil.obtain(app)
        // Tries offsets 0, -1, 1, -2, 2 and so on, up to ±30 days. The nearest day with festival
        // text wins, and the earlier day wins a tie. first throws if no such day lies within that
        // span.
        val shift = (0..60).map { if (it % 2 == 0) it / 2 else -(it + 1) / 2 }.first { days ->
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
            lunar.getFestivalText(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH]).isNotEmpty()
        }
        // A fixed zone at the current offset plus shift whole days moves today's date by shift.
        // For example, at UTC+8 with shift -1 the offset becomes -16 hours and the local date
        // falls a day earlier.
        TimeZone.setDefault(SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + shift * 86400000, "Festival"))
        val today = Calendar.getInstance()
        val festival = lunar.getFestivalText(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH])

        val notification = fireAlarm("type_hoilday")

        assertEquals(app.getString(R.string.todayis) + festival.removeSuffix(";"),
            notification.extras.getString(Notification.EXTRA_TEXT))
    }
}
