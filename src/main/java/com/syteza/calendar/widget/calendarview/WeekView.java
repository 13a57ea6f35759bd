package com.syteza.calendar.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * One week row. A painter subclass draws each cell relative to the row's top; the calendar view
 * creates it from the class named by its {@code week_view} attribute.
 */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    /** Draws the selection behind the day; true when something was drawn. */
    protected abstract boolean drawSelectedBackground(Canvas canvas, CalendarDate calendar, int x, boolean hasScheme);

    /** Draws the marks of a day that holds schemes. */
    protected abstract void drawEventMarks(Canvas canvas, CalendarDate calendar, int x);

    /** Draws the day number and its lunar, festival or holiday texts. */
    protected abstract void drawDayText(Canvas canvas, CalendarDate calendar, int x, boolean drawSchemes, boolean isSelected);

    @Override
    final void drawDay(Canvas canvas, CalendarDate date, int x, int y, boolean hasScheme, boolean selected) {
        if (selected) {
            drawSelectedBackground(canvas, date, x, hasScheme);
        }
        if (hasScheme) {
            drawEventMarks(canvas, date, x);
        }
        drawDayText(canvas, date, x, hasScheme, selected);
    }
}
