/*
 * Lists the actions that an event detail screen can ask for.
 */
package app.analytical

import android.content.ContentValues

interface EventWriter {
    fun updateEvent(values: ContentValues)

    fun deleteEvent()

    fun loadEvent()

    fun openTaxiApp()

    fun openNavigation()

    fun onDestroy()
}
