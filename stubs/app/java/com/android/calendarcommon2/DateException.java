/*
 * Stand-in for com.android.calendarcommon2.DateException (outside code, not served here): thrown by
 * RecurrenceProcessor.expand when a recurrence cannot be expanded.
 */
package com.android.calendarcommon2;

public class DateException extends Exception {
    public DateException(String message) {
        super(message);
    }
}
