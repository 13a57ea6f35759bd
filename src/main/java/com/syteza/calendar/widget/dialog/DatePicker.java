package com.syteza.calendar.widget.dialog;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Year, month and day wheels. The month is 0-based as in {@link Calendar}. In lunar mode the
 * wheels hold a lunar date as the caller gave it.
 */
public class DatePicker extends LinearLayout {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private boolean lunar;

    public DatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        yearPicker = addWheel(context, 1900, 2100);
        monthPicker = addWheel(context, 1, 12);
        dayPicker = addWheel(context, 1, 31);
        android.widget.NumberPicker.OnValueChangeListener onChange = (p, o, n) -> updateDayRange();
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
    }

    private NumberPicker addWheel(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** A lunar month has at most 30 days; a solar one as many as the calendar gives. */
    private void updateDayRange() {
        int max = 30;
        if (!lunar) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
            max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        dayPicker.setMaxValue(max);
    }

    public void init(int year, int month, int dayOfMonth, boolean isLunar) {
        lunar = isLunar;
        yearPicker.setValue(year);
        monthPicker.setValue(month + 1);
        updateDayRange();
        dayPicker.setValue(dayOfMonth);
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    public int getMonth() {
        return monthPicker.getValue() - 1;
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }

    public boolean isLunar() {
        return lunar;
    }
}
