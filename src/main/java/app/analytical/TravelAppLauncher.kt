/*
 * Static helpers that check for installed packages and launch external apps through intents,
 * falling back to a web page when no app can handle the request. isPackageInstalled learns that a
 * package is absent from PackageManager's NameNotFoundException. openNavigation uses it to choose
 * between two map app URI schemes.
 */
package app.analytical

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import app.util2.Logger

object TravelAppLauncher {
    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        val manager = context.getPackageManager()
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = manager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.e("", "$packageName package not found.")
            return false
        }

        return packageInfo != null
    }

    @JvmStatic
    fun openDidiApp(context: Context) {
        // The explicit package and class name make this intent target a single activity of the
        // taxi app.
        val intent = Intent()
        intent.setAction("com.didi.home")
        intent.addCategory("android.intent.category.DEFAULT")
        intent.setPackage("com.sdu.didi.psnger")
        intent.setClassName("com.sdu.didi.psnger", "com.didi.sdk.app.MainActivity")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // MATCH_DEFAULT_ONLY only matches activities that accept the DEFAULT category added above.
        // An empty list means the app cannot be launched, so the web entry is used.
        val activityList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (!activityList.isEmpty()) {
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }

        } else {
            // App not installed: fall back to the web entry
            Logger.e("", "yykkmm didi not exist")
            val webintent = Intent()
            webintent.setData(Uri.parse("https://common.diditaxi.com.cn/general/webEntry"))
            webintent.setAction(Intent.ACTION_VIEW)
            webintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                // If nothing can open the URL, the exception is only printed.
                context.startActivity(webintent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun openNavigation(context: Context, departurePlace: String) {
        val intent = Intent()
        // If the first map app is installed, it gets a direction URI. Otherwise the intent is
        // bound to the second map app's package with a keyword navigation URI. The place name is
        // URI-encoded in both.
        if (isPackageInstalled(context, "com.baidu.BaiduMap")) {
            intent.setData(Uri.parse("baidumap://map/direction?destination=" + Uri.encode(departurePlace) + "&mode=driving&sy=0&index=0&target=1"))

        } else {
            intent.setAction("android.intent.action.VIEW")
            intent.addCategory("android.intent.category.DEFAULT")
            intent.setData(Uri.parse("androidamap://keywordNavi?sourceApplication=ExampleApp&keyword=${Uri.encode(departurePlace)}&style=2"))
            intent.setPackage("com.autonavi.minimap")
        }
        // NEW_TASK lets startActivity work from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // If the chosen app is missing, startActivity throws ActivityNotFoundException, and
            // the catch opens a web directions page for the same place.
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No map app available: open the web directions page instead
            e.printStackTrace()
            Logger.e("", "yykkmm no baidu map or gaode map found")
            val webintent = Intent()
            webintent.setAction(Intent.ACTION_VIEW)
            webintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            webintent.setData(Uri.parse("https://api.map.baidu.com/direction?destination=" + Uri.encode(departurePlace) + "&mode=driving&output=html&src=webapp.baidu.openAPIdemo"))
            context.startActivity(webintent)
        }

    }
}
