package com.syteza.calendar.widget.calendarview;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Map;

/**
 * The settings and state that a {@link CalendarView} shares with its month, week and year views:
 * the painter classes named in the layout, the first day of the week, today, the selected day
 * and the scheme marks per day (keyed by {@link CalendarDate#toString()}).
 */
final class CalendarViewDelegate {
    String monthViewClassPath;
    String weekViewClassPath;
    private String yearViewClassPath;
    /** A {@link java.util.Calendar} day constant: SUNDAY, MONDAY or SATURDAY. */
    int weekStart = java.util.Calendar.SUNDAY;
    CalendarDate today = CalendarAlarm.today();
    CalendarDate selected = CalendarAlarm.today();
    Map<String, CalendarDate> schemes = Collections.emptyMap();

    String getYearViewClassPath() {
        return yearViewClassPath;
    }

    void setYearViewClassPath(String path) {
        yearViewClassPath = path;
    }

    Class<?> getYearViewClass() throws ClassNotFoundException {
        return Class.forName(yearViewClassPath);
    }

    /** Copies the day's marks onto the date, or clears them when the day has none. */
    void applyScheme(CalendarDate date) {
        CalendarDate marked = schemes.get(date.toString());
        if (marked == null) {
            date.clear();
        } else {
            date.copyFrom(marked, "");
        }
    }

    /** A new instance of the named painter, or of the fallback when there is no name. */
    static <T> T create(String classPath, Class<T> type, android.content.Context context) {
        if (TextUtils.isEmpty(classPath)) {
            return null;
        }
        try {
            return type.cast(Class.forName(classPath).getConstructor(android.content.Context.class).newInstance(context));
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("calendar painter " + classPath, e);
        }
    }
}
