/*
 * Holds the recipient-derived values that span classes delegate to. Most are copied from the entry
 * once at construction; display text and selection can change later.
 */
package span

import android.text.TextUtils
import contact.RecipientEntry

class SpanEntryData(entry: RecipientEntry) : SpanEntry {
    override val entry: RecipientEntry = entry
    private var text: CharSequence? = null
    private var selected: Boolean = false
    override val title: CharSequence? = entry.displayName
    override val value: CharSequence?
    override val position: Long = entry.contactId
    override val alarmTime: Long? = entry.dataId
    override val length: Long = entry.rawContactId
    override val tag: String? = entry.extra

    init {
        val destination = entry.destination
        // A null destination gives an empty value; otherwise whitespace at both ends is removed.
        value = if (destination != null) trimSpaces(destination) else ""
    }

    /**
     * Strips characters at or below ' ' from both ends. For "  a b ", start moves to 2 and end to
     * 4, giving "a b"; an all-blank string yields an empty one.
     */
    private fun trimSpaces(s: CharSequence?): String {
        var start = 0
        var end = s!!.length - 1
        var startedTrim = false

        while (start <= end) {
            val value = if (startedTrim) end else start
            val isSpace = s[value] <= ' '

            if (!startedTrim) {
                if (!isSpace) {
                    startedTrim = true
                } else {
                    start++
                }
            } else {
                if (isSpace) {
                    end--
                } else {
                    break
                }
            }
        }

        return s.subSequence(start, end + 1).toString()
    }

    override fun setSelected(aSelected: Boolean) {
        selected = aSelected
    }

    override fun setText(aDisplayText: String?) {
        // Null or empty input is stored as given, which makes displayText fall back to the
        // destination.
        text = if (!TextUtils.isEmpty(aDisplayText)) trimSpaces(aDisplayText) else aDisplayText
    }

    /**
     * The fallback returns the destination untrimmed, unlike value.
     */
    override val displayText: CharSequence?
        get() = if (!TextUtils.isEmpty(text)) text else entry.destination

    override fun toString(): String {
        return "$title <$value>"
    }
}
