/*
 * Exercises the month screen's CalendarView with synthetic touches. The month-week layout is
 * inflated into a plain activity and scrolled to 31 March 2026. Listeners record every callback
 * into one list, and one date is marked. touch dispatches a single MotionEvent at a point, and
 * swipe sends a down, four evenly spaced moves and an up, given as fractions of the view's size.
 * The last assertion checks the exact order of the month, select, tap and week callbacks.
 */
package com.syteza.calendar.widget.calendarview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.calendar.binding.MonthWeekBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The month screen's calendar, as its layout builds it: swipes move it, a tap selects a day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    @Test
    public void swipesAndTapsMoveTheSelection() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MonthWeekBinding binding = MonthWeekBinding.inflate(activity.getLayoutInflater(), null, false);
        activity.setContentView(binding.getRoot());
        CalendarView calendar = binding.calendarView;
        // Months are 1-based here: 3 is March, as the later swipe to 20260430 and "month 2026-4"
        // show.
        calendar.scrollToCalendar(2026, 3, 31, false);
        List<String> heard = new ArrayList<>();
        calendar.setOnMonthChangeListener((year, month) -> heard.add("month " + year + "-" + month));
        calendar.setOnWeekChangeListener(week -> heard.add("week from " + week.get(0)));
        calendar.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(CalendarDate date) {
            }

            @Override
            public void onDayClicked(CalendarDate date, boolean isClick) {
                // Records entries such as "select 20260430" or "tap 20260420 marked"; isClick
                // separates a tap from a selection the view makes on its own.
                heard.add((isClick ? "tap " : "select ") + date + (date.hasScheme() ? " marked" : ""));
            }
        });
        // Marks 20 April with a single scheme; the map is keyed by the date's text, e.g.
        // "20260420".
        CalendarDate marked = CalendarAlarm.of(2026, 4, 20);
        marked.setSchemes(Collections.singletonList(new CalendarDate.Scheme2(1, 0, "")));
        calendar.setSchemeDate(Collections.singletonMap(marked.toString(), marked));
        // Idling lets layout and posted work finish, so the view has a size before the swipe
        // fractions are scaled.
        ShadowLooper.idleMainLooper();

        // Swiping left shows April; the 31st does not exist there, so the 30th is selected.
        swipe(calendar, 0.8f, 0.5f, 0.1f, 0.5f);
        assertEquals("20260430", calendar.getSelectedCalendar().toString());
        // April 2026 starts on a Wednesday: the 20th is row 3, column 1 of a Sunday-first grid.
        MonthView grid = (MonthView) calendar.getChildAt(1);
        ShadowLooper.idleMainLooper();
        float x = grid.itemWidth * 1.5f;
        // Row 3 counted from zero holds 19 to 25 April; its column 1 is the 20th. The centre of
        // that cell is 1.5 item widths across and 3.5 item heights below the grid's top.
        float y = grid.getTop() + grid.itemHeight * 3.5f;
        touch(calendar, MotionEvent.ACTION_DOWN, x, y);
        touch(calendar, MotionEvent.ACTION_UP, x, y);
        // A tap on the 20th selects the marked date, which the listener records as "tap 20260420
        // marked".
        assertTrue(calendar.getSelectedCalendar().hasScheme());

        // Swiping up folds the month into the week; swiping left then moves a week on.
        assertTrue(calendar.isMonthView());
        // A vertical drag on the outer layout from 30% to 5% of its height folds the month into
        // one week row.
        swipe(binding.calendarLayout, 0.5f, 0.3f, 0.5f, 0.05f);
        assertFalse(calendar.isMonthView());
        // Dragging left near the top, where the folded week row lies, moves from the week of 19
        // April to the week of 26 April. The selection moves to the same weekday, Monday the 27th.
        swipe(calendar, 0.8f, 0.1f, 0.1f, 0.1f);
        assertEquals("20260427", calendar.getSelectedCalendar().toString());

        // The tap adds no month entry, since the view is already on April; the fold adds no
        // callback either.
        assertEquals(List.of("month 2026-4", "select 20260430", "tap 20260420 marked",
                "week from 20260426", "select 20260427"), heard);
    }

    private static void swipe(ViewGroup view, float fromX, float fromY, float toX, float toY) {
        float w = view.getWidth();
        float h = view.getHeight();
        // Fractions are scaled by the view's size, e.g. 0.8 to 0.1 across a width of 1080 gives a
        // down at 864, moves at 675, 486, 297 and 108, and an up at 108.
        touch(view, MotionEvent.ACTION_DOWN, fromX * w, fromY * h);
        for (int i = 1; i <= 4; i++) {
            touch(view, MotionEvent.ACTION_MOVE, (fromX + (toX - fromX) * i / 4) * w, (fromY + (toY - fromY) * i / 4) * h);
        }
        touch(view, MotionEvent.ACTION_UP, toX * w, toY * h);
    }

    private static void touch(ViewGroup view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0. The event is recycled right
        // after dispatch, so nothing may hold on to it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
