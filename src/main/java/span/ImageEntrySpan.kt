/*
 * An ImageSpan that shows a drawable for a recipient. It forwards every SpanEntry call to a
 * SpanEntryData built from that recipient, so entry values and display text behave as they do in
 * the other span type.
 */
package span

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import contact.RecipientEntry

/**
 * Both drawable and entry must be non-null; the !! checks throw otherwise.
 */
class ImageEntrySpan(drawable: Drawable?, entry: RecipientEntry?, verticalAlignment: Int) :
    ImageSpan(drawable!!, verticalAlignment), BoundsSpan {
    private val delegate: SpanEntryData = SpanEntryData(entry!!)

    override fun setText(aDisplayText: String?) {
        delegate.setText(aDisplayText)
    }

    override val position: Long
        get() = delegate.position

    override fun setSelected(aSelected: Boolean) {
        delegate.setSelected(aSelected)
    }

    override val tag: String?
        get() = delegate.tag

    override val length: Long
        get() = delegate.length

    override val entry: RecipientEntry
        get() = delegate.entry

    override val title: CharSequence?
        get() = delegate.title

    override val value: CharSequence?
        get() = delegate.value

    /**
     * Reports the drawable's own bounds, not the span's position in the text.
     */
    override fun getBounds(): Rect {
        return drawable.bounds
    }

    override val alarmTime: Long?
        get() = delegate.alarmTime

    override val displayText: CharSequence?
        get() = delegate.displayText

    override fun toString(): String {
        return delegate.toString()
    }
}
