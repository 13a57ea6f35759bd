package helper

import android.app.Application
import android.content.Intent
import androidx.core.content.FileProvider
import app.util2.Logger
import com.syteza.calendar.R
import vcalendar.BackupCallback
import vcalendar.VCalComposer
import java.io.File

/**
 * Shares one system-calendar event as a vCalendar file: the event is written by VCalComposer to
 * share/ in the cache (served by the app's FileProvider) and offered to the apps that take it.
 */
object EventExporter {
    private const val TAG = "EventExporter"
    private const val AUTHORITY = "com.syteza.calendar.fileprovider"
    private const val MIME_TYPE = "text/x-vcalendar"

    /** Writes the file on a worker thread, then starts the share chooser (a new task). */
    @JvmStatic
    fun export(app: Application, eventId: Long, callback: BackupCallback) {
        Thread {
            callback.onStart(VCalComposer.SINGLE_EVENT_MODE)
            val file = eventFile(app, eventId)
            VCalComposer(file, app, eventId, callback).composeSingleEvent(eventId)
            if (file.length() > 0) {
                share(app, file)
            } else {
                Logger.error(TAG, "event $eventId was not written")
            }
        }.start()
    }

    /** The file event [eventId] is shared in; an earlier copy is removed. */
    private fun eventFile(app: Application, eventId: Long): File {
        val dir = File(app.cacheDir, "share")
        dir.mkdirs()
        return File(dir, "event_$eventId.vcs").also { it.delete() }
    }

    private fun share(app: Application, file: File) {
        val uri = FileProvider.getUriForFile(app, AUTHORITY, file)
        val send = Intent(Intent.ACTION_SEND)
            .setType(MIME_TYPE)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        app.startActivity(
            Intent.createChooser(send, app.getString(R.string.share_event_label))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
