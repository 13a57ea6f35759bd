/*
 * Exercises HolidayUtil.updateHolidays against a local policy server that is started once for the
 * class. A newer published rule version must be downloaded and stored, an unchanged version must
 * download nothing, and content that fails its checksum must be downloaded but not stored. Each
 * app start also checks this year's rules, so the tests count the server's checks for this year to
 * know when each exchange has ended. The server and the holiday store are reset after each test.
 */
package app.holiday

import android.os.Looper
import app.util2.PreferencesUtils
import calendar.date.CalendarUtils
import com.syteza.calendar.provider.TestSingletons
import host.PolicyServerStandIn
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HolidayUpdateTest {
    /**
     * Kept in the companion so that the server and the running count of expected checks outlive
     * each test instance, which JUnit creates anew for every test.
     */
    companion object {
        private lateinit var server: PolicyServerStandIn
        /** The checks of this year that the server has had to answer so far. */
        private var expectedChecks = 0

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = PolicyServerStandIn.start()
            server.trust()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val year = Calendar.getInstance()[Calendar.YEAR]
    private val versionKey = "pref_key_holiday_data_version_pre$year"

    /** Lets the main looper run until [done] holds (the answers come on Volley's threads). */
    private fun runUntil(done: () -> Boolean) {
        // Polls every 20 ms for at most 15 seconds, idling the main looper each time so that
        // responses posted there are handled. The final idle runs anything posted after the last
        // poll. On timeout it returns quietly and leaves the failure to the assertions.
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only checks whose idx4 parameter is this year are counted, so requests for other years do
     * not advance the waits.
     */
    private fun checksOfYear() = server.checks.count { it["idx4"] == year.toString() }

    /** The app's start asked for this year's rules too: lets that exchange end first. */
    @Before
    fun settleStartUpdate() {
        // Each test's app start adds one check, so the expected count rises before the wait. The
        // short sleep and idle then give that start's download and storing time to finish.
        expectedChecks++
        runUntil { checksOfYear() >= expectedChecks }
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next test's app start finds nothing to download, and its holiday store holds the default rules. */
    @After
    fun forgetVersions() {
        server.clear()
        TestSingletons.resetHolidayDatabase()
    }

    private fun update() {
        expectedChecks++
        HolidayUtil(app).updateHolidays()
        runUntil { checksOfYear() >= expectedChecks }
    }

    @Test
    fun newerRuleSetIsDownloadedCheckedAndStored() {
        // This year's 30 December becomes a holiday in version 7.
        val day = CalendarUtils.getJulianDay(Calendar.getInstance().apply { set(year, Calendar.DECEMBER, 30) })
        server.publish("calendar_holiday_workday", year.toString(), 7, "{\"data\":[{\"t\":$day,\"h\":1}]}")
        val before = server.downloads.get()

        update()
        runUntil { PreferencesUtils.getLong(app, versionKey, -1L) == 7L }

        assertEquals(7L, PreferencesUtils.getLong(app, versionKey, -1L))
        assertEquals(1, HolidayUtil(app).getStatus(year, day))
        assertTrue(server.downloads.get() > before)
        val check = server.checks.last { it["idx4"] == year.toString() }
        assertEquals("com.syteza.calendar", check["packageName"])
    }

    @Test
    fun unchangedVersionDownloadsNothing() {
        server.publish("calendar_holiday_workday", year.toString(), 3, "{\"data\":[]}")
        PreferencesUtils.putLong(app, versionKey, 3L)
        val before = server.downloads.get()

        update()
        // No download is awaited in this case, so a fixed pause and an idle give any stray
        // download time to show up in the counter.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(before, server.downloads.get())
        assertEquals(3L, PreferencesUtils.getLong(app, versionKey, -1L))
    }

    @Test
    fun contentFailingItsMd5IsNotStored() {
        // The fifth argument sets the checksum published with version 9. The test expects the
        // content to be fetched but the stored version to stay at 8.
        server.publish("calendar_holiday_workday", year.toString(), 9, "{\"data\":[]}", "0123456789abcdef0123456789abcdef")
        PreferencesUtils.putLong(app, versionKey, 8L)
        val before = server.downloads.get()

        update()
        runUntil { server.downloads.get() > before }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(server.downloads.get() > before)
        assertEquals(8L, PreferencesUtils.getLong(app, versionKey, -1L))
    }
}
