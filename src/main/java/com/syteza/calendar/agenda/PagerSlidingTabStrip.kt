/*
 * Builds a horizontally scrolling row of text tabs from a ViewPager adapter's page titles and
 * keeps it in step with that pager. setViewPager registers the strip as the pager's page-change
 * listener, records the current page and rebuilds the tabs. Each later page change goes through
 * onPageSelected, which updates selected, recolours the tabs and scrolls the chosen tab toward the
 * centre. onDraw paints the underline under the child at selected, so selected, the two colours
 * and indicatorPaint together decide what the strip shows.
 */
package com.syteza.calendar.agenda

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * The tab row over the agenda pages: one tab per page title of the pager's adapter; tapping a tab
 * shows its page, and the selected page's tab is coloured, underlined and scrolled into view. (The
 * served com.astuetz strip binds only the old support-library ViewPager.)
 */
class PagerSlidingTabStrip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs), ViewPager.OnPageChangeListener {

    private val tabsContainer = LinearLayout(context)
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Underline thickness: 2dp converted to pixels once, when the view is constructed.
     */
    private val indicatorHeight = dp(2f)
    private var pager: ViewPager? = null
    private var selected = 0
    private var textColor = Color.DKGRAY
    private var selectedColor = Color.rgb(0x1e, 0x88, 0xe5)

    init {
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        // Lets onDraw run, which is where the underline is painted.
        setWillNotDraw(false)
        tabsContainer.orientation = LinearLayout.HORIZONTAL
        addView(tabsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicatorPaint.color = selectedColor
    }

    fun setViewPager(viewPager: ViewPager) {
        pager = viewPager
        viewPager.addOnPageChangeListener(this)
        // Taken before the tabs are built, so the first updateTabs colours the pager's current
        // page.
        selected = viewPager.currentItem
        tabsContainer.removeAllViews()
        // With no adapter the row stays empty, but the listener is already registered.
        val adapter = viewPager.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setSingleLine()
            val padding = dp(12f).toInt()
            tab.setPadding(padding, 0, padding, 0)
            // A tap only sets the pager item; the highlight then moves through the onPageSelected
            // callback.
            tab.setOnClickListener { if (isEnabled) viewPager.currentItem = i }
            tabsContainer.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        updateTabs()
    }

    /** Colours for the current day/night mode. */
    fun setDarkModeStyle() {
        val night = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        textColor = if (night) Color.LTGRAY else Color.DKGRAY
        selectedColor = if (night) Color.rgb(0x64, 0xb5, 0xf6) else Color.rgb(0x1e, 0x88, 0xe5)
        indicatorPaint.color = selectedColor
        updateTabs()
    }

    private fun updateTabs() {
        for (i in 0 until tabsContainer.childCount) {
            (tabsContainer.getChildAt(i) as TextView).setTextColor(if (i == selected) selectedColor else textColor)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // No child at selected (an empty row) means no underline is drawn.
        val tab = tabsContainer.getChildAt(selected) ?: return
        canvas.drawRect(tab.left.toFloat(), height - indicatorHeight, tab.right.toFloat(), height.toFloat(), indicatorPaint)
    }

    override fun onPageSelected(position: Int) {
        selected = position
        updateTabs()
        val tab = tabsContainer.getChildAt(position) ?: return
        // Centres the tab: in a 400px strip, a 100px tab at left 500 scrolls to 500 - 150 = 350,
        // which places it at 150 to 250 of the view.
        smoothScrollTo(tab.left - (width - tab.width) / 2, 0)
    }

    /**
     * The underline does not follow the swipe; it moves only when a page is selected.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
