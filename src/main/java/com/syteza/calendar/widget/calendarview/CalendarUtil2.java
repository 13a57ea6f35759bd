/*
 * Declares two static hooks, reset and handleDate, whose bodies are empty, so calling them has no
 * effect.
 */
package com.syteza.calendar.widget.calendarview;

public final class CalendarUtil2 {

    static void reset() {
    }

    public static void handleDate(CalendarDate calendarday) {
    }
}
