package com.syteza.calendar.widget.month

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The frame of the day list below the month view; its list scrolls by itself. */
class BounceScroller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
