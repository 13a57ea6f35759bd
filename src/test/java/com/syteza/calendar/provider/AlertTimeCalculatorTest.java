package com.syteza.calendar.provider;

import static org.junit.Assert.assertEquals;

import app.calendar.data.LunarUtil;
import java.util.Calendar;
import lunar.LunarDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The yearly alert times the birthday and anniversary alarms are built from. */
@RunWith(RobolectricTestRunner.class)
public class AlertTimeCalculatorTest {

    private static long at(int year, int month0, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month0, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void solarAndLunarAlertTimes() {
        // solar: the month is 1-based; 29 February of a common year is 1 March
        assertEquals(at(2027, Calendar.MAY, 12, 9, 30), AlertTimeCalculator.solarAlertMillis(2027, 5, 12, 9, 30));
        assertEquals(at(2027, Calendar.MARCH, 1, 8, 0), AlertTimeCalculator.solarAlertMillis(2027, 2, 29, 8, 0));

        LunarUtil lunar = LunarUtil.obtain(RuntimeEnvironment.getApplication());
        // lunar 1/1 of lunar year 2027 is 6 February 2027; of 2028, 26 January 2028
        LunarDate newYear = AlertTimeCalculator.lunarDateAt(lunar, 2026, Calendar.FEBRUARY, 17);
        assertEquals(1, newYear.month);
        assertEquals(1, newYear.day);
        assertEquals(at(2027, Calendar.FEBRUARY, 6, 9, 0), AlertTimeCalculator.lunarAlertMillis(lunar, 2027, newYear, 9, 0));
        assertEquals(at(2028, Calendar.JANUARY, 26, 9, 0), AlertTimeCalculator.lunarAlertMillis(lunar, 2028, newYear, 9, 0));
        // a lunar year outside the tables has no alert time
        assertEquals(-1, AlertTimeCalculator.lunarAlertMillis(lunar, 2500, newYear, 9, 0));
    }
}
