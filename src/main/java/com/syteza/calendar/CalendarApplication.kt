package com.syteza.calendar

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Handler
import android.os.Looper
import app.calendar.course.CourseContentObserver
import com.syteza.calendar.provider.CalendarContract2
import android.provider.CalendarContract.Calendars
import app.holiday.HolidayUtil
import app.netcache.NetworkCacheManager
import app.util2.LocaleUtils
import androidx.work.Configuration
import com.lenovo.leos.cloud.lcp.LcpConfigHub
import com.lenovo.leos.cloud.lcp.common.track.TrackServiceImpl
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil
import com.lenovo.lsf.lenovoid.LenovoIdPsService
import com.syteza.calendar.utils.CalendarUtils
import settings.AppSettingsComponent
import settings.SettingsComponent
import settings.SettingsComponentProvider

/** The app: reads the settings the month screen and day list start from. */
class CalendarApplication : Application(), SettingsComponentProvider, Configuration.Provider {
    /** The week-start setting, as `preferences_week_start_day` holds it. */
    var startWeekDay: String = LocaleUtils.getRegionCode()
        private set

    /** Whether the day list shows the almanac row: only where the almanac is read (mainland Chinese). */
    var showAlmanac = false
        private set

    override fun onCreate() {
        super.onCreate()
        // The cloud client takes its context once; the hub is made after it.
        ContextUtil.init(this)
        LcpConfigHub.init().apply {
            lenovoPsService = LenovoIdPsService()
            trackService = TrackServiceImpl.getInstance()
        }
        // The policy requests' dispatcher; then the holiday rules, seeded from the asset on the
        // first start, and their update asked of the policy server.
        NetworkCacheManager.getInstance(this).start()
        HolidayUtil(this).updateHolidays()

        initLocalProperties()
        // Kicks a sync of the Exchange accounts whose calendars the phone holds.
        ExchangeCalendarQueryHandler(this).startQuery(ExchangeCalendarQueryHandler.QUERY_EXCHANGE_ACCOUNTS, null, Calendars.CONTENT_URI,
            arrayOf(Calendars.OWNER_ACCOUNT), Calendars.ACCOUNT_TYPE + "=?", arrayOf("com.android.exchange"), null)
        createNotificationChannel()
        app.specialday.SpecialDayAlarms.registerAlarms(this)
        analytical.sms.SmsCardObserver.register(this)
        // The timetable's own changes go to the course server (the observer acts on the education edition).
        contentResolver.registerContentObserver(CalendarContract2.Event2.curriculumUri, true,
            CourseContentObserver(this, Handler(Looper.getMainLooper())))
    }

    /** The channel the reminder notifications are posted on. */
    private fun createNotificationChannel() {
        val channel = NotificationChannel("high_importance_channel",
                getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_HIGH)
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    fun initLocalProperties() {
        val prefs = CalendarUtils.getSharedPreferences(this)
        startWeekDay = prefs.getString("preferences_week_start_day", LocaleUtils.getRegionCode())!!
        showAlmanac = LocaleUtils.isChineseMainland()
    }

    /** WorkManager (the course server's workers) starts on its first use, with its defaults. */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    private val component: SettingsComponent by lazy { AppSettingsComponent.Factory().create() }

    /** The settings screens are injected through the app. */
    override fun getSettingsComponent(): SettingsComponent = component
}
