/*
 * Implements AccountProvider on top of LenovoIDApi, bound to the context given at construction.
 * isLoggedIn and reload go straight to the API. pickAccount opens the platform account chooser,
 * limited to a single account type. requestAccount fetches user info asynchronously and turns it
 * into an AppAccount with a circular avatar before it calls the callback.
 */
package account.sync

import account.sync.AccountProvider.AppAccount
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import app.util.DeviceVersion
import app.util2.Logger
import calendar.bitmap.BirthdayPhotoUtils
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil
import com.lenovo.lsf.lenovoid.LOGIN_STATUS
import com.lenovo.lsf.lenovoid.LenovoIDApi
import com.lenovo.lsf.lenovoid.UkiInfo

class LenovoAccountManager(private val context: Context) : AccountProvider {
    companion object {
        /**
         * Limits the chooser opened by pickAccount to accounts of this one type.
         */
        private val authPackages = arrayOf("com.lenovo.lsf.account")

        private fun deliverAccount(
            cb: (AppAccount) -> Unit,
            activity: Activity,
            ukiInfo: UkiInfo
        ) {
            // When cropping yields null, the account gets no icon.
            val croppedBitmap: Bitmap? = BirthdayPhotoUtils.cropToCircle(ukiInfo.avatar)
            val drawable = when (croppedBitmap) {
                null -> null
                else -> {
                    Logger.debug("获取头像的宽高:width:" + croppedBitmap.width + "   height:" + croppedBitmap.height)
                    BitmapDrawable(activity.resources, croppedBitmap)
                }
            }
            // A null alias becomes an empty name, so the name passed to AppAccount is never null.
            val alias = ukiInfo.alias
            val appAccount = AppAccount(
                when (alias) {
                    null -> ""
                    else -> when {
                        alias.isEmpty() -> ""
                        else -> alias
                    }
                }, drawable
            )
            Logger.info(
                "AppAccountManager",
                "getAccount $appAccount"
            )
            cb(appAccount)
        }

        private fun onInitFinished(success: Boolean) {
            Logger.info("AppAccountManager", "init finish")
        }
    }


    override fun isLoggedIn(): Boolean {
        return LOGIN_STATUS.ONLINE == LenovoIDApi.getStatus(context)
    }

    override fun reload() {
        LenovoIDApi.init(context, ::onInitFinished)
    }

    override fun pickAccount(activity: Activity, requestCode: Int) {
        // When the feature check fails, nothing is started, so no activity result arrives for
        // requestCode.
        if (DeviceVersion.isFeatureEnabledM()) {
            val intent: Intent = AccountManager.newChooseAccountIntent(
                null, null, authPackages,
                null, LSFUtil.RID, null, null
            )
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun requestAccount(activity: Activity, cb: (AppAccount) -> Unit) {
        LenovoIDApi.getUkiInfo(
            context,
            { deliverAccount(cb, activity, it) },
            LSFUtil.RID
        )
    }
}
