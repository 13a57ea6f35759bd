package com.syteza.calendar

import android.content.Context

/**
 * Holds the application context for code the launcher runs inside its own process (the cards).
 */
object DatabaseHelper {
    private var appContext: Context? = null

    /** Keeps the application context of the given one; later calls keep the first. */
    @JvmStatic
    fun init(context: Context) {
        if (appContext == null) {
            appContext = context.applicationContext ?: context
        }
    }

    @JvmStatic
    fun getAppContext(): Context = appContext ?: throw IllegalStateException("DatabaseHelper.init not called")
}
