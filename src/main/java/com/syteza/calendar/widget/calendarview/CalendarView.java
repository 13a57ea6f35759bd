package com.syteza.calendar.widget.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syteza.calendar.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The calendar: a weekday bar over a month grid or one week row, or a page of a year's months.
 * A horizontal swipe moves to the next or previous month, week or year; tapping a day selects
 * it. Days carry the marks given by {@link #setSchemeDate}. Months are 1-based throughout.
 * The painters are the classes named by the {@code month_view}, {@code week_view} and
 * {@code year_view} attributes.
 */
public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        /** A day before 1900 or after 2099 was asked for; the view stays where it is. */
        void onCalendarOutOfRange(CalendarDate calendar);

        /** A day was selected; isClick tells a tap from a move made by code or a swipe. */
        void onDayClicked(CalendarDate calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        /** The month shown changed, or a month was tapped on the year page. */
        void onMonthChanged(int year, int month);
    }

    public interface OnWeekChangeListener {
        /** The week row moved to another week: its seven days. */
        void onWeekChanged(List<CalendarDate> weekCalendars);
    }

    public interface OnViewChangeListener {
        /** The calendar switched between the month grid (true) and the week row. */
        void onMonthViewChanged(boolean isMonthView);
    }

    public interface OnYearChangeListener {
        /** The year page moved to another year. */
        void onYearChanged(int year);
    }

    private final CalendarViewDelegate config = new CalendarViewDelegate();
    private final LinearLayout weekBar;
    private final MonthView monthView;
    private final WeekView weekView;
    private RecyclerView yearList;
    private YearAdapter yearAdapter;
    private int shownYear;
    private boolean monthMode = true;
    private final int touchSlop;
    private float downX;
    private float downY;

    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnWeekChangeListener weekChangeListener;
    private OnViewChangeListener viewChangeListener;
    private OnYearChangeListener yearChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        config.monthViewClassPath = a.getString(R.styleable.CalendarView_month_view);
        config.weekViewClassPath = a.getString(R.styleable.CalendarView_week_view);
        config.setYearViewClassPath(a.getString(R.styleable.CalendarView_year_view));
        a.recycle();

        weekBar = new LinearLayout(context);
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        monthView = CalendarViewDelegate.create(config.monthViewClassPath, MonthView.class, context);
        weekView = CalendarViewDelegate.create(config.weekViewClassPath, WeekView.class, context);
        BaseView.OnDayTapListener tap = date -> select(date, true);
        for (BaseView view : new BaseView[]{monthView, weekView}) {
            if (view != null) {
                view.setup(config);
                view.tapListener = tap;
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        showMode();
        rebuild();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        weekChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    /** Today's year, month and day. */
    public int getCurYear() {
        return config.today.getYear();
    }

    public int getCurMonth() {
        return config.today.getMonth();
    }

    public int getCurDay() {
        return config.today.getDay();
    }

    /** The selected day, with its marks. */
    public CalendarDate getSelectedCalendar() {
        CalendarDate date = CalendarAlarm.of(config.selected.getYear(), config.selected.getMonth(), config.selected.getDay());
        date.setToday(date.equals(config.today));
        config.applyScheme(date);
        return date;
    }

    /** The marks per day, keyed by {@link CalendarDate#toString()}. */
    public void setSchemeDate(Map<String, CalendarDate> schemes) {
        config.schemes = schemes;
        refreshViews();
    }

    public void setWeekStarWithSun() {
        setWeekStart(Calendar.SUNDAY);
    }

    public void setWeekStarWithMon() {
        setWeekStart(Calendar.MONDAY);
    }

    public void setWeekStarWithSat() {
        setWeekStart(Calendar.SATURDAY);
    }

    private void setWeekStart(int weekStart) {
        config.weekStart = weekStart;
        rebuild();
    }

    /** Takes up a new today (the date may have changed) and redraws everything. */
    public void refreshAll() {
        config.today = CalendarAlarm.today();
        rebuild();
    }

    public void scrollToCurrentDate(boolean smoothScroll) {
        CalendarDate today = CalendarAlarm.today();
        scrollToCalendar(today.getYear(), today.getMonth(), today.getDay(), smoothScroll);
    }

    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        select(CalendarAlarm.of(year, month, day), false);
    }

    public void setCurrentDate(int year, int month, int day) {
        scrollToCalendar(year, month, day, false);
    }

    /** The next month, week or year, after what is shown. */
    public void scrollToNext(boolean smoothScroll) {
        move(1);
    }

    public void scrollToPrevious(boolean smoothScroll) {
        move(-1);
    }

    public boolean isMonthView() {
        return monthMode;
    }

    /** Shows the whole month. */
    public void expand() {
        setMonthMode(true);
    }

    /** Shows only the week of the selected day. */
    public void shrink() {
        setMonthMode(false);
    }

    /** Shows the twelve months of the year; tapping one reports it to the month listener. */
    public void showYear(int year) {
        if (yearList == null) {
            yearList = new RecyclerView(getContext());
            yearList.setLayoutManager(new GridLayoutManager(getContext(), 3));
            yearAdapter = new YearAdapter(getContext());
            yearAdapter.setConfig(config);
            yearAdapter.onItemClickListener = position -> {
                if (monthChangeListener != null) {
                    monthChangeListener.onMonthChanged(shownYear, position + 1);
                }
            };
            yearList.setAdapter(yearAdapter);
            addView(yearList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        shownYear = year;
        weekBar.setVisibility(GONE);
        monthView.setVisibility(GONE);
        weekView.setVisibility(GONE);
        yearList.setVisibility(VISIBLE);
        yearAdapter.items.clear();
        for (int month = 1; month <= 12; month++) {
            MonthInfo info = new MonthInfo();
            info.setYear(year);
            info.setMonth(month);
            info.setCount(CalendarAlarm.daysInMonth(year, month));
            info.setPosition(CalendarAlarm.monthOffset(year, month, config.weekStart));
            yearAdapter.items.add(info);
        }
        yearAdapter.setSelected(config.selected.getYear(), config.selected.getMonth());
        yearAdapter.notifyDataSetChanged();
        if (yearChangeListener != null) {
            yearChangeListener.onYearChanged(year);
        }
    }

    private boolean isYearShown() {
        return yearList != null && yearList.getVisibility() == VISIBLE;
    }

    private void move(int step) {
        if (isYearShown()) {
            if (shownYear + step >= 1900 && shownYear + step <= 2099) {
                showYear(shownYear + step);
            }
        } else if (monthMode) {
            select(CalendarAlarm.addMonths(config.selected, step), false);
        } else {
            select(CalendarAlarm.addDays(config.selected, 7 * step), false);
        }
    }

    private void setMonthMode(boolean month) {
        boolean changed = monthMode != month;
        if (!changed && !isYearShown()) {
            return;
        }
        monthMode = month;
        showMode();
        if (changed && viewChangeListener != null) {
            viewChangeListener.onMonthViewChanged(month);
        }
    }

    private void showMode() {
        weekBar.setVisibility(VISIBLE);
        if (yearList != null) {
            yearList.setVisibility(GONE);
        }
        monthView.setVisibility(monthMode ? VISIBLE : GONE);
        weekView.setVisibility(monthMode ? GONE : VISIBLE);
    }

    /** Selects the day, moves the month grid and week row to it and tells the listeners. */
    private void select(CalendarDate date, boolean isClick) {
        if (!date.isValid()) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(date);
            }
            return;
        }
        CalendarDate old = config.selected;
        boolean monthChanged = !date.isSameMonth(old);
        boolean weekChanged = !CalendarAlarm.weekStartOf(date, config.weekStart)
                .equals(CalendarAlarm.weekStartOf(old, config.weekStart));
        boolean dayChanged = !date.equals(old);
        config.selected = date;
        if (monthChanged || weekChanged) {
            rebuild();
        } else {
            refreshViews();
        }
        if (monthChanged && monthChangeListener != null) {
            monthChangeListener.onMonthChanged(date.getYear(), date.getMonth());
        }
        if (weekChanged && !monthMode && weekChangeListener != null) {
            weekChangeListener.onWeekChanged(weekView.items);
        }
        if ((dayChanged || isClick) && selectListener != null) {
            selectListener.onDayClicked(getSelectedCalendar(), isClick);
        }
    }

    private void rebuild() {
        CalendarDate selected = config.selected;
        monthView.setItems(CalendarAlarm.monthDays(selected.getYear(), selected.getMonth(), config.weekStart, config.today),
                selected.getYear(), selected.getMonth());
        weekView.setItems(CalendarAlarm.days(CalendarAlarm.weekStartOf(selected, config.weekStart), 7, config.today), 0, 0);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        weekBar.removeAllViews();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(names[(config.weekStart - 1 + i) % 7 + 1]);
            name.setTextSize(12);
            weekBar.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (isYearShown()) {
            showYear(shownYear);
        }
    }

    private void refreshViews() {
        monthView.applySchemes();
        weekView.applySchemes();
        if (yearAdapter != null) {
            yearAdapter.setSelected(config.selected.getYear(), config.selected.getMonth());
            yearAdapter.notifyDataSetChanged();
        }
    }

    /** A horizontal swipe is taken from the day under the finger and moves the calendar. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getX() - downX);
            return dx > touchSlop && dx > Math.abs(event.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                move(dx < 0 ? 1 : -1);
            }
        }
        return true;
    }

    /** Package access for the layout that switches between month and week. */
    boolean isOver(float x, float y) {
        return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
    }
}
