/*
 * Builds time-stamped file names and storage paths for birthday avatar images, and crops bitmaps
 * to a centred circle. A name from createPhotoFileName can be passed to getPhotoFilePath, which
 * places it in a "headicon" folder under the app's ".Birthday" external files directory and
 * creates that folder if needed. cropToCircle works only in memory and returns a new ARGB_8888
 * bitmap that is transparent outside the circle.
 */
package calendar.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import app.util2.Logger

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object BirthdayPhotoUtils {

    /**
     * 生成生日头像的文件名
     */
    @JvmStatic
    fun createPhotoFileName(): String {
        // The quoted 'IMG' is copied literally, and the millisecond field keeps names made within
        // one second apart; two calls in the same millisecond give the same name.
        return "CalendarBirthdayPhoto-" + SimpleDateFormat("'IMG'_yyyyMMddHHmmssSSS", Locale.getDefault()).format(Date(System.currentTimeMillis())) + ".jpg";
    }


    /**
     * 获取生日头像图片文件路径
     * @param fileName 图片文件名 [ CalendarBirthdayPhoto-IMG_yyyyMMddHHmmssSSS.jpg ]
     */
    @JvmStatic
    fun getPhotoFilePath(context: Context, fileName: String?): String {
        val rootPath = context.getExternalFilesDir(".Birthday").toString() + "/headicon";
        with (File(rootPath)) {
            // mkdirs also creates missing parent folders and has no effect when the folder already
            // exists.
            this.mkdirs();
            // A null fileName gives the folder path itself.
            return File(this, fileName ?: "").absolutePath;
        }
    }

    /**
     * 截取生日图片 实现圆形效果
     */
    fun cropToCircle(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            Logger.error("bitmap is null")
            return null;
        }
        val bitmapWidth: Int;
        val bitmapHeight: Int;
        val left: Int;
        val top: Int;
        val right: Int;
        val bottom: Int;
        var radius: Float;

        bitmapWidth = bitmap.width;
        bitmapHeight = bitmap.height;

        // The circle fits the centred square on the shorter side. For a 300x200 bitmap this gives
        // left=50, top=0, right=250, bottom=200 and radius 100; for 301x200, integer division
        // still gives left=50.
        if (bitmapWidth > bitmapHeight) {
            left = (bitmapWidth - bitmapHeight) / 2;
            top = 0;
            right = left + bitmapHeight;
            bottom = bitmapHeight;
            radius = (bitmapHeight / 2).toFloat();
        } else if (bitmapHeight > bitmapWidth) {
            left = 0;
            top = (bitmapHeight - bitmapWidth) / 2;
            right = bitmapWidth;
            bottom = top + bitmapWidth;
            radius = (bitmapWidth / 2).toFloat();
        } else {
            left = 0;
            top = 0;
            right = bitmapWidth;
            bottom = bitmapHeight;
            radius = (bitmapHeight / 2).toFloat();
        }
        Logger.debug("ps:" + left + ", " + top + ", " + right + ", " + bottom);
        // The output keeps the full input size, so the area outside the square stays transparent
        // rather than being trimmed away.
        val output = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        val canvas = Canvas(output);

        val color = -0xbdbdbe;
        val paint = Paint();
        val rect = Rect(left, top, right, bottom);
        val rectF = RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);


        // The filled circle is the mask; under SRC_IN only its opacity matters, not its colour.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rects are the same, so pixels are copied unscaled into place, and
        // SRC_IN keeps only those inside the circle.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
