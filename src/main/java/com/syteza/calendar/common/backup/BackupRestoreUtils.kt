/*
 * Backs up and restores the calendar's events, reminders, birthdays and database file. The three
 * start methods show a progress dialog the user cannot cancel, then start a worker thread holding
 * a BackupResultHandler, which dismisses the dialog and shows a toast for an integer result code.
 * backupToDir writes an events export and a versioned database copy into one folder.
 * restoreFromDir walks such a folder and picks an importer for each file by its name suffix. Both
 * return the codes the handler maps: 1 and 2 for backup, 3 to 6 for restore.
 */
package com.syteza.calendar.common.backup

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import app.util2.FileStorageUtils
import app.util2.Logger
import com.syteza.calendar.R
import com.syteza.calendar.birthday.BirthdayInfo
import com.syteza.calendar.birthday.BirthdayUtils
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.CardReminderProvider
import com.syteza.calendar.provider.DatabaseHelper
import com.syteza.calendar.utils.PermissionUtils
import com.syteza.calendar.widget.dialog.ProgressDialog
import vcalendar.BackupCallback
import vcalendar.VCalComposer
import vcalendar.VCalImporter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

open class BackupRestoreUtils private constructor() {

    companion object {
        private val TAG = "BackupRestoreUtils"
        @Volatile
        private var instance: BackupRestoreUtils? = null

        fun getInstance(): BackupRestoreUtils? {
            if (instance == null) {
                synchronized(BackupRestoreUtils::class.java) {
                    if (instance == null) {
                        instance = BackupRestoreUtils()
                    }
                }
            }
            return instance
        }

        /**
         * Any exception from BirthdayInfo.parseList becomes a null result. The txt restore branch
         * turns that null into an empty list, so a malformed file restores no birthdays.
         */
        protected fun parseBirthdays(json: String?): List<BirthdayInfo>? {
            var arrayList: List<BirthdayInfo>? = null
            try {
                arrayList = BirthdayInfo.parseList(json)
            } catch (e: Exception) {
                Logger.info(TAG, "birthdays createBirthdayModel error!")
                e.printStackTrace()
            }
            return arrayList
        }

        /**
         * Reads the whole file into memory in 1024-byte chunks and decodes it with Kotlin's
         * default UTF-8. A missing file or a read error yields null.
         */
        protected fun readFileAsString(file: File?): String? {
            var result: String? = null
            try {
                val fis = FileInputStream(file)
                var bytes = ByteArray(1024)
                var baos = ByteArrayOutputStream()
                var readSize = 0

                // read returns how many bytes it filled, so only that many are copied; -1 marks
                // end of file.
                while (fis.read(bytes).also { readSize = it } != -1) {
                    baos.write(bytes, 0, readSize)
                }
                bytes = baos.toByteArray()
                result = String(bytes)
                baos.close()
                fis.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return result
        }

        /**
         * The handler binds to the calling thread's Looper, so this must run on a Looper thread.
         * The dialog stays up until that handler receives a result.
         */
        fun startRestoreFrom(context: Activity, listener: BackupCallback?, restoreFile: File?) {
            var progressDialog = ProgressDialog(context, R.style.ProgressDialogX)
            progressDialog.setCancelable(false)
            progressDialog.setMessage(context.getString(R.string.doing_restoring))
            progressDialog.show()
            val resultHandler = BackupResultHandler(context, progressDialog)
            BackupThread2(resultHandler, context, listener, restoreFile).start()
        }

        /**
         * Runs the duplicate-event cleanup once after the whole folder is processed, and only if
         * an events file was imported.
         */
        private fun refreshAll(context: Context) {
            DuplicateEventCleaner().deleteDuplicateEvents(context, true)
        }

        /**
         * No-op callback used wherever the caller passes no listener, so the composer and the
         * importers always get a non-null callback.
         */
        private var defaultListener: BackupCallback = object : BackupCallback {

            override fun onStart(total: Int) {
            }

            override fun onProgress(complete: Int, total: Int, progress: Int) {
            }

            override fun onComplete(what: Int, arg1: Int, message: Any?) {
            }

            override fun onFailure(what: Int, arg1: Int) {
            }
        }
    }

    /**
     * Reads the schema version from a name of the form <version>_lecalendar.db or .dbe; for
     * example, 12_lecalendar.db splits into 12 and lecalendar.db and gives 12. A second
     * underscore, another suffix or a non-numeric prefix gives -1, which restoreFromDir reports as
     * code 5.
     */
    private fun parseDbVersion(name: String): Int {
        try {
            val versions = name.split("_".toRegex()).toTypedArray()
            return if (versions.size != 2)
                -1
            else if (versions[1] != "lecalendar.db" && versions[1] != "lecalendar.dbe")
                -1
            else
                Integer.parseInt(versions[0])
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * Keeps non-deleted events and excludes every calendar whose account type is not LOCAL; with
     * such calendars 3 and 7 this gives deleted=0 AND calendar_id!=3 AND calendar_id!=7. If the
     * query throws, the exception is swallowed. A failed query, or a missing cursor, leaves only
     * deleted=0.
     */
    @SuppressLint("Range")
    private fun getLocalCalendarSelection(context: Context): String {
        val idSet: MutableList<Int> = ArrayList()
        val selectionArg = arrayOf("LOCAL")
        var cursor: Cursor? = null

        try {
            cursor = context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                null,
                CalendarContract.Calendars.ACCOUNT_TYPE + "<>?",
                selectionArg,
                null,
            )
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID))
                    idSet.add(id)
                }
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }

        val selection = StringBuilder()
        selection.append(CalendarContract.Events.DELETED + "=0")
        for (id: Int in idSet) {
            selection.append(" AND " + CalendarContract.Events.CALENDAR_ID + "!=" + id)
        }
        Logger.e(TAG, "qqxx getLocalCalendarSelection:$selection")
        return selection.toString()
    }

    /**
     * BackupThread does the work off this thread and sends one result code back through the
     * handler.
     */
    fun startBackup(context: Activity) {
        var progressDialog = ProgressDialog(context, R.style.ProgressDialogX)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(context.getString(R.string.doing_backup))
        progressDialog.show()
        val resultHandler = BackupResultHandler(context, progressDialog)
        BackupThread(resultHandler, context).start()
    }

    /**
     * Writes Events.vcs and a database copy into dirPath. Returns 1 if either of the two
     * succeeded, so a backup with only one of them still counts. If both fail, the folder is
     * deleted and 2 is returned.
     */
    fun backupToDir(context: Context, dirPath: String): Int {
        // 2: backup failed
        var result: Int = 2
        var backupSuccess = false
        var copySuccess = false

        // step1:backup events
        val filePath = dirPath + "/" + "Events.vcs"
        val selection = getLocalCalendarSelection(context)
        val vCalComposer: VCalComposer = VCalComposer(File(filePath), context, selection, defaultListener)
        backupSuccess = vCalComposer.composeAccounts()

        // step2:backup db
        val oldDBFile = context.getDatabasePath("lecalendar.db")
        val provider: CardReminderProvider? = CardReminderProvider.getInstance(context)
        var version: Int? = provider?.getVersion()
        // With version 12 this gives 12_lecalendar.db, the form parseDbVersion reads back on
        // restore.
        val newDBName = version.toString() + "_" + oldDBFile.name
        val newDBFile = File(dirPath, newDBName)

        try {
            newDBFile.createNewFile()
            FileUtils.copyFile(oldDBFile, newDBFile)
            copySuccess = true

        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (backupSuccess || copySuccess) {
            // 1: backup succeeded
            result = 1
        } else {
            //if failed, delete the backup folder
            val dir: File = File(dirPath)
            if (dir.exists())
                FileUtils.deleteRecursively(dir)
        }
        return result

    }

    /**
     * Returns the parent folder of BackupThread's timestamped backups, or null when storage or
     * that folder is absent. A null context throws at the non-null assertion.
     */
    fun getBackupDir(context: Context?): File? {
        val storageDir = FileStorageUtils.getStorageDir(context!!)
        if (storageDir != null && storageDir.exists()) {
            val dir = File(storageDir.path + "/ExampleCalendar/BackUp")
            if (dir.exists()) {
                return dir
            }
        }
        return null
    }

    /**
     * True only when events, reminders and non-deleted birthdays all count as empty. A category is
     * empty on zero rows; events are also empty when READ_CALENDAR is missing. If a query throws
     * or returns no cursor, its flag stays false, so that category counts as having data.
     */
    fun hasNoData(context: Context): Boolean {
        var isEmpty = false
        var noEvent = false
        var noReminder = false
        var noBirthday = false

        //step1: check events
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_CALENDAR)) {
            Logger.e(TAG, "qqxx permission denied isEmpty READ_CALENDAR")
            noEvent = true
        } else {
            try {
                context.contentResolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)
                    ?.use { eventCursor ->
                        if (eventCursor.count == 0){
                            Logger.info(TAG, "qqxx isEmpty no events")
                            noEvent = true
                        } else {
                            noEvent = false
                        }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //step2: check reminders
        try {
            context.contentResolver.query(CalendarContract2.Event2.eventUri, null, null, null, null)
                ?.use { reminderCursor ->
                    if (reminderCursor.count == 0){
                        Logger.info(TAG, "qqxx isEmpty no reminders")
                        noReminder = true
                    } else {
                        noReminder = false
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //step3: check birthdays
        try {
            context.contentResolver.query(
                CalendarContract2.Birthday.birthdayUri,
                null,
                "is_deleted=0", null, null
            )
                ?.use { birthdayCursor ->
                    if (birthdayCursor.count == 0) {
                        Logger.info(TAG, "qqxx isEmpty no birthdays")
                        noBirthday = true
                    } else {
                        noBirthday = false
                    }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (noEvent && noReminder && noBirthday) {
            isEmpty = true
        } else {
            isEmpty = false
        }
        return isEmpty
    }

    /**
     * Files are dispatched by suffix, in the unsorted order listFiles returns. The result starts
     * at 3, and each failing file overwrites it with 4, 5 or 6 while later files are still
     * processed. The returned code is therefore the last failure's.
     */
    fun restoreFromDir(context: Context, listener: BackupCallback?, restoreFile: File?): Int {
        if (restoreFile == null || !restoreFile.isDirectory) {
            // 4: restore failed
            return 4
        }
        // 3: restore succeeded
        var result: Int = 3
        var vcalImporter: VCalImporter
        var needRefresh = false
        // A null from listFiles is treated as an empty folder, which leaves the result at 3.
        for (file in restoreFile.listFiles()?:arrayOf()) {
            //restore events;
            if (file.name.endsWith("vcs")) {
                val uri = Uri.parse("file://$file")
                vcalImporter = VCalImporter(
                    uri, context, listener ?: defaultListener
                )
                vcalImporter.importEvents()
                vcalImporter.finish()
                needRefresh = true
            } else if (file.name.endsWith("vcse")) {
                // A .vcse file imports the sibling Events.vcs instead of itself, then deletes it.
                // Failures are only logged and leave the result unchanged.
                try {
                    val eventFile = File(file.parentFile?.path, "Events.vcs")
                    val uri = Uri.parse("file://$eventFile")
                    vcalImporter = VCalImporter(
                        uri, context, listener ?: defaultListener
                    )
                    vcalImporter.importEvents()
                    vcalImporter.finish()
                    needRefresh = true

                    //delete the event file
                    FileUtils.deleteRecursively(eventFile)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (file.name.endsWith("rmd")) {
                //restore reminders;
                val uri: Uri = Uri.parse("file://$file")
                vcalImporter = VCalImporter(
                    uri,
                    context,
                    listener ?: defaultListener
                )
                vcalImporter.importReminders()
                vcalImporter.finish()
            } else if (file.name.endsWith("birthday")) {
                //restore birthdays;
                try {
                    // The file holds a serialized birthday list, and each entry goes through
                    // updateBirthday. A read or cast failure is logged and leaves the result
                    // unchanged.
                    val birthdays: List<BirthdayInfo>? =
                        ObjectFileUtils.readObjectFromFile(file.path) as List<BirthdayInfo>?

                    birthdays?.let {
                        for (i in it.indices) {
                            BirthdayUtils.updateBirthday(context, it[i])
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e(TAG, "qqxx restoreLatest import birthday failed")
                }
            } else if (file.name.endsWith("txt")) {
                // An unreadable or unparsable text file yields an empty list and restores nothing,
                // without changing the result.
                var infos: List<BirthdayInfo> = parseBirthdays(readFileAsString(file)) ?: emptyList()
                for (info in infos) {
                    BirthdayUtils.saveBirthday(context, info)
                }
            } else if (file.name.endsWith("db") || file.name.endsWith("dbe")) {
                // The version check below refuses a newer schema; for example, 13_lecalendar.db
                // against a provider at 12 gives code 6. A missing provider counts as version 0.
                val oldDBVersion = parseDbVersion(file.name)
                if (oldDBVersion == -1) {
                    Logger.e(TAG, "qqxx invalid db name")
                    result = 5
                    continue
                }

                val currentDBVersion: Int = CardReminderProvider.getInstance(context)?.getVersion() ?: 0
                if (oldDBVersion > currentDBVersion) {
                    Logger.e(TAG, "qqxx can not restore from a higher version, update calendar to latest version")
                    result = 6
                    continue
                }

                //step1: copy db file
                try {
                    val srcFile: File
                    val desFile: File
                    desFile = context.getDatabasePath("lecalendar.db")
                    // The open database is closed before its file is replaced, and reopened below.
                    DatabaseHelper.getInstance(context).close()
                    if (file.name.endsWith("db")) {
                        srcFile = file
                        FileUtils.copyFile(srcFile, desFile)
                    } else if (file.name.endsWith("dbe")) {
                        // For .dbe the database actually copied is a temp.db in the same folder,
                        // which is removed after the copy.
                        srcFile = File(file.parentFile?.path, "temp.db")
                        FileUtils.copyFile(srcFile, desFile)

                        //delete temp db file
                        FileUtils.deleteRecursively(srcFile)
                    }

                    //step2: reopen the db, changing its structure from an older version
                    Logger.info("qx", "qqxx update db from oldversion:$oldDBVersion")
                    // The backup's version is passed so the provider can bring the copied file up
                    // to its current schema.
                    CardReminderProvider.getInstance(context)?.updateDb(oldDBVersion)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e(TAG, "qqxx restore db failed")
                    // After a failed copy the database is reopened at the current version before
                    // code 4 is recorded.
                    CardReminderProvider.getInstance(context)?.updateDb(currentDBVersion)
                    result = 4
                    continue
                }

            } else {
                //unknown backup file
                Logger.e(TAG, "qqxx restoreLatest unknown file type")
                // Unknown names mark the restore failed but do not stop the loop.
                result = 4
                continue
            }
        }
        if (needRefresh) {
            refreshAll(context)
        }
        return result
    }

    /**
     * Uses the same non-cancelable dialog and handler setup as startRestoreFrom, with
     * RestoreThread doing the work.
     */
    fun startRestore(context: Activity, listener: BackupCallback?) {
        var progressDialog = ProgressDialog(context, R.style.ProgressDialogX)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(context.getString(R.string.doing_restoring))
        progressDialog.show()
        val resultHandler = BackupResultHandler(context, progressDialog)
        RestoreThread(resultHandler, context, listener).start()
    }

}
