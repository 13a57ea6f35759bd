package helper

import android.content.Context
import com.syteza.calendar.provider.RecurrenceHelper
import recurrence.RepeatRule

/**
 * The text of a repeat rule ("Weekly on Monday; until ..."), as the event screen shows it.
 */
object RepeatFormatter {
    /** Null when the rule is empty or not one the texts describe. */
    @JvmStatic
    fun formatRepeat(context: Context, rule: RepeatRule, withEnd: Boolean): String? {
        val text = RecurrenceHelper().getStringFromRule(context, rule.getRule(), rule.getStartMillis())
        return text.ifEmpty { null }
    }
}
