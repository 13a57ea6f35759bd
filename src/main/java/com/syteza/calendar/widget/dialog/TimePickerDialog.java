package com.syteza.calendar.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

/**
 * A dialog around {@link DateTimePicker}: a day out of seven, hour and minute, and the lunar
 * switch. OK hands the picked time and the switch to the listener.
 */
public class TimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(Dialog dialog, long timeMillis, boolean isLunar);
    }

    private final DateTimePicker picker;
    private final Calendar calendar = Calendar.getInstance();
    private boolean lunar;
    private final boolean startTime;

    public TimePickerDialog(Context context, OnTimeSetListener listener, long timeMillis, boolean showDay,
            boolean isLunar) {
        this(context, listener, timeMillis, showDay, isLunar, true);
    }

    /**
     * @param showDay whether the day wheel shows, or only the time of the given day is picked
     * @param isStartTime whether the start (or the end) of a span is picked
     */
    public TimePickerDialog(Context context, OnTimeSetListener listener, long timeMillis, boolean showDay,
            boolean isLunar, boolean isStartTime) {
        super(context);
        startTime = isStartTime;
        lunar = isLunar;
        calendar.setTimeInMillis(timeMillis);
        picker = new DateTimePicker(context);
        picker.setTime(timeMillis, 1);
        picker.setDayPickerVisible(showDay);
        picker.setLunarChecked(isLunar);
        picker.setOnDateTimeChangedListener((view, year, month, day, hour, minute, checked) -> {
            calendar.set(year, month, day, hour, minute, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            lunar = checked;
        });
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface d, int which) -> {
            if (listener != null) {
                listener.onTimeSet(this, calendar.getTimeInMillis(), lunar);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface d, int which) -> { });
    }

    public boolean isStartTime() {
        return startTime;
    }
}
