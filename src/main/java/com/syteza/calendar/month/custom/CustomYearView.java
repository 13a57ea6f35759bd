/*
 * Draws one small month inside a year overview: a title naming the month, weekday headers and day
 * numbers, with no scheme marks. One Calendar field is shared: drawMonthTitle resets it to the
 * current time on each call, and drawDayText moves it to the day being drawn to find the weekday.
 */
package com.syteza.calendar.month.custom;

import android.content.Context;
import android.graphics.Canvas;

import com.syteza.calendar.R;
import com.syteza.calendar.widget.calendarview.YearView;
import com.syteza.calendar.widget.calendarview.CalendarDate;

import app.ui.util.DisplayUtils;

import java.util.Calendar;

public class CustomYearView extends YearView {
    private final int weekColor;
    private final int weekTextSize;
    private final int dayNumberColor;
    private final int selectedColor;
    private final int circleGap;
    /**
     * Shared by both draw methods. drawDayText sets only year, month and day, so the other fields
     * keep whatever the last reset left.
     */
    private Calendar calendar = Calendar.getInstance();

    public CustomYearView(Context context) {
        super(context);
        this.circleGap = DisplayUtils.dpToPx(context, 3.0f);
        this.dayNumberColor = context.getColor(R.color.year_month_day_number);
        this.weekColor = context.getColor(R.color.year_month_week_color);
        this.selectedColor = context.getColor(R.color.calendar_selected_color);
        this.weekTextSize = (int) context.getResources().getDimension(R.dimen.year_week_size);
    }

    @Override
    protected void drawMonthTitle(Canvas canvas, int titleYear, int titleMonth, int x, int y, int width, int height) {

        // titleMonth is 1-based, so month 1 reads element 0 of the month name array.
        String str = getContext().getResources().getStringArray(R.array.month_string_array)[titleMonth - 1];

        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is 0-based, hence the +1. Only the current month of the current year gets
        // the selected color.
        if (titleYear == year && titleMonth == month + 1) {
            monthTitlePaint.setColor(selectedColor);
        } else {
            monthTitlePaint.setColor(weekColor);
        }
        canvas.drawText(str, (x + (this.cellWidth / 2) - (circleGap * 2)), y + this.monthTitleBaseLine, monthTitlePaint);
    }

    @Override
    protected void drawScheme(Canvas canvas, CalendarDate calendarDate, int x, int y) {
    }

    @Override
    protected void drawDayText(Canvas canvas, CalendarDate calendarDate, int x, int y, boolean enableTag, boolean isSelected) {
        float baseline = this.dayTextBaseLine + y;
        int cx = x + (this.cellWidth / 2);
        if (isSelected) {
            selectedCirclePaint.setColor(getContext().getColor(R.color.calendar_selected_color));
            // The selection circle's radius comes from the week text size dimension, and the
            // circle is centered in the cell.
            canvas.drawCircle(cx, y + (this.cellHeight / 2f), weekTextSize, selectedCirclePaint);
            selectedDayPaint.setColor(getContext().getColor(R.color.calendar_selected_text_color));

            canvas.drawText(String.valueOf(calendarDate.getDay()), cx, baseline, enableTag ? tagDayPaint : selectedDayPaint);
        } else {
            // The month is converted to 0-based.
            calendar.set(calendarDate.getYear(), calendarDate.getMonth() - 1, calendarDate.getDay());
            int dateOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            if (dateOfWeek == Calendar.SUNDAY || dateOfWeek == Calendar.SATURDAY) {
                todayDayPaint.setColor(dayNumberColor);
            } else {
                todayDayPaint.setColor(weekColor);
            }
            canvas.drawText(String.valueOf(calendarDate.getDay()), cx, baseline, calendarDate.isLeap() ? leapDayPaint : calendarDate.isToday() ? todayDayPaint : otherDayPaint);
        }
    }

    @Override
    protected void drawWeekTitle(Canvas canvas, int week, int x, int y, int width, int height) {

        String str = getContext().getResources().getStringArray(R.array.year_view_week_string_array)[week];
        // week indexes the week title array directly, so it must be within that array's bounds.
        canvas.drawText(str, (x + (width / 2)), (y + this.weekTitleBaseLine), weekTitlePaint);

    }

    @Override
    protected boolean drawSelected(Canvas canvas, CalendarDate data, int x, int y, boolean hasScheme) {
        // Returning false and leaving drawScheme empty means this view adds no scheme marks or
        // extra selection drawing.
        return false;
    }
}
