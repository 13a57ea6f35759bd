/*
 * Draws one month for the year page by filling in the drawing steps of YearView, which places each
 * cell and calls the steps in order. Titles and weekday letters come from the default locale's
 * short names, and each day's number is centred in its square cell.
 */
package com.syteza.calendar.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.text.DateFormatSymbols;

/** The year page's month when no painter is named: plain titles, day numbers and a selection dot. */
final class DefaultYearView extends YearView {
    private final String[] months = new DateFormatSymbols().getShortMonths();
    private final String[] weekdays = new DateFormatSymbols().getShortWeekdays();

    DefaultYearView(Context context) {
        super(context);
        selectedCirclePaint.setColor(0xFF1E88E5);
    }

    @Override
    protected void drawMonthTitle(Canvas canvas, int year, int month, int x, int y, int width, int height) {
        // month is 1-based while the short month array starts at 0 for January. The title paint is
        // left-aligned, so the text starts at x.
        canvas.drawText(months[month - 1], x, y + monthTitleBaseLine, monthTitlePaint);
    }

    @Override
    protected void drawWeekTitle(Canvas canvas, int week, int x, int y, int width, int height) {
        // week counts from 0 for Sunday, but the short weekday array is indexed by Calendar
        // constants with SUNDAY at 1, hence the +1. With a Monday start, column 0 gets week 1 and
        // shows weekdays[2].
        canvas.drawText(weekdays[week + 1].substring(0, 1), x + width / 2f, y + weekTitleBaseLine, weekTitlePaint);
    }

    @Override
    protected void drawScheme(Canvas canvas, CalendarDate calendar, int x, int y) {
        // A radius-2 dot near the cell's bottom edge, drawn in the weekday title paint.
        canvas.drawCircle(x + cellWidth / 2f, y + cellHeight - 3, 2, weekTitlePaint);
    }

    @Override
    protected boolean drawSelected(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + cellWidth / 2f, y + cellHeight / 2f, cellWidth / 2f - 1, selectedCirclePaint);
        return true;
    }

    @Override
    protected void drawDayText(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // The selected colour wins over today's, which wins over the plain one.
        canvas.drawText(String.valueOf(calendar.getDay()), x + cellWidth / 2f, y + dayTextBaseLine,
                isSelected ? selectedDayPaint : calendar.isToday() ? todayDayPaint : otherDayPaint);
    }
}
