/*
 * Stacks its children vertically and watches for a vertical swipe that starts over the
 * CalendarView child. On down it stores the point and whether it lies over the calendar. Once a
 * move passes the touch slop and is more vertical than horizontal, the layout takes the gesture
 * from its children. On up it folds or unfolds the calendar by the sign of the total vertical
 * travel.
 */
package com.syteza.calendar.widget.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds the calendar view above the content below it. A vertical swipe that starts on the
 * calendar folds the month grid up into the week row (upwards) or unfolds it (downwards).
 */
public class CalendarLayout extends LinearLayout {
    /**
     * The smallest movement, in pixels, that counts as a drag, scaled for the display.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Set on each down and read by both handlers, so it holds for the whole gesture.
     */
    private boolean onCalendar;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Finds the first CalendarView among the direct children, or null. The search runs on each
     * call, so children added later are found.
     */
    private CalendarView calendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            CalendarView calendar = calendarView();
            // isOver compares against the calendar's left, top, right and bottom. Those are in
            // this layout's coordinates, the same space as this event.
            onCalendar = calendar != null && calendar.isOver(downX, downY);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && onCalendar) {
            float dy = Math.abs(event.getY() - downY);
            // With a slop of 8px, a move of 20px down and 5px across is taken. A move of 20px
            // across and 10px down is left to CalendarView, which handles horizontal swipes.
            return dy > touchSlop && dy > Math.abs(event.getX() - downX);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onCalendar) {
            float dy = event.getY() - downY;
            CalendarView calendar = calendarView();
            // dy is measured from the down point, so a negative value means the finger went up and
            // the grid folds.
            if (calendar != null && Math.abs(dy) > touchSlop) {
                if (dy < 0) {
                    calendar.shrink();
                } else {
                    calendar.expand();
                }
            }
        }
        // Returning true only for gestures that began on the calendar keeps this layout receiving
        // their remaining events.
        return onCalendar;
    }
}
