/*
 * A span entry that can also report a rectangle for its bounds.
 */
package span

import android.graphics.Rect

interface BoundsSpan : SpanEntry {
    fun getBounds(): Rect
}
