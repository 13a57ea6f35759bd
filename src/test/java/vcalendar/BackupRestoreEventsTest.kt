package vcalendar

import android.content.ContentValues
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import com.syteza.calendar.common.backup.DuplicateEventCleaner
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The events part of a backup: the local calendar's events go to Events.vcs (one calendar, three
 * entries); after they are deleted, restoring the file twice brings each back once.
 */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreEventsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val resolver = app.contentResolver

    private val callback = object : BackupCallback {
        override fun onStart(what: Int) {}
        override fun onProgress(what: Int, count: Int, total: Int) {}
        override fun onComplete(what: Int, result: Int, param: Any?) {}
        override fun onFailure(what: Int, total: Int) {}
    }

    @Before
    fun setUp() {
        Hosts.register()
    }

    private fun insertEvent(calendarId: Long, title: String, values: ContentValues.() -> Unit): Long {
        val v = ContentValues().apply {
            put(Events.CALENDAR_ID, calendarId)
            put(Events.TITLE, title)
            put(Events.EVENT_TIMEZONE, "Asia/Shanghai")
            values()
        }
        return resolver.insert(Events.CONTENT_URI, v)!!.lastPathSegment!!.toLong()
    }

    private fun liveEvents(): List<String> {
        val list = ArrayList<String>()
        resolver.query(Events.CONTENT_URI, arrayOf(Events._ID, Events.TITLE, Events.RRULE), Events.DELETED + "=0",
            null, Events.TITLE)!!.use { c ->
            while (c.moveToNext()) {
                val minutes = ArrayList<Int>()
                resolver.query(Reminders.CONTENT_URI, arrayOf(Reminders.MINUTES), Reminders.EVENT_ID + "=?",
                    arrayOf(c.getString(0)), null)!!.use { while (it.moveToNext()) minutes.add(it.getInt(0)) }
                list.add("${c.getString(1)} ${c.getString(2)} $minutes")
            }
        }
        return list
    }

    @Test
    fun restoringTheBackupTwiceBringsEachEventBackOnce() {
        val calendar = resolver.insert(Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, "Phone")
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(),
            ContentValues().apply {
                put(Calendars.ACCOUNT_NAME, "Phone")
                put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                put(Calendars.CALENDAR_DISPLAY_NAME, "Phone")
            })!!.lastPathSegment!!.toLong()
        val meeting = insertEvent(calendar, "Meeting") {
            put(Events.DTSTART, 1781000000000L)
            put(Events.DTEND, 1781003600000L)
        }
        resolver.insert(Reminders.CONTENT_URI, ContentValues().apply {
            put(Reminders.EVENT_ID, meeting)
            put(Reminders.MINUTES, 15)
            put(Reminders.METHOD, Reminders.METHOD_ALERT)
        })
        insertEvent(calendar, "Yoga") {
            put(Events.DTSTART, 1781010000000L)
            put(Events.DURATION, "P3600S")
            put(Events.RRULE, "FREQ=WEEKLY;BYDAY=MO")
        }
        insertEvent(calendar, "Trip") {
            put(Events.DTSTART, 1781049600000L)
            put(Events.DTEND, 1781136000000L)
            put(Events.ALL_DAY, 1)
            put(Events.EVENT_TIMEZONE, "UTC")
        }
        val before = liveEvents()

        val backup = File(app.cacheDir, "Events.vcs")
        assertTrue(VCalComposer(backup, app, Events.DELETED + "=0", callback).composeAccounts())
        val text = backup.readText()
        assertEquals(1, Regex("BEGIN:VCALENDAR").findAll(text).count())
        assertEquals(3, Regex("BEGIN:VEVENT").findAll(text).count())
        assertTrue(text.trimEnd().endsWith("END:VCALENDAR"))

        resolver.delete(Events.CONTENT_URI, Events.CALENDAR_ID + "=?", arrayOf(calendar.toString()))
        assertEquals(emptyList<String>(), liveEvents())

        for (i in 1..2) {
            val importer = VCalImporter(Uri.fromFile(backup), app, callback)
            assertEquals(3, importer.importEvents())
            importer.finish()
        }
        DuplicateEventCleaner().deleteDuplicateEvents(app, true)

        assertEquals(before, liveEvents())
    }
}
