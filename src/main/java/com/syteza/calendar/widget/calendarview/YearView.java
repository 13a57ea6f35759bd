/*
 * Lays out and draws one month of the year page as a grid of square cells. The grid has a title
 * band, a row of weekday titles and up to six week rows, while a painter subclass draws each part.
 * setup must hand in the shared delegate and init the month before anything is drawn. The delegate
 * supplies the first weekday, today, the selected day and the scheme marks. setSelectedMonth
 * narrows the selection to the month that holds it.
 */
package com.syteza.calendar.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * One month of the year page: its title, the weekday titles and the days. A painter subclass
 * draws the parts; the year page creates it from the class named by the {@code year_view}
 * attribute, or uses {@link DefaultYearView}.
 */
public abstract class YearView extends View {
    protected final Paint monthTitlePaint = new Paint();
    protected final Paint weekTitlePaint = new Paint();
    protected final Paint selectedCirclePaint = new Paint();
    protected final Paint selectedDayPaint = new Paint();
    protected final Paint tagDayPaint = new Paint();
    protected final Paint todayDayPaint = new Paint();
    protected final Paint leapDayPaint = new Paint();
    protected final Paint otherDayPaint = new Paint();
    protected int cellWidth;
    protected int cellHeight;
    protected float monthTitleBaseLine;
    protected float weekTitleBaseLine;
    protected float dayTextBaseLine;

    private final int titleHeight;
    private CalendarViewDelegate config;
    private int year;
    private int month;
    private int selectedYear;
    private int selectedMonth;

    public YearView(Context context) {
        super(context);
        float small = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics());
        float title = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        // The title band is twice the title text size; the title baseline at 1.4 times that size
        // sits inside it.
        titleHeight = (int) (title * 2);
        // Weekday and day paints share centred, anti-aliased small text in one grey. Only some of
        // them get their own colour below.
        for (Paint p : new Paint[]{weekTitlePaint, selectedDayPaint, tagDayPaint, todayDayPaint, leapDayPaint, otherDayPaint}) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(small);
            p.setColor(0xFF333333);
        }
        weekTitlePaint.setColor(0xFF888888);
        todayDayPaint.setColor(0xFF1E88E5);
        selectedDayPaint.setColor(Color.WHITE);
        tagDayPaint.setColor(Color.WHITE);
        monthTitlePaint.setAntiAlias(true);
        monthTitlePaint.setTextSize(title);
        monthTitlePaint.setColor(0xFF333333);
        selectedCirclePaint.setAntiAlias(true);
        monthTitleBaseLine = title * 1.4f;
    }

    void setup(CalendarViewDelegate config) {
        this.config = config;
    }

    /** The month this view shows; the month is 1-based. */
    void init(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    /** The month that holds the selected day. */
    void setSelectedMonth(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
        invalidate();
    }

    protected abstract void drawMonthTitle(Canvas canvas, int year, int month, int x, int y, int width, int height);

    protected abstract void drawWeekTitle(Canvas canvas, int week, int x, int y, int width, int height);

    protected abstract void drawScheme(Canvas canvas, CalendarDate calendar, int x, int y);

    protected abstract boolean drawSelected(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme);

    protected abstract void drawDayText(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cells are square and a seventh of the width, so a 700 px width gives 100 px cells.
        cellWidth = width / 7;
        cellHeight = cellWidth;
        Paint.FontMetrics m = otherDayPaint.getFontMetrics();
        // Centres the day text vertically in a cell from the day paint's font metrics. Weekday
        // titles reuse the same baseline in their own row.
        dayTextBaseLine = cellHeight / 2f - m.descent + (m.bottom - m.top) / 2f;
        weekTitleBaseLine = dayTextBaseLine;
        // Seven cell rows: one for the weekday titles and six for the weeks. With 100 px cells the
        // height is titleHeight plus 700.
        setMeasuredDimension(width, titleHeight + 7 * cellHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // month stays 0 until init runs and config stays null until setup runs; without both there
        // is nothing to lay out.
        if (month == 0 || config == null) {
            return;
        }
        drawMonthTitle(canvas, year, month, 0, 0, getWidth(), titleHeight);
        for (int i = 0; i < 7; i++) {
            // (weekStart - 1 + i) % 7 counts from 0 for Sunday. With weekStart MONDAY (2), column
            // 0 gets 1 and column 6 gets 0.
            drawWeekTitle(canvas, (config.weekStart - 1 + i) % 7, i * cellWidth, titleHeight, cellWidth, cellHeight);
        }
        int offset = CalendarAlarm.monthOffset(year, month, config.weekStart);
        List<CalendarDate> days = CalendarAlarm.days(CalendarAlarm.of(year, month, 1),
                CalendarAlarm.daysInMonth(year, month), config.today);
        for (int i = 0; i < days.size(); i++) {
            CalendarDate date = days.get(i);
            // Runs each draw, so a day gains or loses its marks whenever the delegate's schemes
            // change.
            config.applyScheme(date);
            // offset + i is the day's slot in the grid: its column is slot % 7 and its week row is
            // slot / 7, below the weekday row. With offset 3, day index 10 falls in slot 13:
            // column 6, third row, y = titleHeight + 2 * cellHeight.
            int x = ((offset + i) % 7) * cellWidth;
            int y = titleHeight + (1 + (offset + i) / 7) * cellHeight;
            boolean hasScheme = date.hasScheme();
            // A date match alone is not enough; the page must also show the month set through
            // setSelectedMonth.
            boolean selected = year == selectedYear && month == selectedMonth && date.equals(config.selected);
            // The selection is drawn first, the marks next and the number last, so the text stays
            // on top.
            if (selected) {
                drawSelected(canvas, date, x, y, hasScheme);
            }
            if (hasScheme) {
                drawScheme(canvas, date, x, y);
            }
            drawDayText(canvas, date, x, y, hasScheme, selected);
        }
    }
}
