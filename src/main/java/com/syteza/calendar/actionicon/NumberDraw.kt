/*
 * Lays out one or two NumberBitmap digits side by side as a single day number and draws them
 * clipped to their combined box. The box comes from the init block, and the drawing is shifted by
 * offsetX and offsetY. Callers pass the box's top-left corner, and property animators move the
 * offsets, so content slid out of the box disappears.
 */
package com.syteza.calendar.actionicon

import android.graphics.Canvas
import android.graphics.Paint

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
     * Clips to the box at (x, y), widened vertically by offset on each side, then draws with the
     * offsets applied. Lists of one or two entries are drawn; any other size draws nothing.
     */
    fun draw(canvas: Canvas, x: Float, y: Float, offset: Float) {
        canvas.save()
        canvas.clipRect(x, y - offset, this.totalWidth + x, y + this.totalHeight + offset)
        if (bitmaps.size == 1) {
            val bitmap = bitmaps[0].bitmap
            if (bitmap != null && !bitmap.isRecycled) {
                canvas.drawBitmap(bitmap, x + this@NumberDraw.offsetX, y + this@NumberDraw.offsetY, paint)
            }
        } else if (bitmaps.size == 2) {
            val first = bitmaps[0]
            val second = bitmaps[1]
            val firstBitmap = first.bitmap
            val width = first.width
            if (firstBitmap != null && !firstBitmap.isRecycled) {
                canvas.drawBitmap(firstBitmap, x + this@NumberDraw.offsetX, y + this@NumberDraw.offsetY, paint)
            }
            val secondBitmap = second.bitmap
            if (secondBitmap != null && !secondBitmap.isRecycled) {
                // The second digit starts at the first one's width, which is -1 if the first had
                // no bitmap.
                canvas.drawBitmap(secondBitmap, x + this@NumberDraw.offsetX + width, y + this@NumberDraw.offsetY, paint)
            }
        }
        canvas.restore()
    }

    /**
     * totalWidth sums the widths and totalHeight keeps the tallest: widths 30 and 28 with heights
     * 50 and 48 give a 58 by 50 box. day comes from the first entry and stays -1 for an empty
     * list.
     */
    init {
        this.bitmaps.clear()
        // Copies the entries into its own list, so later changes to the caller's list don't affect
        // this draw.
        this.bitmaps.addAll(list)
        this.totalWidth = 0f
        this.totalHeight = 0f
        val iterator: Iterator<NumberBitmap> = this.bitmaps.iterator()
        while (iterator.hasNext()) {
            val numberBitmap = iterator.next()
            this.totalHeight = numberBitmap.height.toFloat().coerceAtLeast(
                this.totalHeight
            )
            this.totalWidth += numberBitmap.width.toFloat()
        }
        if (this.bitmaps.size > 0) {
            this.day = this.bitmaps[0].day
        }
    }

    companion object {
        private val TAG = NumberDraw::class.java.simpleName
    }
}
