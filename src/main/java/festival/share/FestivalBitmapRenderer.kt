/*
 * Composes a share image: a decoded drawable is copied onto a same-sized bitmap over a background
 * colour, then a bottom-left picture and an inset bottom-right mark are drawn on top.
 */
package festival.share

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import com.syteza.calendar.R

/**
 * 分享图
 */
class FestivalBitmapRenderer(
    private val resId: Int,
    private val resources: Resources,
) {
    /**
     * Decoding prefers RGB_565, which keeps no alpha channel, at full size (sample size 1); the
     * same options serve all three decodes.
     */
    private val options = BitmapFactory.Options().apply {
        inPreferredConfig = Bitmap.Config.RGB_565
        inSampleSize = 1
    }

    private fun drawBackground(canvas: Canvas, bitmap: Bitmap) {
        canvas.drawColor(resources.getColor(R.color.festival_share_bg, null))
        canvas.drawBitmap(bitmap, Matrix(), null)
    }

    private fun drawBottomLeftImage(canvas: Canvas) {
        BitmapFactory.decodeResource(resources, R.drawable.festival_share_img, options)?.let {
            it.use { image ->
                val bottomCoordinate = canvas.height - image.height
                // The top edge is canvas height minus image height, e.g. 1920 − 400 = 1520, so the
                // image ends exactly on the bottom edge.
                canvas.drawBitmap(image, 0F, bottomCoordinate.toFloat(), null)
            }
        }
    }

    private fun drawBottomRightMark(canvas: Canvas) {
        val end = resources.getDimensionPixelOffset(R.dimen.festival_share_right)
        val bottom = resources.getDimensionPixelOffset(R.dimen.festival_share_bottom)

        // The mark's top-left corner is inset by the two dimension offsets, e.g. canvas width 1080
        // − mark width 200 − offset 40 gives x = 840.
        BitmapFactory.decodeResource(resources, R.drawable.lenovo_mark, options).use { mark ->
            val startCoordinate = canvas.width - mark.width - end
            val topCoordinate = canvas.height - mark.height - bottom
            canvas.drawBitmap(mark, startCoordinate.toFloat(), topCoordinate.toFloat(), null)
        }
    }

    // Runs the block on the bitmap, then recycles it
    private fun <T> Bitmap.use(block: (Bitmap) -> T): T {
        val result = block(this)
        recycle()
        return result
    }

    fun renderShareBitmap(): Bitmap? {
        // The background is drawn inside use, before the decoded source is recycled; the new
        // bitmap outlives it and gets the overlays afterwards.
        return BitmapFactory.decodeResource(resources, resId, options)?.use {
            Bitmap.createBitmap(it.width, it.height, it.config).apply {
                val canvas = Canvas(this)
                drawBackground(canvas, it)
            }
        }?.apply {
            Canvas(this).also {
                drawBottomLeftImage(it)
                drawBottomRightMark(it)
            }
        }
    }

}
