/*
 * Builds and sends analytics events. Each public function picks a fixed event code, turns its
 * arguments into a string-to-string map and hands it to the shared UeAnalytics instance, or sends
 * the bare code with no parameters. The private helpers sendType, sendStatus and sendWidgetEvent
 * hold the common map shapes, so many public functions are one-line delegations. Most functions
 * read the instance with getInstance and send nothing when it is null. The two that take a Context
 * go through getTracker, which first tries to initialise the tracker. The callback variants only
 * log the boolean result.
 */
@file:JvmName("AppEventsKt")

package analytics.ue

import android.content.Context
import app.util2.Logger

fun reportZcd111() {
    UeAnalytics.getInstance()?.track("ZCD111")
}

fun reportZcd112(type: Int) {
    sendType("ZCD112", type)
}

/**
 * Numbers are sent as decimal text, e.g. location 3 and type 2 become "3" and "2". A null or blank
 * widgetName such as "  " is replaced by "NA", so the key always carries a value, while id is sent
 * as given.
 */
fun reportZcd113(location: Int, type: Int, id: String = "NA", widgetName: String? = "NA") {
    val params = hashMapOf(
            "type" to "$type",
            "location" to "$location",
            "widget_name" to if (widgetName == null || widgetName.isBlank()) "NA" else widgetName,
            "id" to id
    )
    UeAnalytics.getInstance()?.let { tracker ->
        tracker.trackWithParams("ZCD113", params)
    }
}

fun reportZcd114(type: Int) {
    sendType("ZCD114", type)
}

/**
 * status becomes its decimal string, and pkg defaults to "NA" when the caller passes no package.
 */
fun reportShareResult(status: Int, pkg: String = "NA") {
    val params = hashMapOf(
            "status" to "$status",
            "pkg" to pkg
    )
    UeAnalytics.getInstance()?.let { tracker ->
        tracker.trackWithParams("ZCD115", params)
    }
}

fun reportZcd116(type: Int, id: String = "NA", widgetName: String? = "NA") {
    sendWidgetEvent("ZCD116", type, id, widgetName)
}

/**
 * The integer arguments are stringified. remindStatus and relationStatus default to "NA" but,
 * unlike widget names, are not checked for blank text.
 */
fun reportZcd117(type: Int,
                 remindTime: Int,
                 repetitionRule: Int,
                 remindStatus: String = "NA",
                 relationStatus: String = "NA") {
    val params = hashMapOf(
            "type" to "$type",
            "remind_time" to "$remindTime",
            "repetition_rule" to "$repetitionRule",
            "remind_status" to remindStatus,
            "relation_status" to relationStatus
    )
    UeAnalytics.getInstance()?.let { tracker ->
        tracker.trackWithParams("ZCD117", params)
    }
}

fun reportZcd118() {
    UeAnalytics.getInstance()?.track("ZCD118")
}

fun reportZcd119(status: Int) {
    sendStatus("ZCD119", status)
}

fun reportZcd120(type: Int) {
    sendType("ZCD120", type)
}

fun reportZcd121(context: Context) {
    getTracker(context)?.track("ZCD121")
}

fun reportZcd122(status: Int) {
    sendStatus("ZCD122", status)
}

/**
 * The caller's map goes straight to the tracker, so the caller chooses every key and value.
 */
fun reportZcd123(params: HashMap<String, String>) {
    UeAnalytics.getInstance()?.trackWithParams("ZCD123", params)
}

fun reportZcd124(type: Int) {
    sendType("ZCD124", type)
}

fun reportZcd125(type: Int) {
    sendType("ZCD125", type)
}

fun reportZcd126(params: HashMap<String, String>) {
    UeAnalytics.getInstance()?.trackWithParams("ZCD126", params)
}

fun reportZcd127(params: HashMap<String, String>) {
    UeAnalytics.getInstance()?.trackWithParams("ZCD127", params)
}

fun reportZcd128(status: Int) {
    sendStatus("ZCD128", status)
}

fun reportZcd129(status: Int) {
    sendStatus("ZCD129", status)
}

fun reportZcd130(type: Int) {
    sendType("ZCD130", type)
}

fun reportZcd131(type: Int) {
    sendType("ZCD131", type)
}

/**
 * Uses getTracker rather than getInstance, so this event can trigger tracker initialisation from
 * the given context. id and size are sent as given.
 */
fun reportZcd102(context: Context, status: Int, id: String, size: String, widgetName: String?) {
    val params = hashMapOf(
            "status" to "$status",
            "widget_name" to if (widgetName == null || widgetName.isBlank()) "NA" else widgetName,
            "id" to id,
            "size" to size
    )
    getTracker(context)?.let { tracker ->
        tracker.trackWithParamsAndCallback("ZCD102", params) {
            result -> Logger.log("result:$result")
        }
    }
}

fun reportZcd105() {
    UeAnalytics.getInstance()?.trackWithCallback("ZCD105") {
        result -> Logger.log("result:$result")
    }
}

/**
 * type is always the literal "1" here, whatever the two status strings are.
 */
fun reportZcd106(status1: String, status2: String) {
    val params = hashMapOf(
            "type" to "1",
            "status1" to status1,
            "status2" to status2
    )
    UeAnalytics.getInstance()?.trackWithParams("ZCD106", params)
}

fun reportZcd107(type: Int) {
    sendType("ZCD107", type)
}

fun reportZcd108(type: Int) = sendType("ZCD108", type)

fun reportZcd109(type: Int) {
    sendType("ZCD109", type)
}

fun reportZcd110() {
    UeAnalytics.getInstance()?.track("ZCD110")
}

fun reportZcd101(type: Int, id: String = "NA", widgetName: String? = "NA") {
    sendWidgetEvent("ZCD101", type, id, widgetName)
}

/**
 * Shared by reportZcd101 and reportZcd116. It maps a null or blank name to "NA" and sends with a
 * callback that only logs the result.
 */
private fun sendWidgetEvent(zcdValue: String, type: Int, id: String, widgetName: String?) {
    val params = hashMapOf(
            "type" to "$type",
            "id" to id,
            "widget_name" to if (widgetName == null || widgetName.isBlank()) "NA" else widgetName
    )
    UeAnalytics.getInstance()?.trackWithParamsAndCallback(zcdValue, params) {
        result -> Logger.log("result:$result")
    }
}

/**
 * Sends a single status key, e.g. status -1 becomes {"status": "-1"}. Nothing is sent when no
 * tracker instance exists.
 */
private fun sendStatus(zcdValue: String, status: Int) {
    val params = hashMapOf(
            "status" to "$status"
    )
    UeAnalytics.getInstance()?.trackWithParams(zcdValue, params)
}

/**
 * Sends a single type key. It is used both by the code-named reporters and by the lowercase-named
 * reporters at the end of the file.
 */
private fun sendType(zcdValue: String, type: Int) {
    val params = hashMapOf(
            "type" to "$type"
    )
    UeAnalytics.getInstance()?.trackWithParams(zcdValue, params)
}

/**
 * Returns 1 only when [value] is true, otherwise 0.
 */
fun booleanToInt(value: Boolean?): Int {
    return if (value == true) 1 else 0
}

fun noOp() {}

/**
 * These reporters use lowercase event names instead of codes, but through sendType each one still
 * sends only {"type": type}.
 */
fun reportEvent(type: Int) = sendType("event", type)

fun sendEvent(type: Int) = sendType("send_event", type)

fun reportCardClick(type: Int) = sendType("card_click", type)

fun reportButtonClick(type: Int) = sendType("button_click", type)

fun reportAddClick(type: Int) = sendType("add_click", type)
