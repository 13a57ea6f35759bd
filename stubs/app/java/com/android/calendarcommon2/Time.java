/*
 * Stand-in for com.android.calendarcommon2.Time (outside code, not served here): a wall-clock time
 * in the default time zone, with only the members the app's files use. Month is 0-based, weekDay
 * 0 is Sunday, gmtOffset is in seconds.
 */
package com.android.calendarcommon2;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Time {
    private static final int EPOCH_JULIAN_DAY = 2440588;

    private final GregorianCalendar cal = new GregorianCalendar();

    public void set(long millis) {
        cal.setTimeInMillis(millis);
    }

    public void set(int second, int minute, int hour, int monthDay, int month, int year) {
        cal.clear();
        cal.set(year, month, monthDay, hour, minute, second);
    }

    /** Reads YYYYMMDD, YYYYMMDDTHHMMSS or YYYYMMDDTHHMMSSZ (the last one in UTC). */
    public void parse(String s) {
        if (s == null || !(s.length() == 8 || s.length() == 15 || s.length() == 16 && s.charAt(15) == 'Z')
                || s.length() > 8 && s.charAt(8) != 'T') {
            throw new IllegalArgumentException("bad date-time: " + s);
        }
        try {
            cal.clear();
            if (s.length() == 16) {
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            int year = Integer.parseInt(s.substring(0, 4));
            int month = Integer.parseInt(s.substring(4, 6)) - 1;
            int day = Integer.parseInt(s.substring(6, 8));
            if (s.length() == 8) {
                cal.set(year, month, day);
            } else {
                cal.set(year, month, day, Integer.parseInt(s.substring(9, 11)),
                        Integer.parseInt(s.substring(11, 13)), Integer.parseInt(s.substring(13, 15)));
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad date-time: " + s, e);
        }
    }

    public long toMillis() {
        return cal.getTimeInMillis();
    }

    public int getYear() {
        return cal.get(Calendar.YEAR);
    }

    public int getMonth() {
        return cal.get(Calendar.MONTH);
    }

    public int getDay() {
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public int getWeekDay() {
        return cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    public long getGmtOffset() {
        return cal.getTimeZone().getOffset(cal.getTimeInMillis()) / 1000L;
    }

    TimeZone getTimeZone() {
        return cal.getTimeZone();
    }

    /** The Julian day of millis, shifted by gmtOffset seconds. */
    public static int getJulianDay(long millis, long gmtOffset) {
        return (int) Math.floorDiv(millis + gmtOffset * 1000L, 86400000L) + EPOCH_JULIAN_DAY;
    }
}
