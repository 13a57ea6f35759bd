package com.syteza.calendar.actionicon

import android.graphics.Canvas
import android.graphics.Paint

/**
 * One or two digit bitmaps placed left to right with a shared offset. Sizes are fixed from the
 * list at construction.
 */
class NumberDraw(list: MutableList<NumberBitmap>) {
    private var day: Int = -1
    val bitmaps = mutableListOf<NumberBitmap>()
    var totalWidth = 0f
        private set
    var totalHeight = 0f
        private set
    var offsetY = 0f
    var offsetX = 0f
    private var paint: Paint? = null

    /**
     * Clips to the number's box, extended by offset above and below, so a digit moved outside it
     * is hidden. Only lists of one or two bitmaps draw anything.
     */
    fun draw(canvas: Canvas, x: Float, y: Float, offset: Float) {
        canvas.save()
        canvas.clipRect(x, y - offset, this.totalWidth + x, y + this.totalHeight + offset)
        if (bitmaps.size == 1) {
            val bitmap2 = bitmaps[0].bitmap
            if (bitmap2 != null && !bitmap2.isRecycled) {
                canvas.drawBitmap(bitmap2, x + this@NumberDraw.offsetX, y + this@NumberDraw.offsetY, paint)
            }
        } else if (bitmaps.size == 2) {
            val numberBitmap2 = bitmaps[0]
            val numberBitmap3 = bitmaps[1]
            val bitmap3 = numberBitmap2.bitmap
            val width = numberBitmap2.width
            if (bitmap3 != null && !bitmap3.isRecycled) {
                canvas.drawBitmap(bitmap3, x + this@NumberDraw.offsetX, y + this@NumberDraw.offsetY, paint)
            }
            val bitmap4 = numberBitmap3.bitmap
            if (bitmap4 != null && !bitmap4.isRecycled) {
                // The second digit starts at the first digit's width, which is -1 when the first
                // bitmap was null.
                canvas.drawBitmap(bitmap4, x + this@NumberDraw.offsetX + width, y + this@NumberDraw.offsetY, paint)
            }
        }
        canvas.restore()
    }

    /**
     * Copies the caller's list, so later changes to it do not reach here.
     */
    init {
        this.bitmaps.clear()
        this.bitmaps.addAll(list)
        this.totalWidth = 0f
        this.totalHeight = 0f
        val iterator: Iterator<NumberBitmap> = this.bitmaps.iterator()
        while (iterator.hasNext()) {
            val numberBitmap1 = iterator.next()
            this.totalHeight = numberBitmap1.height.toFloat().coerceAtLeast(
                this.totalHeight
            )
            // Widths are summed, so 40 + 38 gives 78. A null bitmap contributes -1.
            this.totalWidth += numberBitmap1.width.toFloat()
        }
        // The day comes from the first entry, and an empty list leaves -1.
        if (this.bitmaps.size > 0) {
            this.day = this.bitmaps[0].day
        }
    }

    companion object {
        private val TAG = NumberDraw::class.java.simpleName
    }
}
