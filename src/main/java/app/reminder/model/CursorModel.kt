/*
 * A contract for models that load themselves from a Cursor and save as ContentValues.
 */
package app.reminder.model

import android.content.ContentValues
import android.database.Cursor

interface CursorModel<out T> {
    fun fromCursor(cursor: Cursor?): T

    fun toContentValues(): ContentValues
}
