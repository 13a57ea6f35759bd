/*
 * Keeps a token, login status and student id in memory, backed by SharedPreferences and refreshed
 * from AuthClient. fetchLenovoInfo checks memory first, then loads from preferences, and only asks
 * AuthClient for a token when neither holds a valid set; TokenCallback then updates the fields,
 * saves them if valid and resumes the suspended caller. initLenovoInfo runs the same first two
 * steps synchronously without AuthClient. Every getter and every returned object reads the same
 * three fields, so clearLenovoInfo and setLenovoInfo change what all later calls see.
 */
package utils

import android.content.Context
import android.os.Bundle
import app.util2.Logger
import sdk.AuthClient
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object LenovoIdManager {
    // 学生token
    private var token: String = ""

    /**
     * Held as text. After a load from preferences a missing id becomes "-1", which is not blank.
     */
    private var studentId: String = ""

    // 学生状态，1 表示已登录
    private var status: Int = 0

    // 学生信息回调
    var callback: InfoCallback? = null
        private set

    private class TokenCallback(
        private val context: Context,
        private val continuation: Continuation<LenovoInfo>
    ) : AuthClient.Callback {
        override fun onResult(result: Bundle) {
            // Status is always taken from the bundle, but token and id change only when it is 1;
            // otherwise they keep their earlier values.
            status = result.getInt("status")
            if (status == 1)                // 已登录
            {
                token = result.getString("token") ?: ""
                studentId = result.getString("studentid") ?: ""
            }
            val lenovoInfo = LenovoInfo(token, status, (studentId.toLongOrNull() ?: -1))
            // Checks the updated fields rather than the new object before persisting them.
            if (hasValidInfo()) {
                saveLenovoInfo(context, lenovoInfo)
            }
            // The listener, if one is set, is notified before the suspended caller resumes.
            callback?.onInfo(lenovoInfo)
            // token不写入日志
            Logger.info(TAG, "initLenovoInfo: lenovoInfo:${lenovoInfo.copy(token = "***")}")
            continuation.resume(lenovoInfo)
        }

    }

    @JvmStatic
    fun getUserId(): Long {
        Logger.debug(TAG, "getUserId: $studentId")
        // Returns -1 unless logged in with a non-empty id. A non-numeric id makes toLong throw
        // NumberFormatException.
        if (status != 1) {
            return -1
        }
        if (studentId == "") {
            return -1
        }
        return studentId.toLong()
    }

    private const val TAG = "LenovoIdUtils"

    /**
     * 从SP读取学生信息
     */
    private fun loadLenovoInfo(context: Context) {
        // Each key is read with a default of the same type it was saved with, because
        // SharedPreferences throws ClassCastException on a type mismatch.
        token = SharedPrefsUtils.getPref(context = context, key = "token", defaultValue = "")
        studentId = SharedPrefsUtils.getPref(context = context, key = "studentid", defaultValue = -1L).toString()
        status = SharedPrefsUtils.getPref(context = context, key = "status", defaultValue = 0)
        // 日志（不输出token）
        Logger.e(
            TAG, "readLenovoInfo: 读取学生信息" + "token:" + (if (token.isEmpty()) "" else "***") +
                    "   studentId:" + studentId +
                    "   status:" + status
        )
    }

    private fun saveLenovoInfo(context: Context, lenovoInfo: LenovoInfo) {
        SharedPrefsUtils.putPref(context = context, key = "token", value = lenovoInfo.token)
        // The id is stored as a Long, which matches the Long default used when loading.
        SharedPrefsUtils.putPref(
            context = context,
            key = "studentid",
            value = lenovoInfo.studentId
        )
        SharedPrefsUtils.putPref(context = context, key = "status", value = lenovoInfo.status)
        Logger.info(TAG, "saveLenovoInfo: Save student information")
    }

    /**
     * @description 清除学生信息
     * @param context 上下文
     */
    fun clearLenovoInfo(context: Context) {
        // Clears the whole default preferences file, not only the three keys written here.
        SharedPrefsUtils.clearPrefs(context = context)
        // 清除缓存
        token = ""
        studentId = ""
        status = 0
    }

    /**
     * An id of "-1" loaded from preferences counts as non-blank, so in that case the result
     * depends on token and status.
     */
    fun hasValidInfo(): Boolean {
        // token不为空，studentId不为空，并且状态为1
        return !token.isBlank()
                && !studentId.isBlank()
                && status == 1
    }

    /**
     * @description 初始化学生信息
     * @param context 上下文
     */
    fun initLenovoInfo(context: Context?): LenovoInfo {
        // 如果当前缓存已有相关学生信息，则直接返回
        if (hasValidInfo()) {
            // Never calls AuthClient; every path returns the current in-memory fields.
            Logger.e(TAG, "initLenovoInfo: The relevant student information is already in the cache")
            return LenovoInfo(token, status, (studentId.toLongOrNull() ?: -1))
        }
        // 如果context为空，则直接退出
        if (context == null) {
            Logger.e(TAG, "initLenovoInfo: context is null")
            return LenovoInfo(token, status, (studentId.toLongOrNull() ?: -1))
        }
        // 从SP里面读取相关信息
        loadLenovoInfo(context)
        // 如果SP里面有相关学生信息，则就更新相关信息
        if (hasValidInfo()) {
            Logger.info(TAG, "initLenovoInfo: SP already has relevant student information")
            return LenovoInfo(token, status, (studentId.toLongOrNull() ?: -1))
        }
        // Reached when neither memory nor preferences hold valid data. The fields are returned as
        // loaded, which can mean an empty token, status 0 and id -1.
        return LenovoInfo(token, status, (studentId.toLongOrNull() ?: -1))
    }

    /**
     * 依次从缓存、SP获取学生信息，都没有时通过SDK获取token
     */
    suspend fun fetchLenovoInfo(
        context: Context?
    ): LenovoInfo = suspendCoroutine { continuation ->

        // context为空时直接退出
        if (context == null) {
            Logger.e(TAG, "initLenovoInfo: If the context is empty, exit directly")
            // Resumes at once with whatever is in memory, which may be empty.
            continuation.resume(LenovoInfo(token, status, studentId.toLongOrNull() ?: -1))
            return@suspendCoroutine
        }

        // 命中内存缓存：同步返回
        if (hasValidInfo()) {
            Logger.info(
                TAG,
                "initLenovoInfo: If relevant student information already exists in the current cache"
            )
            continuation.resume(
                LenovoInfo(token, status, (studentId.toLongOrNull() ?: -1))
            )
            return@suspendCoroutine
        }

        // 从SP读取，仍无有效信息时通过SDK获取
        context.applicationContext?.let { appCtx ->
            loadLenovoInfo(appCtx)          // 磁盘读取

            // The load has already copied preferences into the memory fields, so a hit here also
            // fills the in-memory cache.
            if (hasValidInfo()) {
                Logger.info(TAG, "initLenovoInfo: SP already has relevant student information")
                continuation.resume(LenovoInfo(token, status, (studentId.toLongOrNull() ?: -1)))
            } else {
                Logger.info(TAG, "initLenovoInfo: token Start acquiring tokens")
                // TokenCallback resumes the continuation when AuthClient reports a result; until
                // then the caller stays suspended.
                AuthClient.getInstance().requestToken(
                    appCtx,
                    1,
                    null,
                    TokenCallback(appCtx, continuation)
                )
            }
        }
    }


    /**
     * 取消获取学生信息
     */
    fun cancelFetch(context: Context?) {
        if (context == null) {
            Logger.e(TAG, "initLenovoInfo: If the context is empty, exit directly")
            return
        }
        // Cancels with the application context when there is one, the same context that
        // requestToken receives, and otherwise with the given context.
        context.applicationContext?.let {
            AuthClient.getInstance().cancel(it)
        } ?: run {
            AuthClient.getInstance().cancel(context)
        }
    }

    /**
     * @description 设置学生信息
     * @param lenovoInfo 学生信息
     */
    fun setLenovoInfo(lenovoInfo: LenovoInfo) {
        // Updates memory only and writes nothing to preferences. An id of -1 is stored as the text
        // "-1".
        token = lenovoInfo.token
        studentId = lenovoInfo.studentId.toString()
        status = lenovoInfo.status
        // 日志（不输出token）
        Logger.e(
            TAG, "setLenovoInfo: 设置学生信息" + "token:" + (if (token.isEmpty()) "" else "***") +
                    "   studentId:" + studentId +
                    "   status:" + status
        )
    }
}
