package com.syteza.calendar.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * The month grid: whole weeks covering one month. A painter subclass draws each cell; the
 * calendar view creates it from the class named by its {@code month_view} attribute.
 */
public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /** Draws the selection behind the day; true when something was drawn. */
    protected abstract boolean drawSelectedBackground(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme);

    /** Draws the marks of a day that holds schemes. */
    protected abstract void drawEventMarks(Canvas canvas, CalendarDate calendar, int x, int y);

    /** Draws the day number and its lunar, festival or holiday texts. */
    protected abstract void drawDayText(Canvas canvas, CalendarDate calendar, int x, int y, boolean drawSchemes, boolean isSelected);

    @Override
    final void drawDay(Canvas canvas, CalendarDate date, int x, int y, boolean hasScheme, boolean selected) {
        if (selected) {
            drawSelectedBackground(canvas, date, x, y, hasScheme);
        }
        if (hasScheme) {
            drawEventMarks(canvas, date, x, y);
        }
        drawDayText(canvas, date, x, y, hasScheme, selected);
    }
}
