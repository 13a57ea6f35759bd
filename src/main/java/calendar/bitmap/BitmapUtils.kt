/*
 * Turns drawable resources into bitmaps and looks up drawable ids by name, including numbered
 * icons. getBitmapFromResource loads the drawable through ContextCompat and passes it to
 * drawableToBitmap. getScaledBitmap builds on that to fit an image to a share of a view's height.
 * The two icon methods check a digit's range and then look up "active_remainder_N" or "active_N"
 * through getDrawableId.
 */
package calendar.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable

import app.util2.Logger

import kotlin.math.roundToInt

import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

object BitmapUtils {
    @JvmStatic
    fun getBitmapFromResource(context: Context?, resourceId: Int): Bitmap? {
        // A null context gives null instead of an exception.
        if (context == null) {
            return null;
        }
        val drawable = ContextCompat.getDrawable(context, resourceId);
        return drawableToBitmap(drawable);
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        // 若drawable对象为空，就返回null
        if (drawable == null) {
            return null;
        }
        // 若drawable对象不为空，就根据其类型进行处理
        return if (drawable is BitmapDrawable) {
            // 当对象是BitmapDrawable，就直接返回其bitmap对象
            drawable.bitmap;
        } else if (drawable is VectorDrawable || drawable is VectorDrawableCompat) { // 此处是为了获取系统及Support包中的VectorDrawable的Bitmap。
            // 按照drawable对象的长宽创建bitmap对象
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888);
            val canvas = Canvas(bitmap);
            // Without these bounds the vector would not be drawn across the whole canvas.
            drawable.setBounds(0, 0, canvas.width, canvas.height);
            drawable.draw(canvas);
            bitmap;
        } else {
            throw IllegalArgumentException("unsupported drawable type");
        }
    }

    @JvmStatic
    fun getDrawableId(context: Context, imgName: String): Int {
        // getIdentifier returns 0 when no drawable has that name.
        return context.resources.getIdentifier(imgName, "drawable", context.packageName);
    }

    /**
     * 得到数字对应的 active_remainder_ 图标id
     */
    @JvmStatic
    fun getRemainderIconId(context: Context, number: Int): Int {
        // Allowed digits are 0 to 9 here.
        if (number < 0 || number > 9) {
            Logger.error("number must in [0, 9]")
            throw IllegalArgumentException("number must in [0, 9]")
        }
        return getDrawableId(context, StringBuilder().append("active_remainder_").append(number).toString())
    }

    /**
     * 得到数字对应的 active_ 图标id
     */
    @JvmStatic
    fun getActiveIconId(context: Context, number: Int): Int {
        // Allowed digits are 1 to 9 here, so 0 has no "active_" icon and throws.
        if (number < 1 || number > 9) {
            Logger.error("ones must in [1, 9]")
            throw IllegalArgumentException("ones must in [1, 9]")
        }
        return getDrawableId(context, StringBuilder().append("active_").append(number).toString())
    }

    /**
     * 入参: image resId
     *      isPortrait: true -> portrait, false -> landscape
     * 比例: 竖版 0.467, 横版 0.411
     */
    @JvmStatic
    fun getScaledBitmap(context: Context?, resId: Int, viewHeight: Int, isPortrait: Boolean): Bitmap? {
        val bitmap = getBitmapFromResource(context, resId) ?: return null
        // Gives null when the view height is not positive or the bitmap is already recycled.
        if (viewHeight <= 0 || bitmap.isRecycled) {
            return null
        }
        // viewHeight is used as a pixel length. Example: 1000 portrait gives height 467; a
        // 200x400 bitmap gives width 200*467/400 = 233.5, which rounds to 234 and truncates to
        // 233.
        val expectedImgHeightInPx = viewHeight * (if (isPortrait) 0.467f else 0.411f)
        val expectedImageWidthInPx = bitmap.width * expectedImgHeightInPx / bitmap.height
        // 尺寸已符合时直接返回原图
        if ((bitmap.width == expectedImageWidthInPx.roundToInt() && bitmap.height == expectedImgHeightInPx.roundToInt())
            || (bitmap.width == expectedImageWidthInPx.toInt() && bitmap.height == expectedImgHeightInPx.roundToInt())
            || bitmap.height == expectedImgHeightInPx.toInt()) {
            return bitmap
        }
        // This guards very small targets: a viewHeight of 1 in portrait gives 0.467, which
        // truncates to 0. Null is returned here instead of letting createScaledBitmap reject a
        // zero size.
        if (expectedImageWidthInPx.toInt() <= 0 || expectedImgHeightInPx.toInt() <= 0) {
            Logger.warn("bitmapWidth:$expectedImageWidthInPx bitmapHeight:$expectedImgHeightInPx");
            return null;
        }
        // Target sizes are truncated, and filtering is on for smoother scaling.
        return Bitmap.createScaledBitmap(bitmap, expectedImageWidthInPx.toInt(), expectedImgHeightInPx.toInt(), true);
    }
}
