package com.syteza.calendar.agenda

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The veil over the pages while the search field is empty: it takes every touch, so the pages and
 * tabs behind it cannot be used until a keyword is typed or search is cancelled.
 */
class InputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = true
}
