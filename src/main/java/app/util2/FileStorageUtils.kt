/*
 * Writes a bitmap as a JPEG into a share folder under a storage root and returns a content Uri for
 * it from the app's FileProvider. saveBitmapAndGetUri runs saveBitmap and then getFileUri; a null
 * bitmap or a failed write gives null. getStoragePath and getStorageDir pick the same root in the
 * same order: the external storage root before Android 10, the internal cache when external
 * storage is unmounted and removable, and otherwise the external cache.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import app.util.DeviceVersion
import java.io.File
import java.io.FileOutputStream

object FileStorageUtils {

    private fun getFileUri(context: Context, file: File): Uri? {
        val contentUri =
            FileProvider.getUriForFile(context, "com.syteza.calendar.fileprovider", file)
        Logger.debug("FileStorageUtils", "getFileUri: $contentUri")
        return contentUri
    }

    private fun saveBitmap(context: Context, bitmap: Bitmap?, fileName: String): File? {
        if (bitmap == null) {
            Logger.error("bitmap is null")
            return null
        } else {
            var shareDirPath = FileStorageUtils.getStoragePath(context) + File.separator + "share"
            val shareDir = File(shareDirPath)
            if (!shareDir.exists()) {
                shareDir.mkdirs()
            }
            // An existing file with the same name is overwritten.
            val file = File(shareDir, fileName)

            try {
                FileOutputStream(file).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            // The file is returned only if the write completed without throwing.
            return file
        }
    }

    /**
     *
     * 将Bitmap保存到存储目录下的share文件夹，并返回该文件的Uri。
     *
     * @param displayName 要保存的文件名
     */
    fun saveBitmapAndGetUri(activity: Activity, bitmap: Bitmap?, displayName: String): Uri? {
        val imageFile: File? = app.util2.FileStorageUtils.saveBitmap(activity, bitmap, displayName)
        if (imageFile != null) {
            val fileUri: Uri? = getFileUri(activity, imageFile)
            Logger.info("fileUri:" + fileUri)
            return fileUri
        }
        return null
    }

    fun getStorageDir(context: Context): File? {
        return if (!DeviceVersion.isAndroid10OrLater()) Environment.getExternalStorageDirectory()
        else if ("mounted" != Environment.getExternalStorageState() && Environment.isExternalStorageRemovable()) context.cacheDir
        else context.externalCacheDir
    }

    fun getStoragePath(context: Context): String? {
        val path: String?
        if (!DeviceVersion.isAndroid10OrLater()) {
            path = Environment.getExternalStorageDirectory().absolutePath
        } else if ("mounted" != Environment.getExternalStorageState() && Environment.isExternalStorageRemovable()) {
            path = context.cacheDir.path
        } else {
            // externalCacheDir is null when shared storage is unavailable, and that null is
            // returned as the path.
            path = context.externalCacheDir?.path
        }

        return path
    }
}
