package com.syteza.calendar.widget.calendarview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date arithmetic of the calendar view: comparing days and building the days of a month grid, a
 * week row or a year page. Months are 1-based here, as in {@link CalendarDate}.
 */
final class CalendarAlarm {
    private CalendarAlarm() {
    }

    /** Negative, zero or positive as a lies before, on or after b; null sorts first. */
    static int compare(CalendarDate a, CalendarDate b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return Integer.compare(key(a), key(b));
    }

    private static int key(CalendarDate date) {
        return date.getYear() * 10000 + date.getMonth() * 100 + date.getDay();
    }

    static CalendarDate of(Calendar calendar) {
        CalendarDate date = new CalendarDate();
        date.setYear(calendar.get(Calendar.YEAR));
        date.setMonth(calendar.get(Calendar.MONTH) + 1);
        date.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        date.setWeekIndex(calendar.get(Calendar.DAY_OF_WEEK));
        return date;
    }

    static CalendarDate of(int year, int month, int day) {
        return of(toCalendar(year, month, day));
    }

    static CalendarDate today() {
        CalendarDate today = of(Calendar.getInstance());
        today.setToday(true);
        return today;
    }

    static Calendar toCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar;
    }

    /** The date moved by the given number of days. */
    static CalendarDate addDays(CalendarDate date, int days) {
        Calendar calendar = toCalendar(date.getYear(), date.getMonth(), date.getDay());
        calendar.add(Calendar.DATE, days);
        return of(calendar);
    }

    /** The same day of month in the month moved by the given count, clamped to its length. */
    static CalendarDate addMonths(CalendarDate date, int months) {
        Calendar calendar = toCalendar(date.getYear(), date.getMonth(), 1);
        calendar.add(Calendar.MONTH, months);
        return of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, date.getDay());
    }

    static int daysInMonth(int year, int month) {
        return toCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Days from the start of the week (a Calendar day constant) to the first of the month. */
    static int monthOffset(int year, int month, int weekStart) {
        return (toCalendar(year, month, 1).get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }

    /** The first day of the week that holds the date. */
    static CalendarDate weekStartOf(CalendarDate date, int weekStart) {
        return addDays(date, -((date.getWeekIndex() - weekStart + 7) % 7));
    }

    /** The whole weeks covering the month, with the neighbouring months' days at both ends. */
    static List<CalendarDate> monthDays(int year, int month, int weekStart, CalendarDate today) {
        int offset = monthOffset(year, month, weekStart);
        int rows = (offset + daysInMonth(year, month) + 6) / 7;
        return days(addDays(of(year, month, 1), -offset), rows * 7, today);
    }

    static List<CalendarDate> days(CalendarDate first, int count, CalendarDate today) {
        List<CalendarDate> days = new ArrayList<>(count);
        Calendar calendar = toCalendar(first.getYear(), first.getMonth(), first.getDay());
        for (int i = 0; i < count; i++) {
            CalendarDate date = of(calendar);
            date.setToday(date.equals(today));
            days.add(date);
            calendar.add(Calendar.DATE, 1);
        }
        return days;
    }
}
