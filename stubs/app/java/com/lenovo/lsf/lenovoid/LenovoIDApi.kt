/*
 * Stand-in for the vendor account SDK (com.lenovo.lsf.lenovoid.LenovoIDApi), which lives in the phone's account
 * app: one local test user, signed in from the start, with one service token for every realm. Tests may sign the
 * user out or give another token (signIn/signOut). The account page is the account app's: here it only logs.
 */
package com.lenovo.lsf.lenovoid

import android.app.Activity
import android.content.Context
import android.util.Log

object LenovoIDApi {
    const val TEST_USER = "test.user@local"
    const val TEST_TOKEN = "local-test-token-0001"

    @Volatile
    private var userName: String? = TEST_USER

    @Volatile
    private var token: String? = TEST_TOKEN

    /** Signs [name] in with [serviceToken]. */
    @JvmStatic
    fun signIn(name: String, serviceToken: String) {
        userName = name
        token = serviceToken
    }

    @JvmStatic
    fun signOut() {
        userName = null
        token = null
    }

    @JvmStatic
    fun init(context: Context, callback: (Boolean) -> Unit) {
        callback(true)
    }

    @JvmStatic
    fun getStatus(context: Context?): LOGIN_STATUS =
        if (userName != null) LOGIN_STATUS.ONLINE else LOGIN_STATUS.OFFLINE

    @JvmStatic
    fun getUserName(context: Context?): String? = userName

    /** The service token of the signed-in user for [realm]; null when signed out. */
    @JvmStatic
    fun getStData(context: Context?, realm: String): String? = token

    @JvmStatic
    fun showAccountPage(activity: Activity?, realm: String) {
        Log.i("LenovoIDApi", "account page for $userName ($realm)")
    }

    @JvmStatic
    fun getUkiInfo(context: Context, callback: (UkiInfo) -> Unit, realm: String) {
        callback(UkiInfo(userName, null))
    }
}
