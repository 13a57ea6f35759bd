package com.syteza.calendar.widget.dialog;

import android.content.Context;
import android.widget.LinearLayout;

import com.syteza.calendar.R;

import java.util.Calendar;

import app.calendar.data.LunarUtil;
import lunar.LunarCalendar;
import lunar.LunarDate;
import zui.widget.Switch;

/**
 * Year, month and day wheels, with a lunar switch where the caller shows it. The month is 0-based
 * as in {@link Calendar}. In lunar mode the wheels hold a lunar date, its months and days by their
 * lunar names and a leap month after the month it repeats; where the caller leaves the year wheel
 * out, the date has no year ({@link DatePickerDialog#NO_YEAR}).
 */
public class DatePicker extends LinearLayout {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final Switch lunarToggle;
    private final LunarUtil lunarUtil;
    private boolean lunar;
    /** The leap month the month wheel holds (1-based), 0 for none. */
    private int leapMonth;

    public DatePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        lunarUtil = LunarUtil.obtain(context);
        LinearLayout wheels = new LinearLayout(context);
        addView(wheels);
        yearPicker = addWheel(wheels, 1900, 2100);
        monthPicker = addWheel(wheels, 1, 12);
        dayPicker = addWheel(wheels, 1, 31);
        android.widget.NumberPicker.OnValueChangeListener onChange =
                (p, o, n) -> updateWheels(getMonth() + 1, isLeapMonth(), getDayOfMonth());
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        lunarToggle = new Switch(context);
        lunarToggle.setText(R.string.lunar_calendar_label);
        lunarToggle.setVisibility(GONE);
        addView(lunarToggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lunarToggle.setOnCheckedChangeListener((b, checked) -> setLunar(checked));
    }

    private NumberPicker addWheel(LinearLayout wheels, int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        wheels.addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /**
     * The month and day wheels for the year and mode shown, at month (1-based, leap or not) and
     * day. A lunar month has the days the lunar calendar gives it (30 without a year); a solar one
     * those of the calendar, of a leap year without a year.
     */
    private void updateWheels(int month, boolean leap, int day) {
        int year = isYearShown() ? yearPicker.getValue() : DatePickerDialog.NO_YEAR;
        leapMonth = lunar && isYearShown() ? LunarCalendar.getLeapMonth(year) : 0;
        leap = leap && month == leapMonth;
        String[] monthNames = null;
        if (lunar) {
            monthNames = new String[leapMonth == 0 ? 12 : 13];
            for (int i = 1; i <= monthNames.length; i++) {
                boolean isLeap = leapMonth > 0 && i == leapMonth + 1;
                int m = leapMonth > 0 && i > leapMonth ? i - 1 : i;
                monthNames[i - 1] = lunarUtil.getMonthOfDate(new LunarDate(year, m, 1, isLeap ? 0 : 1));
            }
        }
        setRange(monthPicker, monthNames == null ? 12 : monthNames.length, monthNames);
        monthPicker.setValue(leap || (leapMonth > 0 && month > leapMonth) ? month + 1 : month);
        int days;
        if (!lunar) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, 1);
            days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if (!isYearShown()) {
            days = 30;
        } else {
            days = leap ? LunarCalendar.getLeapMonthDays(year) : LunarCalendar.getMonthDays(year, month);
        }
        String[] dayNames = null;
        if (lunar) {
            dayNames = new String[days];
            for (int i = 1; i <= days; i++) {
                dayNames[i - 1] = lunarUtil.getDayText(i);
            }
        }
        setRange(dayPicker, days, dayNames);
        dayPicker.setValue(Math.min(day, days));
    }

    private static void setRange(NumberPicker picker, int max, String[] names) {
        picker.setDisplayedValues(null);
        picker.setMaxValue(max);
        picker.setDisplayedValues(names);
    }

    /** Turns the wheels' date into the lunar date of the same day, or back into the solar one. */
    private void setLunar(boolean isLunar) {
        if (isLunar == lunar) {
            return;
        }
        int year = yearPicker.getValue();
        int month = getMonth();
        int day = getDayOfMonth();
        boolean leap = isLeapMonth();
        if (isLunar) {
            LunarDate date = lunarUtil.toLunarDate(year, month, day);
            year = date.year;
            month = date.month - 1;
            day = date.day;
            leap = date.leapFlag == 0;
        } else {
            int[] solar = lunarUtil.getSolarDateParts(new LunarDate(year, month + 1, day, leap ? 0 : 1));
            year = solar[0];
            month = solar[1];
            day = solar[2];
        }
        lunar = isLunar;
        yearPicker.setValue(year);
        updateWheels(month + 1, leap, day);
    }

    /** The solar date to show, in lunar mode as its lunar date. */
    public void init(int year, int month, int dayOfMonth, boolean isLunar) {
        lunar = false;
        yearPicker.setValue(year);
        updateWheels(month + 1, false, dayOfMonth);
        lunarToggle.setChecked(isLunar);
        setLunar(isLunar);
    }

    /** Shows the lunar switch where showLunar asks for it, and the year wheel where showYear does. */
    public void setSwitchesShown(boolean showLunar, boolean showYear) {
        lunarToggle.setVisibility(showLunar ? VISIBLE : GONE);
        yearPicker.setVisibility(showYear ? VISIBLE : GONE);
        updateWheels(getMonth() + 1, isLeapMonth(), getDayOfMonth());
    }

    public boolean isYearShown() {
        return yearPicker.getVisibility() == VISIBLE;
    }

    /** The year, or {@link DatePickerDialog#NO_YEAR} without the year wheel. */
    public int getYear() {
        return isYearShown() ? yearPicker.getValue() : DatePickerDialog.NO_YEAR;
    }

    public int getMonth() {
        int value = monthPicker.getValue();
        return (leapMonth > 0 && value > leapMonth ? value - 1 : value) - 1;
    }

    /** Whether the lunar month picked is the year's leap month. */
    public boolean isLeapMonth() {
        return leapMonth > 0 && monthPicker.getValue() == leapMonth + 1;
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }

    public boolean isLunar() {
        return lunar;
    }
}
