package com.syteza.calendar.widget.xrefreshview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * Pull-to-refresh container around one scrolling view (the first child): a downward drag that
 * starts while the content is at its top moves the content with the finger (at half speed, unless
 * the content is pinned) and, released past the threshold, calls OnXRefreshListener.onRefresh.
 * The refresh stays on until stopRefresh. The members are those of the XRefreshView library the
 * agenda pages call.
 */
class XRefreshView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnXRefreshListener {
        fun onRefresh()

        fun onLoadMore(isSilence: Boolean)
    }

    private var listener: OnXRefreshListener? = null
    private var pullRefreshEnable = true
    private var pullLoadEnable = false
    private var autoLoadMore = true
    private var silenceLoadMore = false
    private var pinnedContent = false
    private var moveForHorizontal = false
    private var pinnedTime = 0
    private var refreshing = false
    private var downX = 0f
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val threshold = 48 * resources.displayMetrics.density

    init {
        orientation = VERTICAL
    }

    fun setPinnedTime(time: Int) {
        pinnedTime = time
    }

    /** With true, a mostly horizontal move (a page swipe) never starts a pull. */
    fun setMoveForHorizontal(isForHorizontalMove: Boolean) {
        moveForHorizontal = isForHorizontalMove
    }

    fun setPullLoadEnable(enable: Boolean) {
        pullLoadEnable = enable
    }

    fun setAutoLoadMore(autoLoadMore: Boolean) {
        this.autoLoadMore = autoLoadMore
    }

    fun setPullRefreshEnable(enable: Boolean) {
        pullRefreshEnable = enable
    }

    fun setSilenceLoadMore(silence: Boolean) {
        silenceLoadMore = silence
    }

    /** With true the content stays in place while pulled. */
    fun setPinnedContent(pinned: Boolean) {
        pinnedContent = pinned
    }

    fun setXRefreshViewListener(l: OnXRefreshListener?) {
        listener = l
    }

    /** Ends a refresh; the content goes back after the pinned time. */
    fun stopRefresh() {
        refreshing = false
        val content = content() ?: return
        content.animate().translationY(0f).setStartDelay(pinnedTime.toLong()).setDuration(200).start()
    }

    private fun content(): View? = if (childCount > 0) getChildAt(0) else null

    private fun atTop(): Boolean = content()?.canScrollVertically(-1) != true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                val dx = ev.x - downX
                if (moveForHorizontal && abs(dx) > abs(dy)) {
                    return false
                }
                return pullRefreshEnable && !refreshing && dy > touchSlop && atTop()
            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dy = event.y - downY
        when (event.actionMasked) {
            // Reached when no child takes the touch: a pull starts only with the content at its top.
            MotionEvent.ACTION_DOWN -> return pullRefreshEnable && !refreshing && atTop()
            MotionEvent.ACTION_MOVE -> {
                if (!pinnedContent) {
                    content()?.translationY = (dy / 2).coerceAtLeast(0f)
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (dy / 2 >= threshold && !refreshing && atTop()) {
                    refreshing = true
                    listener?.onRefresh()
                } else {
                    content()?.translationY = 0f
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                content()?.translationY = 0f
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
