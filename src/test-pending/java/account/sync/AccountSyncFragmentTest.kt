package account.sync

import android.content.ContentValues
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil
import com.lenovo.leos.cloud.lcp.sync.impl.LCPSyncAPICloudImpl
import com.lenovo.lsf.lenovoid.LenovoIDApi
import com.syteza.calendar.R
import com.syteza.calendar.selectcalendars.AccountLabelManager
import com.syteza.calendar.settings.LenovoSettingsActivity
import host.CalendarCloudServer
import host.Hosts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** The cloud account page (settings page 6, as LauncherHelper.openCalendarAccountSettings opens it) and its sync-now. */
@RunWith(RobolectricTestRunner::class)
class AccountSyncFragmentTest {
    private lateinit var server: CalendarCloudServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Hosts.register()
        // The phone is online.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            })
        server = CalendarCloudServer(LenovoIDApi.TEST_TOKEN).start()
        // A user of its own: the client keeps each user's links to the server's items across tests.
        LenovoIDApi.signIn("user" + System.nanoTime() + "@local", LenovoIDApi.TEST_TOKEN)
        LSFUtil.setLenovoIdInfo(LenovoIDApi.getUserName(null), LenovoIDApi.getStData(null, LSFUtil.RID))
        AccountLabelManager.addLocalAccount(app)
        val calendarId = app.contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID), null, null, null)!!.use { it.moveToFirst(); it.getLong(0) }
        app.contentResolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, "Lunch")
            put(CalendarContract.Events.DTSTART, 1_800_000_000_000L)
            put(CalendarContract.Events.DTEND, 1_800_003_600_000L)
            put(CalendarContract.Events.EVENT_TIMEZONE, "UTC")
        })
    }

    @After
    fun tearDown() {
        server.stop()
        LenovoIDApi.signIn(LenovoIDApi.TEST_USER, LenovoIDApi.TEST_TOKEN)
    }

    @Test
    fun syncNowUploadsAndShowsTheLastSyncTime() {
        val activity = openAccountPage()
        assertEquals(LenovoIDApi.getUserName(app), activity.findViewById<TextView>(R.id.accountTvAccountName).text.toString())

        syncNow(activity)

        assertEquals(app.getString(R.string.sync_ok), ShadowToast.getTextOfLatestToast())
        assertEquals("Lunch", server.items("event").values.single().json.getString("title"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.accountLlLastSyncTime).visibility)
    }

    @Test
    fun aRefusedTokenShowsTheSyncError() {
        server.acceptToken("another-token")
        val activity = openAccountPage()

        syncNow(activity)

        assertEquals(app.getString(R.string.sync_error), ShadowToast.getTextOfLatestToast())
        assertTrue(server.items("event").isEmpty())
    }

    private fun openAccountPage(): LenovoSettingsActivity {
        val intent = Intent(app, LenovoSettingsActivity::class.java)
            .putExtra("account_name", LenovoIDApi.getUserName(app))
            .putExtra("fragment_index", LenovoSettingsActivity.PAGE_ACCOUNT)
        return Robolectric.buildActivity(LenovoSettingsActivity::class.java, intent).setup().visible().get()
    }

    /** Taps sync-now and lets the main thread run until the page has shown the sync's end. */
    private fun syncNow(activity: LenovoSettingsActivity) {
        for (i in 0 until 100) {
            if (LCPSyncAPICloudImpl.getInstance().runningTaskID.isEmpty()) break
            Thread.sleep(50)
        }
        ShadowToast.reset()
        activity.findViewById<View>(R.id.accountTvSyncNowText).performClick()
        val until = System.currentTimeMillis() + 30_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
