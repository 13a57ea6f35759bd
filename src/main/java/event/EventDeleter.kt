package event

import android.content.ContentUris
import android.content.Context
import android.provider.CalendarContract.Events

/** Deletes a system-calendar event with all its occurrences (the provider drops its reminders and guests). */
object EventDeleter {
    /** False when there is no context or no such event. */
    @JvmStatic
    fun deleteEvent(context: Context?, id: Int): Boolean {
        context ?: return false
        return context.contentResolver.delete(ContentUris.withAppendedId(Events.CONTENT_URI, id.toLong()), null, null) > 0
    }
}
