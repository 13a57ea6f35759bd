/*
 * Base for cards that must react to the host screen being shown or hidden, delivered as
 * broadcasts. Attaching to a window registers one receiver for the show, hide and request-result
 * actions and initializes analytics. Detaching unregisters it, cancels coroutines started in this
 * view's scope and releases analytics. Subclasses implement the show and hide hooks and may
 * override onRequestResult, which by default only logs the intent.
 */
package com.syteza.calendar.launcher_cards

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import android.widget.FrameLayout
import analytics.ue.UeAnalytics
import app.util2.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

abstract class BaseCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), CoroutineScope {
    /**
     * Backs the CoroutineScope implementation; coroutines launched from the card run on the main
     * dispatcher.
     */
    private val scope: CoroutineScope = MainScope()

    /**
     * Guards against registering twice on repeated attaches and against unregistering a receiver
     * that was never registered, which the platform rejects with an exception.
     */
    private var receiverRegistered = false

    private fun initAnalytics() {
        UeAnalytics.init(context)
    }

    protected abstract fun onLeftScreenShow()
    protected abstract fun onLeftScreenHide()

    protected open fun onRequestResult(intent: Intent) {
        Logger.info("intent:$intent")
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private fun registerLeftScreenReceiver() {
        if (!receiverRegistered) {
            val intentFilter = IntentFilter(ACTION_LEFTSCREEN_SHOW).apply {
                addAction(ACTION_LEFTSCREEN_HIDE)
                addAction(ACTION_REQUEST_RESULT)
            }
            // Registered on the view's context, so it lives only between attach and detach of this
            // card.
            context.registerReceiver(receiver, intentFilter)
            receiverRegistered = true

        }
    }

    private fun unregisterLeftScreenReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(receiver)
            receiverRegistered = false
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerLeftScreenReceiver()
        initAnalytics()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterLeftScreenReceiver()
        // Cancels only the children, leaving the scope's job active so coroutines can be launched
        // again after a later reattach.
        scope.coroutineContext.cancelChildren()

        // 释放自定义资源
        UeAnalytics.getInstance()?.release()
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Created at construction, before any attach, so it exists by the time
     * registerLeftScreenReceiver first uses it.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_LEFTSCREEN_SHOW -> {
                    onLeftScreenShow()
                }

                ACTION_LEFTSCREEN_HIDE -> {
                    onLeftScreenHide()
                }

                ACTION_REQUEST_RESULT -> {
                    onRequestResult(intent)
                }
            }
        }
    }


    companion object {
        private const val ACTION_REQUEST_RESULT = "zui.intent.action.request_result_action"
        private const val ACTION_LEFTSCREEN_SHOW = "zui.intent.action.LEFTSCREEN_SHOW"
        private const val ACTION_LEFTSCREEN_HIDE = "zui.intent.action.LEFTSCREEN_HIDE"
    }
}
