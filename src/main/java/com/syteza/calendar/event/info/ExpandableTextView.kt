package com.syteza.calendar.event.info

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.syteza.calendar.R

/**
 * A TextView that can be stretched to show all its text.
 *
 * If the text has no more lines than the collapsed line count, there will be no difference from a
 * normal TextView. Otherwise, we show the first lines and an "expand" button. The whole text is
 * measured again each time a new text is set.
 * <ul>
 * Collapsed:
 * <li> Only show the collapsed line count.
 * <li> The button shows the expand string.
 * </ul>
 * <ul>
 * Expanded:
 * <li> Show all the text as in a normal TextView.
 * <li> The button shows the collapse string.
 * </ul>
 */
class ExpandableTextView : LinearLayout, View.OnClickListener {
    /**
     * Whether the text is in the collapsed state
     */
    private var collapsed = true
    
    /**
     * Set by setText and cleared by the next measure pass. While set, onMeasure measures the full
     * text to decide whether the button is needed.
     */
    private var pendingMeasure = false
    
    /**
     * Number of lines shown while collapsed
     */
    private var collapsedLineCount = 8
    
    /**
     * Looked up on the first setText, so the child views must already be inflated by then.
     */
    private var textView: TextView? = null
    private var expandCollapseView: TextView? = null
    
    private lateinit var expandString:String
    private lateinit var collapseString:String
    
    constructor(context: Context?) : super(context) {
        collapsedLineCount = resources.getInteger(R.integer.event_info_desc_line_num)
        expandString = resources.getString(R.string.expand_string)
        collapseString = resources.getString(R.string.collapse_string)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs, 0) {
        collapsedLineCount = resources.getInteger(R.integer.event_info_desc_line_num)
        expandString = resources.getString(R.string.expand_string)
        collapseString = resources.getString(R.string.collapse_string)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        collapsedLineCount = resources.getInteger(R.integer.event_info_desc_line_num)
        expandString = resources.getString(R.string.expand_string)
        collapseString = resources.getString(R.string.collapse_string)
    }
    
    override fun onClick(v: View) {
        // The button is visible only when the text exceeds the collapsed line count, so clicks on
        // shorter text change nothing. Clicks on the text and on the button both toggle.
        if (expandCollapseView!!.visibility == View.VISIBLE) {
            // Toggle the collapsed state and update views.
            collapsed = !collapsed
            expandCollapseView?.text = if (collapsed) expandString else collapseString
            
            // Force textview to display all the text if necessary.
            // Otherwise, follow the maxline settings.
            textView?.maxLines = if (collapsed) collapsedLineCount else Integer.MAX_VALUE
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // If no new text is pending, follow the default measurement process.
        if (!pendingMeasure || visibility == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // A new text was set, so measure the whole text first.
        pendingMeasure = false
        
        // Hide the expand button and display all the text lines
        // to get the original text line count.
        expandCollapseView?.visibility = View.GONE
        // Unlimited lines make lineCount reflect the full text rather than the previous limit.
        textView?.maxLines = Int.MAX_VALUE
        
        // Measure the whole text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Show the expand button when the text has more lines than the collapsed line count
        if ((textView?.lineCount ?: 0) > collapsedLineCount) {
            // Only limit the lines while collapsed.
            if (collapsed) {
                // An expanded view stays expanded when new text is set, because setText never
                // resets the collapsed state.
                textView?.maxLines = collapsedLineCount
            }

            expandCollapseView?.visibility = View.VISIBLE
            // Measured again because maxLines and the button visibility changed after the first
            // pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
    
    /**
     * Shows the trimmed text and hides this view when nothing is left.
     * @param text  The description of the event
     */
    fun setText(text: String) {
        pendingMeasure = true
        
        if (textView == null) {
            textView = findViewById<TextView>(R.id.expandable_text)
            textView!!.setOnClickListener(this)
            expandCollapseView = findViewById<TextView>(R.id.expand_collapse)
            expandCollapseView!!.setOnClickListener(this)
        }

        // Description's space will be trimmed and displayed.
        var descEnd = text.length - 1
        var descStart = 0
        var isFindDescStart = false
        // Each step moves one index, so the loop runs at most length times and descStart never
        // passes descEnd + 1.
        for (i in descStart..descEnd) {
            val c = if (isFindDescStart) text[descEnd] else text[descStart]
            val whiteSpace = c <= ' '
            if (!isFindDescStart) {
                if (!whiteSpace) {
                    isFindDescStart = true
                } else {
                    descStart++
                }
            } else {
                if (!whiteSpace) {
                    break
                } else {
                    descEnd--
                }
            }
        }
        val trimmedText = text.subSequence(descStart, descEnd + 1).toString()
        textView!!.text = trimmedText
        
        // Empty text hides the whole view, which also leaves the pending measure unprocessed.
        this.visibility = if (trimmedText.isEmpty()) View.GONE else View.VISIBLE
    }

}
