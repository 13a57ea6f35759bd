/*
 * Starts YearActivity on 9 June 2025 through its selected_month extra and checks that "2025" is
 * visible. It then swipes leftward across the year calendar with three synthetic touch events and
 * checks that "2026" appears. Tapping the item at adapter position 2 of the page's RecyclerView
 * must start AllInOneActivity with action calendar_widget, on 1 March 2026, and finish the year
 * screen. touch() builds, dispatches and recycles each event, and monthItem() finds the tapped
 * item view.
 */
package com.syteza.calendar.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syteza.calendar.R;

import host.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** The year screen as the menu's year item opens it: swipe to the next year, tap a month. */
@RunWith(RobolectricTestRunner.class)
public class YearActivityTest {
    @Test
    public void swipesYearsAndOpensATappedMonth() throws Exception {
        Calendar june = Calendar.getInstance();
        // Only the date is set, so the hour and minute are those of now. That does not matter,
        // because only the year is checked.
        june.set(2025, Calendar.JUNE, 9);
        Intent intent = new Intent().setClassName(AppStart.PACKAGE, YearActivity.class.getName())
                .putExtra("selected_month", june.getTimeInMillis());
        Activity activity = AppStart.start(intent);
        assertTrue(AppStart.visibleTexts(activity).contains("2025"));

        ViewGroup calendar = activity.findViewById(R.id.year_calendar);
        // The drag runs along the vertical middle, from 80% through 50% to 10% of the width. On a
        // 1000 px wide view that is 800 to 500 to 100, a 700 px leftward swipe.
        float y = calendar.getHeight() / 2f;
        touch(calendar, MotionEvent.ACTION_DOWN, calendar.getWidth() * 0.8f, y);
        touch(calendar, MotionEvent.ACTION_MOVE, calendar.getWidth() * 0.5f, y);
        touch(calendar, MotionEvent.ACTION_UP, calendar.getWidth() * 0.1f, y);
        // Runs the main-looper work posted during the gesture before the visible texts are read
        // again.
        ShadowLooper.idleMainLooper();
        assertTrue(AppStart.visibleTexts(activity).contains("2026"));

        // Calendar months are 0-based, so the expected "2026-2-1" below means that position 2
        // opens 1 March 2026.
        monthItem(calendar, 2).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("calendar_widget", opened.getAction());
        assertEquals("com.syteza.calendar.AllInOneActivity", opened.getComponent().getClassName());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(opened.getLongExtra("view_day_time", 0));
        assertEquals("2026-2-1", day.get(Calendar.YEAR) + "-" + day.get(Calendar.MONTH) + "-" + day.get(Calendar.DAY_OF_MONTH));
        // Starting the day view must also close the year screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the item at `position` in the first RecyclerView child of the calendar. With no such
     * child it throws AssertionError. If the position is not laid out, the view holder is null and
     * a NullPointerException fails the test instead.
     */
    private static View monthItem(ViewGroup calendar, int position) {
        for (int i = 0; i < calendar.getChildCount(); i++) {
            if (calendar.getChildAt(i) instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) calendar.getChildAt(i);
                return list.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        throw new AssertionError("no year page");
    }

    private static void touch(ViewGroup view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, with no meta state. The event comes from
        // MotionEvent's pool, so it is recycled once dispatch returns.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
