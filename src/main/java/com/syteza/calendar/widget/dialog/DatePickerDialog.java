package com.syteza.calendar.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks for a date with a {@link DatePicker}; the month is 0-based. */
public class DatePickerDialog extends AlertDialog {
    public interface OnDateSetListener {
        /** fromPrev and fromNext are false when the date was set with the OK button. */
        void onDateSet(DatePicker view, int year, int month, int day, boolean fromPrev, boolean fromNext);
    }

    public DatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context);
        DatePicker picker = new DatePicker(context);
        picker.init(year, month, day);
        setView(picker);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            if (listener != null) {
                listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), false, false);
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> dismiss());
    }
}
