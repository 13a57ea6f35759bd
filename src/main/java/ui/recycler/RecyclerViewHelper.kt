/*
 * Gathers static helpers for lists and views: a capped smooth-scroll duration, a check whether an
 * agenda list has scrolled past its first item, a window size lookup, integer formatting, and
 * detaching a view from its parent. The scroll check relies on the private first-visible-position
 * lookup. That lookup handles linear, grid and staggered layout managers and throws for any other
 * kind.
 */
package ui.recycler

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.abs
import app.agenda2.AgendaAdapter

object RecyclerViewHelper {
    /**
     *  Calculate smooth scroll duration, capped at 500
     *
     * @param distance 滚动距离
     * @param speed 速度
     */
    @JvmStatic
    fun calcScrollDuration(distance: Int, speed: Int): Int {
        // Adds 200 for each speed-sized unit of distance, plus a base of 200. Distance 50 at speed
        // 100 gives 300, and distance 300 gives 800, which is capped to 500. A negative distance
        // counts the same as a positive one.
        val raw = (abs(distance).toFloat() / speed + 1) * 200
        val finalDuration = raw.toInt()
        return if (distance == 0) 0
        else finalDuration.coerceAtMost(500)
    }

    private fun findFirstVisiblePosition(rv: RecyclerView): Int {
        val firstVisiblePosition: Int
        when (val layoutManager = rv.layoutManager) {
            is LinearLayoutManager -> {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            }
            is GridLayoutManager -> {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            }
            is StaggeredGridLayoutManager -> {
                val lastPositions = IntArray(layoutManager.spanCount)
                layoutManager.findFirstVisibleItemPositions(lastPositions)
                firstVisiblePosition = findMinPosition(lastPositions)
            }
            else -> {
                throw RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager")
            }
        }
        return firstVisiblePosition
    }

    /**
     * Ignores -1 entries from spans with no visible item. If every span reports -1, the result
     * stays Int.MAX_VALUE.
     */
    private fun findMinPosition(positions: IntArray): Int {
        var minPosition = Int.MAX_VALUE
        positions.forEach {
            if (it != -1 && it < minPosition) {
                minPosition = it
            }
        }
        return minPosition
    }

    /**
     * 将整数传入模版格式化成字符串
     */
    @JvmStatic
    fun formatText(format: String?, value: Int): String {
        return String.format(format ?: "", value)
    }

    /**
     * 获取屏幕的宽高
     */
    @SuppressLint("NewApi")
    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = wm.currentWindowMetrics
        return Point(size.bounds.width(), size.bounds.height())
    }

    /**
     * 该RecyclerView是否滑过
     */
    @JvmStatic
    fun isAgendaScrolled(recyclerView: RecyclerView?): Boolean {

        // The list counts as scrolled only when the first visible position is past 0. An empty
        // linear list (-1) and the staggered Int.MAX_VALUE sentinel both count as not scrolled.
        return recyclerView != null && recyclerView.adapter is AgendaAdapter &&
                findFirstVisiblePosition(recyclerView).let { it > 0 && it != Int.MAX_VALUE }

    }

    @JvmStatic
    fun removeFromParent(view: View?) {
        if (view == null) return

        val parent = view.parent as ViewGroup?
        parent?.let {
            parent.removeView(view)
        }
    }
}
