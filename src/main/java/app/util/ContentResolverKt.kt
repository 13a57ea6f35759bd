/*
 * Shorthand extensions over ContentResolver.query that pass null for each omitted argument. An
 * omitted projection therefore requests all columns and an omitted selection all rows, and
 * selection arguments are never passed. Each returns query's Cursor or null.
 */
package app.util

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri

fun ContentResolver.query(uri: Uri): Cursor? = query(uri, null, null, null, null)

fun ContentResolver.queryWithSelection(uri: Uri, selection: String): Cursor? = query(uri, null, selection, null, null)

fun ContentResolver.queryWithSelectionAndSort(uri: Uri, selection: String, sortOrder: String): Cursor? = query(uri, null, selection, null, sortOrder)

fun ContentResolver.queryWithProjection(
    uri: Uri,
    projection: Array<String>?,
    selection: String?,
    sortOrder: String?
): Cursor? = query(uri, projection, selection, null, sortOrder)

fun ContentResolver.querySorted(uri: Uri, sortOrder: String): Cursor? = query(uri, null, null, null, sortOrder)
