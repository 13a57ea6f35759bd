package com.syteza.calendar.birthday

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The birthday detail screen's photo, drawn inside a circle. */
class MaskedImage(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val mask = Path()

    override fun onDraw(canvas: Canvas) {
        mask.reset()
        mask.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(mask)
        super.onDraw(canvas)
        canvas.restore()
    }
}
