package com.syteza.calendar.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * What the month grid and the week row share: the days shown, the paints a painter subclass
 * draws with, the fading of two-part translation texts and the tap on a day.
 */
abstract class BaseView extends View {
    /** Calls the calendar view back when a day is tapped. */
    interface OnDayTapListener {
        void onDayTapped(CalendarDate date);
    }

    protected final Paint selectedTextPaint = new Paint();
    protected final Paint leapTextPaint = new Paint();
    protected final Paint todayTextPaint = new Paint();
    protected final Paint otherTextPaint = new Paint();
    protected final Paint selectedLunarPaint = new Paint();
    protected final Paint leapLunarPaint = new Paint();
    protected final Paint todayLunarPaint = new Paint();
    protected final Paint otherLunarPaint = new Paint();
    protected final Paint fadeTextPaint = new Paint();
    protected final Paint rowLabelPaint = new Paint();
    protected final Paint selectedPaint = new Paint();
    protected int festivalTextColor = Color.RED;
    protected boolean showRowLabels;
    protected boolean showHoliday = true;
    protected boolean showLunar = true;
    protected boolean showTranslation = true;
    /** The row label (a week number) drawn in the highlight colour. */
    protected int highlightedLabel;
    /** 0 to 255: how far the fade of a two-part text has gone. */
    protected int fadeProgress;
    protected int itemWidth;
    protected int itemHeight;
    protected float textBaseLine;

    CalendarViewDelegate config;
    /** The month the grid shows (1-based), for dimming the neighbouring months' days. */
    int shownYear;
    int shownMonth;
    List<CalendarDate> items = Collections.emptyList();
    OnDayTapListener tapListener;
    private float downX;
    private float downY;

    BaseView(Context context) {
        super(context);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        float daySize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        float lunarSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        for (Paint p : new Paint[]{selectedTextPaint, leapTextPaint, todayTextPaint, otherTextPaint}) {
            text(p, daySize, 0xFF333333);
        }
        for (Paint p : new Paint[]{selectedLunarPaint, leapLunarPaint, todayLunarPaint, otherLunarPaint, fadeTextPaint}) {
            text(p, lunarSize, 0xFF888888);
        }
        text(rowLabelPaint, lunarSize, 0xFF888888);
        selectedTextPaint.setColor(Color.WHITE);
        selectedLunarPaint.setColor(Color.WHITE);
        todayTextPaint.setColor(0xFF1E88E5);
        todayLunarPaint.setColor(0xFF1E88E5);
        leapTextPaint.setColor(0xFF8E24AA);
        leapLunarPaint.setColor(0xFF8E24AA);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics metrics = otherTextPaint.getFontMetrics();
        textBaseLine = itemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2f;
    }

    private static void text(Paint paint, float size, int color) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        paint.setColor(color);
    }

    /** Joins the calendar view's settings; the painter then adjusts its own paints. */
    void setup(CalendarViewDelegate config) {
        this.config = config;
        onPaintsUpdated();
    }

    void setItems(List<CalendarDate> items, int year, int month) {
        this.items = items;
        this.shownYear = year;
        this.shownMonth = month;
        applySchemes();
        requestLayout();
        invalidate();
    }

    void applySchemes() {
        for (CalendarDate date : items) {
            date.setToday(date.equals(config.today));
            config.applyScheme(date);
        }
        invalidate();
    }

    protected boolean isSelectedDay(CalendarDate date) {
        return date.equals(config.selected);
    }

    /** Hook for a painter: called once the base paints are set. */
    protected void onPaintsUpdated() {
    }

    /** Draws a row's label (its week number) when row labels are shown. */
    protected void drawRowLabel(Canvas canvas, String label, int listPosition, int listTop) {
    }

    /** Moves the fade of two-part texts on and asks for the next frame while shown. */
    protected void updateFadeProgress() {
        fadeProgress = (int) ((SystemClock.uptimeMillis() / 8) % 256);
        if (isAttachedToWindow()) {
            postInvalidateDelayed(64);
        }
    }

    /** The two parts to show now: one fades out while the next fades in, in turn. */
    protected Pair<String, String> pickFadeTexts(String[] texts) {
        int i = (int) ((SystemClock.uptimeMillis() / 2048) % texts.length);
        return new Pair<>(texts[i], texts[(i + 1) % texts.length]);
    }

    int columnCount() {
        return 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        itemWidth = width / columnCount();
        int rows = Math.max(1, (items.size() + columnCount() - 1) / columnCount());
        setMeasuredDimension(width, rows * itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < items.size(); i++) {
            CalendarDate date = items.get(i);
            int x = (i % columnCount()) * itemWidth;
            int y = (i / columnCount()) * itemHeight;
            if (i % columnCount() == 0) {
                drawRowLabel(canvas, String.valueOf(weekOfYear(date)), i / columnCount(), 0);
            }
            boolean otherMonth = shownMonth != 0 && (date.getMonth() != shownMonth || date.getYear() != shownYear);
            int saved = otherMonth ? canvas.saveLayerAlpha(x, y, x + itemWidth, y + itemHeight, 90) : -1;
            drawDay(canvas, date, x, y, date.hasScheme(), isSelectedDay(date));
            if (saved >= 0) {
                canvas.restoreToCount(saved);
            }
        }
    }

    private static int weekOfYear(CalendarDate date) {
        return CalendarAlarm.toCalendar(date.getYear(), date.getMonth(), date.getDay()).get(java.util.Calendar.WEEK_OF_YEAR);
    }

    /** Draws one cell through the painter's hooks. */
    abstract void drawDay(Canvas canvas, CalendarDate date, int x, int y, boolean hasScheme, boolean selected);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (itemWidth > 0 && Math.abs(event.getX() - downX) < itemWidth / 2f
                        && Math.abs(event.getY() - downY) < itemHeight / 2f) {
                    int index = ((int) event.getY() / itemHeight) * columnCount() + Math.min((int) event.getX() / itemWidth, columnCount() - 1);
                    if (index >= 0 && index < items.size() && tapListener != null) {
                        performClick();
                        tapListener.onDayTapped(items.get(index));
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
