package app.analytical

import android.content.ContentValues

/**
 * The write and reload side for events; EventModel covers reading, updating and deleting.
 */
interface EventWriter {
    fun insertEvent(values: ContentValues)

    fun startLoading()

    fun stopLoading()

    fun reloadEvents()

    fun clearCache()

    fun onDestroy()
}
