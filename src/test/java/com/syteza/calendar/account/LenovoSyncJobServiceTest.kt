package com.syteza.calendar.account

import android.app.job.JobParameters
import android.content.ContentUris
import android.content.ContentValues
import android.provider.CalendarContract
import app.util2.PreferencesUtils
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil
import com.lenovo.leos.cloud.lcp.sync.impl.LCPSyncAPICloudImpl
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.CalendarSupportUriManager
import com.lenovo.leos.cloud.lcp.sync.modules.common.auto.CalendarAutoSyncController
import com.lenovo.lsf.lenovoid.LenovoIDApi
import com.syteza.calendar.selectcalendars.AccountLabelManager
import host.CalendarCloudServer
import host.Hosts
import host.SyncToggleProviderStandIn
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The background sync job against the local calendar cloud server: what the job uploads, what it
 * brings down into the system calendar and the app's provider, deletes both ways, a refused token
 * and the auto-sync switch.
 */
@RunWith(RobolectricTestRunner::class)
class LenovoSyncJobServiceTest {
    private lateinit var server: CalendarCloudServer
    private val app = RuntimeEnvironment.getApplication()
    private val resolver = app.contentResolver

    @Before
    fun setUp() {
        Hosts.register()
        SyncToggleProviderStandIn.register()
        server = CalendarCloudServer(LenovoIDApi.TEST_TOKEN).start()
        // A user of its own: the client keeps each user's links to the server's items across tests.
        LenovoIDApi.signIn("user" + System.nanoTime() + "@local", LenovoIDApi.TEST_TOKEN)
        LSFUtil.setLenovoIdInfo(LenovoIDApi.getUserName(null), LenovoIDApi.getStData(null, LSFUtil.RID))
        PreferencesUtils.putBoolean(app, "preferences_first_launch", false)
        AccountLabelManager.addLocalAccount(app)
    }

    @After
    fun tearDown() {
        server.stop()
        LenovoIDApi.signIn(LenovoIDApi.TEST_USER, LenovoIDApi.TEST_TOKEN)
    }

    @Test
    fun uploadsNewLocalItemsAndBringsDownTheServersChanges() {
        val lunch = insertEvent("Lunch")
        resolver.insert(CalendarSupportUriManager.LeReminderUri, ContentValues().apply {
            put("Title", "Pay rent")
            put("StartDate", 1_800_000_000_000L)
            put("type", 1)
        })
        resolver.insert(CalendarSupportUriManager.BirthDayUri, ContentValues().apply {
            put("Name", "Ann")
            put("month", 3)
            put("day", 14)
        })

        runJob()
        val lunchSid = sidOf("event", "title", "Lunch")!!
        assertTrue(server.items("reminder").values.any { it.json.getString("Title") == "Pay rent" })
        assertTrue(server.items("birthday").values.any { it.json.getString("Name") == "Ann" })
        assertTrue("the last-sync time is kept", CalendarAutoSyncController.getLastSyncTime() > 0)

        // A second device renames the event and adds a reminder on the server.
        server.changeEvent(lunchSid, "title", "Team lunch")
        server.putItem("reminder", JSONObject().put("Title", "Call mum").put("StartDate", 1_800_100_000_000L).put("type", 1))
        runJob()

        assertEquals("Team lunch", eventTitle(lunch))
        assertTrue(reminderTitles().contains("Call mum"))
    }

    @Test
    fun deletesAreCarriedOverBothWays() {
        val lunch = insertEvent("Lunch")
        val dinner = insertEvent("Dinner")
        runJob()
        val lunchSid = sidOf("event", "title", "Lunch")!!

        // Deleted on the server by another device: the local row goes.
        server.removeEvent(sidOf("event", "title", "Dinner")!!)
        // Deleted on this phone: the server drops it.
        resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, lunch), null, null)
        runJob()

        assertNull(eventTitle(dinner))
        assertFalse(server.items("event").containsKey(lunchSid))
    }

    @Test
    fun aRefusedTokenUploadsNothingAndKeepsTheLastSyncTime() {
        insertEvent("Lunch")
        server.acceptToken("another-token")
        val lastSync = CalendarAutoSyncController.getLastSyncTime()

        runJob()

        assertTrue(server.items("event").isEmpty())
        assertEquals(lastSync, CalendarAutoSyncController.getLastSyncTime())
    }

    @Test
    fun withAutoSyncOffTheJobEndsWithoutAskingTheServer() {
        insertEvent("Lunch")
        SyncToggleProviderStandIn.setAutoSync(app.packageName, false)

        runJob()

        assertTrue(server.requests().isEmpty())
    }

    /** Starts the job as the system would and waits until it reports itself finished. */
    private fun runJob() {
        // The dispatcher lets go of the last task just after its finish is reported.
        for (i in 0 until 100) {
            if (LCPSyncAPICloudImpl.getInstance().runningTaskID.isEmpty()) break
            Thread.sleep(50)
        }
        val service = Robolectric.setupService(LenovoSyncJobService::class.java)
        assertTrue(service.onStartJob(jobParameters()))
        for (i in 0 until 600) {
            if (shadowOf(service).isJobFinished) break
            Thread.sleep(50)
        }
        assertTrue("job finished", shadowOf(service).isJobFinished)
        service.onDestroy()
    }

    private fun localCalendarId(): Long =
        resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
            CalendarContract.Calendars.ACCOUNT_TYPE + "=?", arrayOf(CalendarContract.ACCOUNT_TYPE_LOCAL), null)!!
            .use { it.moveToFirst(); it.getLong(0) }

    private fun insertEvent(title: String): Long = ContentUris.parseId(
        resolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, localCalendarId())
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DTSTART, 1_800_000_000_000L)
            put(CalendarContract.Events.DTEND, 1_800_003_600_000L)
            put(CalendarContract.Events.EVENT_TIMEZONE, "UTC")
        })!!
    )

    /** The event's title while it is not deleted (a delete only marks the row until the calendar's sync). */
    private fun eventTitle(id: Long): String? =
        resolver.query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id),
            arrayOf(CalendarContract.Events.TITLE), CalendarContract.Events.DELETED + "=0", null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }

    private fun reminderTitles(): List<String> =
        resolver.query(CalendarSupportUriManager.LeReminderUri, arrayOf("Title"), null, null, null)!!.use {
            val titles = ArrayList<String>()
            while (it.moveToNext()) titles.add(it.getString(0))
            titles
        }

    private fun sidOf(kind: String, key: String, value: String): Long? =
        server.items(kind).entries.firstOrNull { value == it.value.json.optString(key) }?.key

    /** The system hands the job its parameters; here every argument is empty. */
    private fun jobParameters(): JobParameters {
        val ctor = JobParameters::class.java.declaredConstructors.last { it.parameterCount > 1 }
        val args = ctor.parameterTypes.map {
            when (it) {
                Int::class.javaPrimitiveType -> 0
                Long::class.javaPrimitiveType -> 0L
                Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        }.toTypedArray()
        ctor.isAccessible = true
        return ctor.newInstance(*args) as JobParameters
    }
}
