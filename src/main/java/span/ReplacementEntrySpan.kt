/*
 * A span that keeps recipient data attached to text while taking up no room and drawing nothing.
 * It forwards every SpanEntry call to a SpanEntryData, and its size, drawing and bounds are all
 * empty.
 */
package span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.style.ReplacementSpan
import contact.RecipientEntry

class ReplacementEntrySpan(entry: RecipientEntry?) : ReplacementSpan(), BoundsSpan {
    private val delegate: SpanEntryData

    init {
        // entry must be non-null; the !! throws otherwise.
        delegate = SpanEntryData(entry!!)
    }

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

    /**
     * Draws nothing, so the text this span replaces is not shown.
     */
    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
    }

    override val value: CharSequence?
        get() = delegate.value

    /**
     * Always an empty rectangle at the origin, because the span has no visual extent.
     */
    override fun getBounds(): Rect {
        return Rect(0, 0, 0, 0)
    }

    override val alarmTime: Long?
        get() = delegate.alarmTime

    override val displayText: CharSequence?
        get() = delegate.displayText

    /**
     * A width of 0 makes the replaced text take no horizontal space in the line.
     */
    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        return 0
    }
}
