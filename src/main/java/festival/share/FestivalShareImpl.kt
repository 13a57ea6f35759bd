/*
 * Shares a festival image: it maps the festival id to a drawable, renders the share bitmap, saves
 * it as a JPEG to get a Uri, and opens the system chooser with a send intent. Progress goes
 * through state as loading, then success or failure.
 */
package festival.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util2.FileStorageUtils
import app.util2.Logger
import app.calendar.data.FestivalId
import com.syteza.calendar.R
import java.util.UUID

/**
 * 节日-分享图(生成分享图片)
 */
class FestivalShareImpl(private val context: Context) : FestivalShareController {

    private val _state = MutableLiveData<ShareResult>()

    override val state: LiveData<ShareResult>
        get() = _state

    override suspend fun shareFestival(activity: Activity, festivalId: Int) {
        // LiveData.value must be set on the main thread; everything below runs on the caller's
        // thread, with no dispatcher switch.
        _state.value = ResultLoading
        startShare(festivalId, activity)
    }


    private fun startShare(festivalId: Int, activity: Activity) {
        renderAndShare(activity, FestivalId.findIconRes(festivalId))
    }


    private fun renderAndShare(activity: Activity, resId: Int) {
        val renderer = FestivalBitmapRenderer(resId, context.resources)
        val bitmap = renderer.renderShareBitmap()
        if (bitmap == null) {
            Logger.e(TAG, "merge bitmap error")
            _state.value = ResultFailure
            return
        }
        // A random UUID name gives each share its own file.
        val uri =
            FileStorageUtils.saveBitmapAndGetUri(activity, bitmap, "${UUID.randomUUID()}.jpeg")

        if (launchShareChooser(uri, activity)) {
            _state.value = ResultSuccess
        } else {
            _state.value = ResultFailure
        }
    }

    private fun launchShareChooser(uri: Uri?, activity: Activity): Boolean {
        if (uri == null) {
            Logger.e(TAG,"shareToOthers url is null")
            return false
        }
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Without an app that can take an image send intent, the chooser is not opened and the
        // share counts as failed.
        if (intent.resolveActivity(context.packageManager) == null) {
            return false
        }
        // 显示系统分享页面
        activity.startActivity(
            Intent.createChooser(
                intent,
                activity.resources.getString(R.string.festival_share_title)
            )
        )
        // Success means the chooser was started, not that the user finished sharing.
        return true
    }

    companion object {
        private const val TAG = "FestivalShareImpl"
    }

}
