package com.syteza.calendar.provider;

import app.calendar.data.LunarUtil;
import java.util.Calendar;
import lunar.LunarDate;

/**
 * Alert times of the yearly rows (birthdays, anniversaries): a solar or lunar date of a given
 * year at a given hour and minute, in the default time zone. -1 stands for "no time".
 */
public final class AlertTimeCalculator {

    /**
     * Year used for a birth year outside 1901..2037 (an unknown year); a leap year, so that
     * 29 February converts.
     */
    public static final int defaultYear = 2000;

    private AlertTimeCalculator() {
    }

    /**
     * The lunar date of the solar date year / month (0-based) / day.
     */
    public static LunarDate lunarDateAt(LunarUtil lunarUtil, int year, int month, int day) {
        return lunarUtil.toLunarDate(year, month, day);
    }

    /**
     * The month and day (and leap flag) of lunarDate in the lunar year lunarYear, as solar millis at
     * hour:minute; -1 when that lunar year is outside the lunar tables.
     */
    public static long lunarAlertMillis(LunarUtil lunarUtil, int lunarYear, LunarDate lunarDate,
            int hour, int minute) {
        int[] solar = solarParts(lunarUtil,
                new LunarDate(lunarYear, lunarDate.month, lunarDate.day, lunarDate.leapFlag));
        if (solar[0] == 0) {
            return -1;
        }
        return solarAlertMillis(solar[0], solar[1] + 1, solar[2], hour, minute);
    }

    /**
     * The solar date of lunarDate as {year, month (0-based), day}.
     */
    public static int[] solarParts(LunarUtil lunarUtil, LunarDate lunarDate) {
        return lunarUtil.getSolarDateParts(lunarDate);
    }

    /**
     * year / month (1-based) / day at hour:minute:00.000 as millis. 29 February of a year without
     * it gives 1 March.
     */
    public static long solarAlertMillis(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, 0);
        return calendar.getTimeInMillis();
    }
}
