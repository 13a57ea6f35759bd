package com.syteza.calendar.widget.xrefreshview

import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class XRefreshViewTest {

    private class Content(context: Context, private val scrolled: Boolean) : View(context) {
        override fun canScrollVertically(direction: Int): Boolean = direction < 0 && scrolled
    }

    private fun pull(view: XRefreshView) {
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f,
                MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
            val event = MotionEvent.obtain(t, t, action, 50f, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** A pull down refreshes only while the content is at its top, and not again before stopRefresh. */
    @Test
    fun pullDownAtTopRefreshes() {
        val context = RuntimeEnvironment.getApplication()
        var refreshes = 0
        val listener = object : XRefreshView.OnXRefreshListener {
            override fun onRefresh() { refreshes++ }
            override fun onLoadMore(isSilence: Boolean) {}
        }

        val scrolled = XRefreshView(context).apply { addView(Content(context, true)); setXRefreshViewListener(listener) }
        pull(scrolled)
        assertEquals(0, refreshes)

        val atTop = XRefreshView(context).apply { addView(Content(context, false)); setXRefreshViewListener(listener) }
        pull(atTop)
        assertEquals(1, refreshes)
        pull(atTop)
        assertEquals(1, refreshes)
        atTop.stopRefresh()
        pull(atTop)
        assertEquals(2, refreshes)
    }
}
