package app.util3

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.util2.Logger

internal object IntentLauncher {
    fun openUrl(mContext: Context, url: String?) {
        if (url != null && url.length > 0) {
            val intent = Intent()
            if (url.startsWith("http://") || url.startsWith("https://")) {
                intent.data = Uri.parse(url)
            } else {
                intent.data = Uri.parse("http://$url")
            }
            intent.action = "android.intent.action.VIEW"
            // The new-task flag lets a context that is not an activity start the activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                mContext.startActivity(intent)
            } catch (mex: ActivityNotFoundException) {
                Logger.errorMessage("Exception:$mex")
            }
        }
    }
}
