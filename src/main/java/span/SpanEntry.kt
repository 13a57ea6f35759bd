/*
 * Contract for a text span that carries a recipient entry, values derived from it, a selection
 * flag and replaceable display text.
 */
package span

import contact.RecipientEntry

interface SpanEntry {
    val entry: RecipientEntry

    val position: Long

    val alarmTime: Long?

    val length: Long

    fun setSelected(aSelected: Boolean)

    fun setText(aDisplayText: String?)

    val title: CharSequence?

    val value: CharSequence?

    val tag: String?

    val displayText: CharSequence?
}
