/*
 * Sends log lines to android.util.Log at the priority of the member called. The many names are
 * aliases that differ only in their level, and each one forwards its arguments to write. write
 * takes off a trailing Throwable, uses the first argument as the tag when more than one remains,
 * and joins the rest into the message.
 */
package app.util2

import android.util.Log

/**
 * The app's log, over [android.util.Log]. Every member takes either a message, or a tag and a message;
 * a [Throwable] given last is logged with its stack trace.
 */
object Logger {
    private const val TAG = "Calendar"

    /**
     * These are the verbose aliases. The groups below map the same way to DEBUG, INFO, WARN and
     * ERROR.
     */
    @JvmStatic fun v(vararg args: Any?) = write(Log.VERBOSE, args)
    @JvmStatic fun verbose(vararg args: Any?) = write(Log.VERBOSE, args)
    @JvmStatic fun verboseWithTag(vararg args: Any?) = write(Log.VERBOSE, args)
    @JvmStatic fun trace(vararg args: Any?) = write(Log.VERBOSE, args)

    @JvmStatic fun d(vararg args: Any?) = write(Log.DEBUG, args)
    @JvmStatic fun debug(vararg args: Any?) = write(Log.DEBUG, args)
    @JvmStatic fun debugWithTag(vararg args: Any?) = write(Log.DEBUG, args)
    @JvmStatic fun debugMessage(vararg args: Any?) = write(Log.DEBUG, args)
    @JvmStatic fun logDebug(vararg args: Any?) = write(Log.DEBUG, args)
    @JvmStatic fun print(vararg args: Any?) = write(Log.DEBUG, args)
    @JvmStatic fun printLog(vararg args: Any?) = write(Log.DEBUG, args)

    @JvmStatic fun i(vararg args: Any?) = write(Log.INFO, args)
    @JvmStatic fun info(vararg args: Any?) = write(Log.INFO, args)
    @JvmStatic fun infoWithTag(vararg args: Any?) = write(Log.INFO, args)
    @JvmStatic fun log(vararg args: Any?) = write(Log.INFO, args)
    @JvmStatic fun logInfo(vararg args: Any?) = write(Log.INFO, args)
    @JvmStatic fun logTag(vararg args: Any?) = write(Log.INFO, args)
    @JvmStatic fun logWithTag(vararg args: Any?) = write(Log.INFO, args)
    @JvmStatic fun logging(vararg args: Any?) = write(Log.INFO, args)
    @JvmStatic fun record(vararg args: Any?) = write(Log.INFO, args)

    @JvmStatic fun w(vararg args: Any?) = write(Log.WARN, args)
    @JvmStatic fun warn(vararg args: Any?) = write(Log.WARN, args)
    @JvmStatic fun logWarning(vararg args: Any?) = write(Log.WARN, args)

    @JvmStatic fun e(vararg args: Any?) = write(Log.ERROR, args)
    @JvmStatic fun error(vararg args: Any?) = write(Log.ERROR, args)
    @JvmStatic fun errorMessage(vararg args: Any?) = write(Log.ERROR, args)
    @JvmStatic fun logError(vararg args: Any?) = write(Log.ERROR, args)
    @JvmStatic fun reportError(vararg args: Any?) = write(Log.ERROR, args)

    /**
     * Example: e("Sync", "failed", 3, ex) logs tag "Sync" with message "failed 3", then a newline
     * and the stack trace of ex. d("ready") keeps the default tag and logs "ready".
     */
    private fun write(priority: Int, args: Array<out Any?>) {
        // Only the last argument is checked, so a Throwable in any other position is logged by its
        // toString like the other parts.
        val error = args.lastOrNull() as? Throwable
        val parts = if (error != null) args.dropLast(1) else args.toList()
        val tag = if (parts.size > 1) parts.first().toString() else TAG
        // A single part is the whole message. With no parts, as when only a Throwable is passed,
        // the message is empty and the stack trace follows a leading newline.
        val message = (if (parts.size > 1) parts.drop(1) else parts).joinToString(" ")
        Log.println(priority, tag, if (error != null) message + "\n" + Log.getStackTraceString(error) else message)
    }
}
