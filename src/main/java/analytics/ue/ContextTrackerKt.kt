/*
 * Gives the Context-taking reporters a tracker that is initialised on demand. getTracker reads the
 * shared UeAnalytics instance; only if that is null does it call init with the context and read
 * the instance again, which can still yield null. Every reporter here skips sending when no
 * tracker results.
 */
package analytics.ue

import android.content.Context
import app.util2.Logger

fun getTracker(context: Context): UeAnalytics? {
    var tracker = UeAnalytics.getInstance()
    if (tracker == null) {
        UeAnalytics.init(context)
        tracker = UeAnalytics.getInstance()
    }
    return tracker
}

fun reportZcd132(context: Context) {
    getTracker(context)?.track("ZCD132")
}

fun reportZcd133(context: Context) {
    getTracker(context)?.track("ZCD133")
}

fun reportZcd134(context: Context,  type: Int, navigationType: String = "NA") {
    val tracker = getTracker(context)
    val params = hashMapOf("type" to "$type", "navigation_type" to navigationType)
    // The callback ignores the outcome beyond writing the boolean result to the log.
    tracker?.trackWithParamsAndCallback("ZCD134", params) {
        result -> logNavigationResult(result)
    }
}

private fun logNavigationResult(result: Boolean) {
    Logger.log("result:$result")
}

fun reportZcd135(context: Context, type: Int) {
    getTracker(context)?.trackWithParams("ZCD135", hashMapOf("type" to "$type"))
}
