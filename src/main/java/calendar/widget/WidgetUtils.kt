/*
 * Keeps the home-screen widget plumbing in one stateless object: the stored set of placed widget
 * ids, Activity launches into the calendar, layout and widget-presence checks, and analytics
 * setup. addWidgetId and removeWidgetId both read the id set through getStoredWidgetIds, change
 * it, and write it back to preferences. An event is reported only when the set actually changed.
 * openCalendar and getViewPendingIntent build the same Activity intent with the day time as an
 * extra. The first starts it now; the second wraps it for a widget click. Analytics calls should
 * be paired: initAnalytics before use, releaseAnalytics after.
 */
package calendar.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import analytics.ue.UeAnalytics
import analytics.ue.reportZcd102
import androidx.core.os.UserManagerCompat
import utils.SharedPrefsUtils
import app.util2.Logger
import app.util2.SystemPropertiesUtil
import com.syteza.calendar.AllInOneActivity
import java.util.LinkedHashSet

object WidgetUtils {

    @JvmField
    var ACTION_NEW_DAY = "com.lenovo.calendar.widget.ACTION_NEW_DAY"
    @JvmField
    var ACTION_DATE_CHANGED = "android.intent.action.DATE_CHANGED"
    /**
     * Read once, when the object is first initialized; later changes to the density scale are not
     * seen.
     */
    private val DENSITY = SystemPropertiesUtil.getDensityScale()
    private val AUTHORITY_URI = Uri.parse("content://com.syteza.calendar")

    fun getDensity(): Float {
        return DENSITY
    }

    @JvmStatic
    fun getMonthWidgetAction(): String {
        return "com.syteza.calendar.ACTION_MONTHWIDGET_UPDATE"
    }

    /**
     * Adding an id that is already stored is a no-op: nothing is written and no event is reported.
     * A new id is written back and reported with 1 as the second argument.
     */
    fun addWidgetId(context: Context?, appWidgetId: Int, widgetSize: String, widgetPosition: String?) {
        if (context == null) {
            Logger.log("context is null")
            return
        }
        Logger.log("putWidgetId")
        val ids = getStoredWidgetIds(context)
        if (!ids.contains(appWidgetId.toString())) {
            ids.add(appWidgetId.toString())
            Logger.log("appWidgetId:$appWidgetId  widgetSize:$widgetSize")
            SharedPrefsUtils.putPref("sp_widget_id", context, "sp_widget_id_key", ids)
            reportZcd102(context, 1, appWidgetId.toString(), widgetSize,
                widgetPosition)
        }
    }

    /**
     * Returns true only if the id was stored. In that case the shrunk set is saved and reported
     * with 0. An unknown id or a null context returns false and writes nothing.
     */
    fun removeWidgetId(context: Context?, appWidgetId: Int, widgetSize: String, widgetPosition: String?): Boolean {
        if (context == null) {
            Logger.log("context is null")
            return false
        }
        Logger.log("deleteWidgetId")
        val ids = getStoredWidgetIds(context)
        val removed = ids.remove(appWidgetId.toString())
        if (removed) {
            Logger.log("appWidgetId:$appWidgetId  widgetSize:$widgetSize")
            SharedPrefsUtils.putPref("sp_widget_id", context, "sp_widget_id_key", ids)
            reportZcd102(context, 0, appWidgetId.toString(), widgetSize,
                widgetPosition)
        }
        return removed
    }


    /**
     * Ids are kept as strings, for example widget 42 as "42". A LinkedHashSet is passed as the
     * default and used for the copy, so the returned set keeps insertion order.
     */
    private fun getStoredWidgetIds(context: Context): MutableSet<String> {
        // A copy: the set that getStringSet returns must not be changed in place.
        return LinkedHashSet(SharedPrefsUtils.getPref<Set<String>>("sp_widget_id", context, "sp_widget_id_key", LinkedHashSet()))
    }

    @JvmStatic
    fun releaseAnalytics() {
        val instance = UeAnalytics.getInstance()
        // getInstance may return null; release is then skipped.
        instance?.release()
    }

    @JvmStatic
    fun openCalendar(context: Context?, dayTime: Long) {
        if (context == null) {
            return
        }
        val intent = Intent()
        intent.action = "calendar_widget"
        intent.setClass(context, AllInOneActivity::class.java)
        val bundle = Bundle()
        bundle.putLong("view_day_time", dayTime)
        intent.putExtras(bundle)
        // NEW_TASK is required when the context is not an Activity, such as a widget provider.
        // CLEAR_TASK drops any existing task so AllInOneActivity starts fresh on the given day.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    @JvmStatic
    fun is8x6Layout(context: Context?): Boolean {
        if (context == null) return false
        // A missing setting gives null, which fails the comparison below. Only the exact string
        // "8x6" yields true.
        val preVersion =
            Settings.System.getString(context.contentResolver, "extra_new_layout_config")
        Logger.logInfo("layoutConfig:$preVersion")
        return preVersion == "8x6"
    }

    @JvmStatic
    fun initAnalytics(context: Context?) {
        if (context == null) {
            Logger.log("context is null")
            return
        }

        UeAnalytics.init(context)
    }
    @JvmStatic
    fun isUserUnlocked(context: Context): Boolean {
        return UserManagerCompat.isUserUnlocked(context)
    }

    @JvmStatic
    fun hasWidgets(context: Context?, cls: Class<*>): Boolean {
        context?: return false
        val mgr = AppWidgetManager.getInstance(context) ?: return false
        // Counts the ids bound to provider class cls. Widgets of other providers in this app are
        // not counted.
        val appIds = mgr.getAppWidgetIds(ComponentName(context, cls))
        val length = appIds.size
        Logger.logWithTag("WidgetUtils", "cls = " + cls + ",  appWidgetIds.length = " + length)
        return appIds.isNotEmpty()
    }
    /**
     * @Description 获取桌面小窗viewpendingIntent
     */
    @JvmStatic
    fun getViewPendingIntent(context: Context?, dayTime: Long, callbackId: Int, widgetId: Int): PendingIntent {
        val calIntent = Intent()
        calIntent.action = "calendar_widget"
        // Unlike openCalendar, a null context throws here instead of returning.
        calIntent.setClass(context!!, AllInOneActivity::class.java)
        val bundle = Bundle()
        bundle.putLong("view_day_time", dayTime)
        calIntent.putExtras(bundle)
        calIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        calIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        // callbackId is the request code. Extras do not make intents distinct, so two widgets need
        // different codes to get separate PendingIntents. With FLAG_UPDATE_CURRENT, reusing a code
        // replaces the stored day time and widget id.
        return PendingIntent.getActivity(
            context,
            callbackId,
            calIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
