/*
 * Tests VCalendarImporter under Robolectric against the calendar content provider. Each test
 * writes iCalendar text to a file in the app's cache directory and passes its file Uri to the
 * importer. It then calls prepare before execute and reads the stored rows back from Events and
 * Reminders through the content resolver. Hosts.register runs before every test.
 */
package vcalendar

import android.net.Uri
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** A calendar file the user opens is imported into the local calendar; a file that is no calendar is refused. */
@RunWith(RobolectricTestRunner::class)
class VCalendarImporterTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every callback method does nothing, so the tests judge the import only by execute's count
     * and by the provider's rows.
     */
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

    /**
     * Writes the text to the named cache file, replacing any old content, and returns a file Uri
     * for it.
     */
    private fun file(name: String, text: String): Uri =
        Uri.fromFile(File(app.cacheDir, name).apply { writeText(text) })

    /**
     * Titles of events not marked deleted, sorted by DTSTART, so the expected order follows start
     * times rather than file order. A null cursor gives an empty list.
     */
    private fun titles(): List<String> {
        val titles = ArrayList<String>()
        app.contentResolver.query(Events.CONTENT_URI, arrayOf(Events.TITLE), Events.DELETED + "=0", null, Events.DTSTART)
            ?.use { while (it.moveToNext()) titles.add(it.getString(0)) }
        return titles
    }

    @Test
    fun importsBothEventsOfAnIcsFile() {
        // trimIndent removes the source indentation, and the replace gives CRLF line ends as
        // iCalendar uses. The first SUMMARY holds an escaped comma, which must be stored without
        // the backslash.
        val uri = file("two.ics", """
            BEGIN:VCALENDAR
            VERSION:2.0
            BEGIN:VEVENT
            SUMMARY:Dentist\, downtown
            DTSTART;TZID=Europe/Berlin:20260310T090000
            DTEND;TZID=Europe/Berlin:20260310T100000
            BEGIN:VALARM
            ACTION:DISPLAY
            TRIGGER:-PT30M
            END:VALARM
            END:VEVENT
            BEGIN:VEVENT
            SUMMARY:Holiday
            DTSTART;VALUE=DATE:20260401
            DTEND;VALUE=DATE:20260402
            END:VEVENT
            END:VCALENDAR
        """.trimIndent().replace("\n", "\r\n"))

        val importer = VCalendarImporter(uri, app, callback)
        assert(importer.prepare())
        assertEquals(2, importer.execute())

        // Dentist comes first because 10 March starts before 1 April.
        assertEquals(listOf("Dentist, downtown", "Holiday"), titles())
        app.contentResolver.query(Events.CONTENT_URI, arrayOf(Events._ID, Events.DTSTART, Events.ALL_DAY),
            Events.TITLE + "=?", arrayOf("Dentist, downtown"), null)!!.use {
            it.moveToFirst()
            // Berlin is at UTC+1 on 10 March 2026, before summer time begins. So 09:00 local time
            // is 08:00 UTC: 20522 days since the epoch times 86400000 ms, plus 8 hours, gives
            // 1773129600000.
            assertEquals(1773129600000L, it.getLong(1)) // 2026-03-10 08:00 UTC
            // A start with TZID and a time of day must give a timed event, not an all-day one.
            assertEquals(0, it.getInt(2))
            // The reminder is found by the event's _ID, and TRIGGER -PT30M must become 30 minutes.
            app.contentResolver.query(Reminders.CONTENT_URI, arrayOf(Reminders.MINUTES),
                Reminders.EVENT_ID + "=?", arrayOf(it.getString(0)), null)!!.use { r ->
                r.moveToFirst()
                assertEquals(30, r.getInt(0))
            }
        }
    }

    @Test
    fun anEventGivingItsLengthAsDurationEndsAfterIt() {
        // The event has DTSTART and DURATION but no DTEND.
        val uri = file("meeting.ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nSUMMARY:Meeting\r\n" +
            "DTSTART;TZID=Europe/Berlin:20260310T090000\r\nDURATION:PT1H30M\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n")

        val importer = VCalendarImporter(uri, app, callback)
        assert(importer.prepare())
        assertEquals(1, importer.execute())

        // There is no selection, so the first row is taken to be the one imported event.
        app.contentResolver.query(Events.CONTENT_URI, arrayOf(Events.DTEND, Events.DURATION), null, null, null)!!.use {
            it.moveToFirst()
            // The end is the start plus PT1H30M: 90 minutes × 60000 ms added to 1773129600000. The
            // null DURATION column shows that the length is stored only as an absolute DTEND.
            assertEquals(1773129600000L + 90 * 60000L, it.getLong(0))
            assertTrue(it.isNull(1))
        }
    }

    @Test
    fun refusesAFileThatIsNoCalendar() {
        // The text carries a VEVENT but no BEGIN:VCALENDAR line, so it is not a calendar.
        val uri = file("notes.ics", "Shopping list\r\nBEGIN:VEVENT\r\nSUMMARY:milk\r\nEND:VEVENT\r\n")

        val importer = VCalendarImporter(uri, app, callback)

        assertFalse(importer.prepare())
        // execute still runs after a failed prepare, and it must import nothing and report 0.
        assertEquals(0, importer.execute())
        assertEquals(emptyList<String>(), titles())
    }
}
