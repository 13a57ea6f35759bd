/*
 * Lists an event's guests, one plain text line each, rebuilt from scratch on every setAttendees
 * call.
 */
package com.syteza.calendar.event.options

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The guests of an event, one line each.
 */
class AttendeesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setAttendees(attendees: List<String?>?) {
        removeAllViews()
        // A null list leaves the view empty, and null names are skipped.
        attendees?.filterNotNull()?.forEach { name ->
            addView(TextView(context).apply { text = name })
        }
    }
}
