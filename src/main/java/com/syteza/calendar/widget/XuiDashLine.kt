/*
 * A translucent black dashed stroke. The paint is built once and reused on each draw.
 */
package com.syteza.calendar.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A dashed divider line across the view's width, in the middle of its height. */
class XuiDashLine @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0x33000000
        // The width is one pixel per density unit, so the line is 1dp thick. At density 2 it is
        // 2px, and the dashes below become 8px on, 6px off.
        strokeWidth = resources.displayMetrics.density
        pathEffect = DashPathEffect(floatArrayOf(4 * strokeWidth, 3 * strokeWidth), 0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f
        // The padding is left out at both ends of the line.
        canvas.drawLine(paddingLeft.toFloat(), y, (width - paddingRight).toFloat(), y, paint)
    }
}
