package com.syteza.calendar.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog around {@link DatePicker}; OK hands the picked date to the listener: the lunar date
 * when the lunar switch is on, {@link #NO_YEAR} as the year when the year wheel is off.
 */
public class DatePickerDialog extends AlertDialog {
    /** The year of a date picked without one (a birthday whose year is unknown). */
    public static final int NO_YEAR = 1600;

    public interface OnDateSetListener {
        /** {@code month} is 0-based; {@code isLeap} tells a lunar leap month. */
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth, boolean isLunar, boolean isLeap);
    }

    private final DatePicker picker;

    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        this(context, listener, year, month, dayOfMonth, false, true, false);
    }

    /**
     * @param showLunar whether the lunar switch shows (a yearly date, e.g. a birthday)
     * @param showYear whether the year wheel shows
     * @param isLunar whether the solar date given shows as its lunar date
     */
    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth,
            boolean showLunar, boolean showYear, boolean isLunar) {
        super(context);
        picker = new DatePicker(context);
        picker.init(year, month, dayOfMonth, isLunar);
        picker.setSwitchesShown(showLunar, showYear);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface d, int which) -> {
            if (listener != null) {
                listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth(),
                        picker.isLunar(), picker.isLeapMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface d, int which) -> { });
    }

    public DatePicker getDatePicker() {
        return picker;
    }
}
