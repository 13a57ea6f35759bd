/*
 * Runs backup and restore through the settings screen and SelectRestoreActivity. setUp resets the
 * database helper, registers the hosts and grants calendar and storage permissions. idleUntil
 * pumps the main looper until a condition holds, and the assertion after it reports any failure.
 * The main test backs up events, a reminder and a birthday, deletes them, then restores the listed
 * backup and expects each item back once. Other tests delete a checked backup in edit mode, refuse
 * a non-calendar file opened on the screen, and restore older birthday files.
 */
package com.syteza.calendar.common.backup

import android.Manifest
import android.app.AlertDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.text.format.DateUtils
import android.widget.ListView
import android.widget.TextView
import androidx.preference.Preference
import com.syteza.calendar.R
import com.syteza.calendar.birthday.BirthdayInfo
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.TestSingletons
import com.syteza.calendar.settings.GeneralSettingsActivity
import com.syteza.calendar.settings.SettingsStore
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.ObjectOutputStream

/**
 * Backup of three events, a reminder and a birthday (the settings entry) writes its folder; after they are
 * deleted, the restore screen (the other settings entry) lists that backup with its date and restoring it
 * brings each back once. A file
 * that is no calendar, opened on the screen, is refused with the import failure message. Older birthday
 * files restore too: a saved list keeps each birthday's contact, a text list brings its photo, and an
 * unreadable text file is passed over.
 */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {
    private val app = RuntimeEnvironment.getApplication()
    private val resolver = app.contentResolver

    @Before
    fun setUp() {
        // The reset also runs before each test, so a helper left by an earlier test class in the
        // same process is dropped.
        resetDatabaseHelper()
        Hosts.register()
        // Storage permission is needed because the backup folder is written on external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** The provider's database helper is a process singleton holding the context of the test that made it. */
    @After
    fun resetDatabaseHelper() {
        TestSingletons.resetDatabaseHelper()
    }

    /**
     * This gives up after 500 rounds, about five seconds, without failing; the assertion that
     * follows it reports what went wrong.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun count(uri: Uri, selection: String?): Int =
        resolver.query(uri, null, selection, null, null)!!.use { it.count }

    /**
     * Only rows with DELETED=0 count, sorted by title, so rows merely marked deleted do not
     * appear.
     */
    private fun liveEventTitles(): List<String> {
        val list = ArrayList<String>()
        resolver.query(Events.CONTENT_URI, arrayOf(Events.TITLE), Events.DELETED + "=0", null, Events.TITLE)!!
            .use { while (it.moveToNext()) list.add(it.getString(0)) }
        return list
    }

    /**
     * Presses the positive button of whichever dialog opened last.
     */
    private fun clickPositive() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun backupIsListedWithItsDateAndRestoresEverythingOnce() {
        // Calendars can be inserted only as a sync adapter, with the account name and type also
        // given as query parameters; the new id is the uri's last segment.
        val calendar = resolver.insert(Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, "Phone")
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(),
            ContentValues().apply {
                put(Calendars.ACCOUNT_NAME, "Phone")
                put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            })!!.lastPathSegment!!
        for ((i, title) in listOf("Meeting", "Trip", "Yoga").withIndex()) {
            resolver.insert(Events.CONTENT_URI, ContentValues().apply {
                put(Events.CALENDAR_ID, calendar)
                put(Events.TITLE, title)
                // The starts are one day (86,400,000 ms) apart; each event runs one hour.
                put(Events.DTSTART, 1781000000000L + i * 86400000L)
                put(Events.DTEND, 1781003600000L + i * 86400000L)
                put(Events.EVENT_TIMEZONE, "UTC")
            })
        }
        resolver.insert(CalendarContract2.Event2.reminderUri, ContentValues().apply {
            put("Title", "Dentist")
            put("type", 1)
            put("StartDate", System.currentTimeMillis() + 86400000L)
        })
        resolver.insert(CalendarContract2.Birthday.birthdayUri, ContentValues().apply {
            put("Name", "Ada")
            put("year", 1990)
            put("month", 5)
            put("day", 17)
        })

        val settings = Robolectric.buildActivity(GeneralSettingsActivity::class.java).setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.settings_container) as SettingsStore
        page.onPreferenceTreeClick(page.findPreference<Preference>("key_backup")!!)
        // The toast marks the end of the backup, so the folder is read only after it appears.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.backup_succeed), ShadowToast.getTextOfLatestToast())
        // single fails if the backup made more than one folder or none.
        val folder: File = BackupRestoreUtils.getInstance()!!.getBackupDir(app)!!.listFiles()!!.single()
        // The backup folder holds exactly an Events.vcs file and a database file, and nothing
        // else.
        assertEquals(setOf("Events.vcs", "111_lecalendar.db"), folder.list()!!.toSet())

        // Deletes by calendar id.
        resolver.delete(Events.CONTENT_URI, Events.CALENDAR_ID + "=?", arrayOf(calendar))
        resolver.delete(CalendarContract2.Event2.reminderUri, null, null)
        resolver.delete(CalendarContract2.Birthday.birthdayUri, null, null)
        // The events are confirmed gone before restoring, so any titles later found come from the
        // backup.
        assertEquals(emptyList<String>(), liveEventTitles())

        // Clearing the backup toast makes the next wait see the restore toast instead.
        ShadowToast.reset()
        page.onPreferenceTreeClick(page.findPreference<Preference>("key_restore")!!)
        // The restore screen is built from the intent the settings screen started, so it opens as
        // the entry would open it.
        val list = Robolectric.buildActivity(SelectRestoreActivity::class.java,
            shadowOf(settings).nextStartedActivity).setup().get()
            .findViewById<ListView>(android.R.id.list)
        // Footer views are counted by the adapter, so they are subtracted when counting backups.
        idleUntil { list.adapter.count > list.footerViewsCount }
        assertEquals(1, list.adapter.count - list.footerViewsCount)
        val row = list.adapter.getView(0, null, list) as TextView
        // The folder name is the backup time in milliseconds, formatted here with date and year,
        // as the row must show.
        val date = DateUtils.formatDateTime(app, folder.name.toLong(),
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
        assertTrue(row.text.toString(), row.text.contains(date))

        list.performItemClick(row, 0, 0)
        clickPositive()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.restore_succeed), ShadowToast.getTextOfLatestToast())

        // An exact list of three titles shows each event came back once, with no duplicates.
        assertEquals(listOf("Meeting", "Trip", "Yoga"), liveEventTitles())
        assertEquals(1, count(CalendarContract2.Event2.reminderUri, "Title='Dentist'"))
        assertEquals(1, count(CalendarContract2.Birthday.birthdayUri, "Name='Ada'"))
    }

    @Test
    fun editModeDeletesTheCheckedBackup() {
        // The backups are folders named by milliseconds under this directory in external cache.
        val backups = File(app.externalCacheDir, "ExampleCalendar/BackUp")
        File(backups, "1781000000000").mkdirs()
        File(backups, "1781100000000").mkdirs()
        val list = Robolectric.buildActivity(SelectRestoreActivity::class.java).setup().get()
            .findViewById<zui.widget.ListViewX>(android.R.id.list)
        idleUntil { list.adapter.count - list.footerViewsCount == 2 }

        list.startEditMode()
        // Row 0 is the folder 1781000000000, as the one left after the delete shows.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        list.rootView.findViewById<android.view.View>(R.id.restoreLlDeleteLayout).performClick()
        clickPositive()
        idleUntil { list.adapter.count - list.footerViewsCount == 1 }

        assertEquals(listOf("1781100000000"), backups.list()!!.toList())
    }

    @Test
    fun aFileThatIsNoCalendarIsRefused() {
        // The .ics name alone does not make it a calendar; the content is plain text.
        val notes = File(app.cacheDir, "notes.ics").apply { writeText("Shopping list\r\nmilk\r\n") }
        // Opening a file with ACTION_VIEW raises a confirm dialog before the import is tried.
        Robolectric.buildActivity(SelectRestoreActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.fromFile(notes))).setup()

        clickPositive()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(app.getString(R.string.str_import_fail), ShadowToast.getTextOfLatestToast())
        // A refused file imports nothing.
        assertEquals(emptyList<String>(), liveEventTitles())
    }

    @Test
    fun olderBirthdayFilesRestoreWithTheirContactAndPhoto() {
        // A contact is built from one raw contact with a name row and a birthday row, so the
        // restored birthday has a contact to link to.
        val raw = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, ContentValues())!!.lastPathSegment!!.toLong()
        resolver.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
            put(ContactsContract.Data.RAW_CONTACT_ID, raw)
            put(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
            put(CommonDataKinds.StructuredName.DISPLAY_NAME, "Ada")
        })
        resolver.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
            put(ContactsContract.Data.RAW_CONTACT_ID, raw)
            put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Event.CONTENT_ITEM_TYPE)
            put(CommonDataKinds.Event.TYPE, CommonDataKinds.Event.TYPE_BIRTHDAY)
            put(CommonDataKinds.Event.START_DATE, "1990-05-17")
        })
        // The existing birthday row is linked to the contact by its RawContactId.
        resolver.insert(CalendarContract2.Birthday.birthdayUri, ContentValues().apply {
            put("Name", "Ada")
            put("year", 1990)
            put("month", 5)
            put("day", 17)
            put("IsLunar", 0)
            put("RawContactId", raw)
        })
        val folder = File(app.cacheDir, "older").apply { mkdirs() }
        // The older format is a serialized ArrayList of BirthdayInfo in a file named
        // list.birthday.
        ObjectOutputStream(File(folder, "list.birthday").outputStream()).use {
            it.writeObject(arrayListOf(BirthdayInfo().apply {
                // This entry carries a note and the contact id, which the restored row must keep;
                // its photo bytes are empty.
                name = "Ada"; year = 1990; month = 5; day = 17; birthday = -1L; contactId = raw; note = "Tea"; photoByte = byteArrayOf()
            }))
        }
        // The text format is a JSON list whose photo is an array of bytes.
        File(folder, "a.txt").writeText("""[{"mName":"Bob","mYear":1980,"mMonth":3,"mDay":4,"mPhotoByte":[1,2,3]}]""")
        // A text file that does not parse is skipped without stopping the restore.
        File(folder, "b.txt").writeText("unreadable")

        // Restores straight from the folder with null as the second argument; the call returns 3
        // here.
        assertEquals(3, BackupRestoreUtils.getInstance()!!.restoreFromDir(app, null, folder))

        resolver.query(CalendarContract2.Birthday.birthdayUri, arrayOf("note", "RawContactId"), "Name='Ada'", null, null)!!
            .use { it.moveToFirst(); assertEquals("Tea $raw", it.getString(0) + " " + it.getLong(1)) }
        resolver.query(CalendarContract2.Birthday.birthdayUri, arrayOf("photo"), "Name='Bob'", null, null)!!
            .use { it.moveToFirst(); assertEquals(listOf<Byte>(1, 2, 3), it.getBlob(0).toList()) }
    }
}
