/*
 * Draws a calendar icon that shows the day of the month as digit bitmaps, optionally under the
 * short weekday name, and animates a switch from the shown day to a new one. Broadcasts for the
 * play-animation action and for date, time or time-zone changes update the day. When the view
 * counts as in the foreground, the receiver posts a delayed message to a Handler. That handler
 * rebuilds the pair of NumberDraw objects and starts an AnimatorSet if a new day is pending; when
 * the set ends, advanceDay makes the pending day the current one. currentDay and nextDay hold -1
 * when unset.
 */
package com.syteza.calendar.actionicon

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import calendar.bitmap.BitmapUtils
import com.syteza.calendar.R
import datetime.CalendarDateTime
import app.util2.Logger
import java.util.Calendar

class ActiveView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr), ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    /**
     * xAnimator and yAnimator are rebuilt on every createAnimation call; resetState nulls both but
     * leaves animatorSet, which onDetachedFromWindow still cancels.
     */
    private var xAnimator: ValueAnimator? = null
    private var yAnimator: ValueAnimator? = null
    private var animatorSet: AnimatorSet? = null
    /**
     * Digit bitmaps for the shown day: one entry for days 1 to 9, two for 10 to 31, and null when
     * currentDay is not a valid day; nextViews follows the same rule for nextDay.
     */
    private var currentViews: MutableList<NumberBitmap>? = null
    private var nextViews: MutableList<NumberBitmap>? = null
    private var currentNumberDraw: NumberDraw? = null
    /**
     * currentNumberDraw is drawn at offset 0, while nextNumberDraw starts parked at offsetY
     * -(viewHeight*2), outside its clip, until the y animator moves it.
     */
    private var nextNumberDraw: NumberDraw? = null
    /**
     * Null until the first onAttachedToWindow, so a draw before then cannot post refreshRunnable.
     */
    private var handler: MessageHandler? = null
    /**
     * Set from the constructor argument; registerReceiver and unregisterReceiver both go through
     * it.
     */
    private var context: Context? = null
    private var receiver: ActiveViewReceiver? = null
    /**
     * drawWeek overwrites these from getWidth()/getHeight() on every draw, and viewHeight may then
     * grow by a fifth to push the digits below the weekday text.
     */
    private var viewWidth = -1
    private var viewHeight = -1
    private val paint = Paint()
    /**
     * Day of month in 1..31, or -1 when unset; nextDay is a different day waiting to be animated
     * in.
     */
    private var currentDay = -1
    private var nextDay = -1
    /**
     * Keeps its last value between broadcasts, so an action that does not set it reuses the
     * previous decision.
     */
    private var isForeground = false
    /**
     * Applied in onDraw to add anti-aliasing and bitmap filtering to the paints used while
     * drawing.
     */
    private val drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * drawNumbers posts this when a digit bitmap is missing or recycled; it rebuilds the bitmaps
     * and requests another frame.
     */
    private var refreshRunnable =  Runnable {
        refreshNumbers()
        invalidate()
    }

    constructor(context: Context) : this(context, null) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        this.context = context
    }

    /**
     * Runs in the primary constructor, which every secondary constructor reaches, so the
     * background is set and context stored on any construction path.
     */
    init {
        updateBackground()
        this.context = context
    }

    /**
     * Called from init, resetState and every refreshNumbers, so the background is reapplied each
     * time the numbers are rebuilt.
     */
    private fun updateBackground() {
        Logger.info("updateActiveBackground")
        setBackgroundResource(R.drawable.active_bg)
    }

    /**
     * Runs from onAnimationEnd. A pending day becomes the current one, rebuilt at offset 0 so the
     * slid-away x offset is dropped, and the pending state is cleared; without a pending day both
     * numbers are rebuilt from the clock. Example: currentDay 14 and nextDay 15 give currentDay 15
     * and nextDay -1.
     */
    private fun advanceDay() {
        if (isValidDay(nextDay)) {
            this.currentDay = nextDay
            this.currentViews = createNumberViews(currentDay)
            // The !! holds because createNumberViews returns a list for every valid day.
            currentNumberDraw = NumberDraw(currentViews!!).apply {
                this.offsetX = 0f
                this.offsetY = 0f
            }
            this.nextDay = -1
            this.nextViews = null
            this.nextNumberDraw = null
        } else {
            refreshNumbers()
        }
    }

    /**
     * Reads today's day of month. With a valid currentDay, today is stored as nextDay unless it
     * matches: 14 shown on the 15th gives nextDay 15, and 15 on the 15th gives -1. With no valid
     * currentDay, today becomes currentDay directly and nothing is pending.
     */
    private fun refreshCurrentDay() {
        val calendarDateTime = CalendarDateTime().also {
            it.setMillis(System.currentTimeMillis())
            it.normalize()
        }
        if (isValidDay(currentDay)) {
            nextDay = calendarDateTime.monthDay()
            if (nextDay == currentDay) {
                nextDay = -1
            }
        } else {
            currentDay = calendarDateTime.monthDay()
            nextDay = -1
        }
    }

    private fun hasPendingDay(): Boolean {
        return isValidDay(nextDay)
    }

    /**
     * The x animator slides the current number's offsetX from 0 to its totalHeight over 200 ms
     * after a 1000 ms delay; the y animator then drives the next number's offsetY with a bounce
     * over 600 ms. play(y).after(x) keeps that order, each frame invalidates through
     * onAnimationUpdate, and the end of the set reaches onAnimationEnd.
     */
    private fun createAnimation() {
        Logger.verbose("createAnimation ::")
        animatorSet = AnimatorSet().apply {
            xAnimator = ObjectAnimator.ofFloat(
                this@ActiveView.currentNumberDraw,
                ActiveViewXProperty(),
                0f,
                currentNumberDraw?.totalHeight ?: 0f
            ).apply {
                duration = 200
                startDelay = 1000
                interpolator = LinearInterpolator()
                addUpdateListener(this@ActiveView)
            }
            yAnimator = ObjectAnimator.ofFloat(
                this@ActiveView.nextNumberDraw,
                ActiveViewYProperty(),
                -0f,
                0f,
                -0f,
                0f
            ).apply {
                duration = 600
                interpolator = BounceInterpolator()
                addUpdateListener(this@ActiveView)
            }
            addListener(this@ActiveView)
            play(yAnimator)?.after(xAnimator)
        }
    }

    /**
     * Returns null for days outside 1..31, and otherwise the digit bitmaps from left to right,
     * each tagged with the whole day. Days below 10 use one image from getActiveIconId. Days 10 to
     * 19 use a fixed tens drawable, and 20 to 31 use getRemainderIconId for both digits, e.g. 27
     * gives getRemainderIconId(2) then getRemainderIconId(7).
     */
    private fun createNumberViews(day: Int): MutableList<NumberBitmap>? {
        if (!isValidDay(day)) {
            Logger.warn("the day = " + day + " is not in 1~31")
            return null
        }
        val mutableList = mutableListOf<NumberBitmap>()
        // isValidDay bounds day / 10 to 0..3, so these branches cover every accepted day.
        when (day / 10) {
            0 -> {
                val activeIconId = BitmapUtils.getActiveIconId(this.getContext(), day % 10)
                // Only the single-digit branch loads with isPortrait true.
                val bitmap =
                    loadBitmap(activeIconId, true)
                mutableList.add(
                    NumberBitmap(
                        bitmap,
                        day
                    )
                )
            }
            1 -> {
                // The tens digit for 10 to 19 comes from a fixed drawable rather than from
                // getRemainderIconId(1).
                val tensBitmap = loadBitmap(R.drawable.active_front_1, false)
                val remainderIconId = BitmapUtils.getRemainderIconId(getContext(), day % 10)
                val unitsBitmap = loadBitmap(remainderIconId, false)
                mutableList.add(
                    NumberBitmap(
                        tensBitmap,
                        day
                    )
                )
                mutableList.add(
                    NumberBitmap(
                        unitsBitmap,
                        day
                    )
                )
            }
            2 -> {
                val tensIconId =
                    BitmapUtils.getRemainderIconId(this.getContext(), 2)
                val tensBitmap = loadBitmap(tensIconId, false)
                val unitsIconId =
                    BitmapUtils.getRemainderIconId(this.getContext(), day % 10)
                val unitsBitmap = loadBitmap(unitsIconId, false)
                mutableList.add(
                    NumberBitmap(
                        tensBitmap,
                        day
                    )
                )
                mutableList.add(
                    NumberBitmap(
                        unitsBitmap,
                        day
                    )
                )
            }
            3 -> {
                val tensIconId =
                    BitmapUtils.getRemainderIconId(this.getContext(), 3)
                val tensBitmap = loadBitmap(tensIconId, false)
                val unitsIconId =
                    BitmapUtils.getRemainderIconId(this.getContext(), day % 10)
                val unitsBitmap = loadBitmap(unitsIconId, false)
                mutableList.add(
                    NumberBitmap(
                        tensBitmap,
                        day
                    )
                )
                mutableList.add(
                    NumberBitmap(
                        unitsBitmap,
                        day
                    )
                )
            }
        }
        return mutableList
    }

    private fun drawNumbers(canvas: Canvas) {
        // Rebuilds synchronously when no current number exists, as after a reset or a detach.
        if (currentNumberDraw == null) {
            resetState()
            refreshNumbers()
        }
        // Centers the number in viewWidth by viewHeight: a width of 100 with totalWidth 60 gives
        // left 20.
        val numberLeft = (viewWidth.toFloat() - (currentNumberDraw?.totalWidth ?: 0f)) / 2
        val numberTop = (viewHeight.toFloat() - (currentNumberDraw?.totalHeight ?: 0f)) / 2
        var hasAvailableBitmap = true
        currentNumberDraw?.apply {
            if (bitmaps.isNotEmpty()) {
                for (numberBitmap in bitmaps) {
                    // If any bitmap is null or recycled, this number is skipped for the frame and
                    // a rebuild is queued.
                    if (numberBitmap.bitmap == null || numberBitmap.bitmap!!.isRecycled) {
                        // Removing first keeps at most one queued refresh, even when several
                        // bitmaps fail in one frame.
                        handler?.removeCallbacks(refreshRunnable)
                        handler?.post(refreshRunnable)
                        hasAvailableBitmap = false
                    }
                }
            }
            if (hasAvailableBitmap) {
                // Offset 0 makes the clip exactly the number's box.
                currentNumberDraw?.draw(canvas, numberLeft, numberTop, 0f)
            }
        }
        hasAvailableBitmap = true
        nextNumberDraw?.apply {
            if (this.bitmaps.isNotEmpty()) {
                for (numberBitmap in this.bitmaps) {
                    if (numberBitmap.bitmap == null || numberBitmap.bitmap!!.isRecycled) {
                        handler?.removeCallbacks(refreshRunnable)
                        handler?.post(refreshRunnable)
                        hasAvailableBitmap = false
                    }
                }
            }
            if (hasAvailableBitmap) {
                // Uses the same centered box as the current number; its own offsetY decides how
                // much of it falls inside the clip.
                nextNumberDraw?.draw(
                    canvas,
                    ((viewWidth.toFloat() - this.totalWidth) / 2),
                    ((viewHeight.toFloat() - this.totalHeight) / 2),
                    0f
                )
            }
        }
    }

    /**
     * Refreshes viewWidth and viewHeight, so it must run before drawNumbers. When the theme flag
     * is set, it draws the weekday name with its baseline at a third of the height. It then grows
     * viewHeight by a fifth, e.g. 120 to 144, which moves the digits' centered top down by 12.
     */
    private fun drawWeek(canvas: Canvas) {
        this.viewWidth = getWidth()
        this.viewHeight = getHeight()
        val resources = getResources()
        if (resources.getBoolean(R.bool.theme_show_week_config)) {
            val dimension = resources.getDimension(R.dimen.icon_week_text_size)
            val width = viewWidth.toFloat()
            val f = dimension * 2
            val height = viewHeight / 3
            // Calendar.getInstance() uses the default time zone, so the weekday follows the device
            // setting.
            val weekdayName =
                calendar.date.weekdayName(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_SHORT)
            val textPaint = Paint().apply {
                isAntiAlias = true
                color = Color.parseColor("#333333")
                textSize = dimension
                textAlign = Paint.Align.CENTER
                typeface = Typeface.DEFAULT
            }
            // x works out to width / 2: width 120 and text size 20 give 20 + (120 - 40) / 2 = 60,
            // the anchor for Align.CENTER.
            canvas.drawText(weekdayName, dimension + ((width - f) / 2), height.toFloat(), textPaint)
            viewHeight += viewHeight / 5
        }
    }

    /**
     * Scales to getHeight() at the time of the call, which is 0 before layout.
     */
    private fun loadBitmap(resId: Int, isPortrait: Boolean): Bitmap? {
        return BitmapUtils.getScaledBitmap(getContext(), resId, getHeight(), isPortrait)
    }

    /**
     * Unsets both days and drops the animators, views and draws, so the next refreshNumbers starts
     * from today with nothing pending.
     */
    private fun resetState() {
        updateBackground()
        paint.apply {
            isAntiAlias = true
        }
        this.nextDay = -1
        this.currentDay = this.nextDay
        this.yAnimator = null
        this.xAnimator = this.yAnimator
        this.nextViews = null
        this.currentViews = null
        this.nextNumberDraw = null
        this.currentNumberDraw = null
    }

    /**
     * Accepts 1..31 whatever the month; -1 is the unset marker.
     */
    private fun isValidDay(day: Int): Boolean {
        return day in 1..31
    }

    /**
     * True only for a String entry in EXTRA_COMPONENTS that passes the check against
     * "com.syteza.calendar". Other entries are ignored, and a missing extra gives false.
     */
    private fun hasCalendarComponent(intent: Intent): Boolean {
        @Suppress("UNCHECKED_CAST")
        val componentSet =
            intent.getSerializableExtra("EXTRA_COMPONENTS") as HashSet<Any>?
        if (null != componentSet) {
            for (config in componentSet) {
                if (config is String) {
                    if (config.contains("com.syteza.calendar")) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Bound to the looper of the thread that creates it in onAttachedToWindow; the !! throws if
     * that thread has no looper.
     */
    @SuppressLint("HandlerLeak")
    inner class MessageHandler : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_START_PLAY_ANIMATION -> {
                    Logger.debug("MSG_START_PLAY_ANIMATION")
                    // Dropping queued INIT and PLAY messages collapses bursts of broadcasts into
                    // this one run and keeps a queued init from resetting the day about to
                    // animate.
                    removeMessages(MSG_INIT_DATA)
                    removeMessages(MSG_START_PLAY_ANIMATION)
                    Logger.debug("Update layout config, active views")
                    // After refreshNumbers a pending day exists only if it found a new date.
                    // onAnimationEnd promotes that day once the animation has played.
                    refreshNumbers()
                    val playable = hasPendingDay()
                    Logger.debug("playable = $playable")
                    if (playable) {
                        startAnimation()
                    }
                }
                MSG_INIT_DATA -> {
                    Logger.debug("MSG_INIT_DATA")
                    // Starts over: because currentDay is unset, refreshNumbers sets it to today
                    // with no pending day and no animation.
                    removeMessages(MSG_INIT_DATA)
                    removeMessages(MSG_START_PLAY_ANIMATION)
                    resetState()
                    refreshNumbers()
                }
                MSG_LOADING_DAYLISTINFO -> {
                    Logger.debug("MSG_LOADING_DAYLISTINFO")
                    // Rebuilds without a reset, keeping currentDay and picking up any new pending
                    // day.
                    refreshNumbers()
                }
                MSG_START_DAY_REFERSH -> {
                    Logger.debug("MSG_START_DAY_REFERSH")
                    // Only schedules a redraw.
                    postInvalidate()
                }
            }
        }
    }

    /**
     * Rebuilds the current number at offset 0 and, if a different day is pending, the next number
     * parked at offsetY -(viewHeight*2), e.g. -288 for a height of 144. That places it far above
     * its clip, so it stays hidden until animated.
     */
    private fun refreshNumbers() {
        updateBackground()
        refreshCurrentDay()
        currentViews = createNumberViews(currentDay)
        Logger.debug("mCurrentNumberViews[$currentDay] = $currentViews")
        if (currentViews != null) {
            currentNumberDraw = NumberDraw(currentViews!!).apply {
                this.offsetX = 0f
                this.offsetY = 0f
            }
        } else {
            currentNumberDraw = null
        }
        nextViews = createNumberViews(nextDay)
        if (nextViews != null) {
            nextNumberDraw = NumberDraw(nextViews!!).apply {
                this.offsetX = 0f
                this.offsetY = -(viewHeight * 2).toFloat()
            }
        } else {
            nextNumberDraw = null
        }
    }

    /**
     * Updates the day for each handled action, then posts MSG_START_PLAY_ANIMATION after 100 ms
     * whenever isForeground is true.
     */
    inner class ActiveViewReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.debug("intent = $intent")
            when (intent.action) {
                "launcher.intent.action.ACTION_PLAY_ANIM" -> {
                    // Plays only when the broadcast names a calendar component; otherwise
                    // isForeground becomes false and nothing is posted.
                    refreshCurrentDay()
                    this@ActiveView.isForeground = this@ActiveView.hasCalendarComponent(intent)
                }
                "com.syteza.launcher.CHANGE_LAYOUT_CONFIG" -> {
                    // Only logs. isForeground keeps its previous value, so an earlier true still
                    // posts the animation message below.
                    Logger.debug("extra_new_layout_config = " + intent.getStringExtra("extra_new_layout_config"))
                }
                "android.intent.action.DATE_CHANGED" -> {
                    // Date, time and time-zone changes always count as foreground.
                    this@ActiveView.refreshCurrentDay()
                    this@ActiveView.isForeground = true
                }
                "android.intent.action.TIME_SET" -> {
                    refreshCurrentDay()
                    isForeground = true
                }
                "android.intent.action.TIMEZONE_CHANGED" -> {
                    refreshCurrentDay()
                    isForeground = true
                }
            }
            Logger.debug("mIsForeground = ${this@ActiveView.isForeground}")
            if (this@ActiveView.isForeground) {
                val handler = this@ActiveView.handler
                handler?.apply {
                    sendEmptyMessageDelayed(MSG_START_PLAY_ANIMATION, 100)
                }
            }
        }
    }

    /**
     * Creates the receiver only when none is held, then registers it for the five actions through
     * the stored context.
     */
    private fun registerReceiver() {
        Logger.info("")
        if (receiver == null) {
            this.receiver = ActiveViewReceiver()
        }
        val intentFilter = IntentFilter().apply {
            addAction("launcher.intent.action.ACTION_PLAY_ANIM")
            addAction("com.syteza.launcher.CHANGE_LAYOUT_CONFIG")
            addAction("android.intent.action.DATE_CHANGED")
            addAction("android.intent.action.TIME_SET")
            addAction("android.intent.action.TIMEZONE_CHANGED")
        }
        context?.registerReceiver(receiver, intentFilter)
    }

    /**
     * Rebuilds the set each time so the animators target the current pair of NumberDraw objects.
     */
    private fun startAnimation() {
        createAnimation()
        animatorSet?.start()
    }

    /**
     * Unregisters and clears the receiver, so the next attach creates and registers a new one;
     * does nothing when no receiver is held.
     */
    private fun unregisterReceiver() {
        Logger.info("unregisterReceiver ::")
        context?.apply {
            receiver?.apply {
                context?.unregisterReceiver(this)
                this@ActiveView.receiver = null
            }
        }
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    /**
     * Fires once the whole set finishes, and also after cancel() on a running set.
     */
    override fun onAnimationEnd(animator: Animator) {
        advanceDay()
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }

    /**
     * Both animators report here, so every frame of the slide and the bounce redraws.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        invalidate()
    }

    /**
     * The handler is kept across detaches and reused; initialisation runs 200 ms later through
     * MSG_INIT_DATA.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (handler == null) {
            handler = MessageHandler()
        }
        handler?.sendEmptyMessageDelayed(MSG_INIT_DATA, 200)
        registerReceiver()
    }

    /**
     * Clearing currentNumberDraw makes the next drawNumbers rebuild it. If the set is running,
     * cancel() also ends it, so advanceDay runs and can build currentNumberDraw again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterReceiver()
        currentNumberDraw = null
        animatorSet?.cancel()
    }

    /**
     * drawWeek must come first because it sets the viewWidth and viewHeight that drawNumbers
     * centers in.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.setDrawFilter(drawFilter)
        drawWeek(canvas)
        drawNumbers(canvas)
    }

    companion object {
        /**
         * Message codes for MessageHandler; each case in handleMessage matches one of them.
         */
        const val MSG_INIT_DATA = 104
        const val MSG_START_PLAY_ANIMATION = 101
        const val MSG_LOADING_DAYLISTINFO = 100
        const val MSG_START_DAY_REFERSH = 103
    }
}
