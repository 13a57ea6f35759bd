/*
 * Converts HTML to plain text on Android 7 and later, and returns the text unchanged, tags
 * included, on older versions.
 */
package app.util3

import android.text.Html
import app.util.DeviceVersion

internal fun stripHtml(text: String): String {
    return if (DeviceVersion.isAndroid7OrLater()) {
        Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString()
    } else {
        text
    }
}
