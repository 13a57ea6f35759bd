/*
 * Shows a dialog with one wheel of day-of-month choices, each labelled through the monthly_on_day
 * string, and a title that mirrors the wheel's current day. The confirm button passes the wheel's
 * value to the listener and closes the dialog; cancel only closes it. The chosen day is saved and
 * restored under the key "day".
 */
package com.syteza.calendar.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.syteza.calendar.widget.R;

import zui.app.ActionDialog;

public class MonthlyDayPickerDialog extends ActionDialog implements
        NumberPicker.OnValueChangedListener {

    public interface OnDaySelectedListener {
        void onDaySelected(NumberPicker view, int day);
    }

    private int   minDay;            // 1
    private int   maxDay;            // 28
    private int   day;
    private final NumberPicker dayPicker;
    private final OnDaySelectedListener listener;

    private final Context context;

    @SuppressLint("InflateParams")
    public MonthlyDayPickerDialog(Context context, OnDaySelectedListener listener,
                                  int day, int minDay, int maxDay) {
        super(context, 0);
        setParentContext(context);
        this.context = context;
        this.listener = listener;

        // A reversed range is replaced by the default 1–28. Equal bounds are kept and give a
        // single choice.
        if (minDay > maxDay) {
            minDay = 1;
            maxDay = 28;
        }
        this.minDay = minDay;
        this.maxDay = maxDay;
        this.day = day;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.day_picker_dialog, null);
        setView(dialog);

        dayPicker = dialog.findViewById(R.id.day);
        dayPicker.setOnValueChangedListener(this);
        updateDayPicker();
        // Runs after updateDayPicker, which may have replaced an out-of-range day with minDay, so
        // the title shows the corrected day.
        updateTitle(this.day);

        View leftButton  = dialog.findViewById(R.id.left_button);
        leftButton.setOnClickListener(v -> onCancelClicked(v));
        View rightButton = dialog.findViewById(R.id.right_button);
        rightButton.setOnClickListener(v -> onConfirmClicked(v));
        setCanceledOnTouchOutside(true);
    }

    public MonthlyDayPickerDialog(Context context, OnDaySelectedListener listener, int day) {
        this(context, listener, day, 1, 28);
    }

    private void updateDayPicker() {
        // The range is set before the labels and the value. With minDay 5 and maxDay 10, the wheel
        // gets six labels for days 5 to 10.
        dayPicker.setMinValue(minDay);
        dayPicker.setMaxValue(maxDay);
        // Makes one label per value. Label i reads day i+minDay, so labels match values.
        int cnt = dayPicker.getMaxValue() - dayPicker.getMinValue() + 1;
        String[] arr = new String[cnt];
        for (int i=0; i<cnt; i++) {
            arr[i] = String.format(context.getString(R.string.monthly_on_day), "" + (i+minDay));
        }
        dayPicker.setDisplayedValues(arr);
        // A day outside the range falls back to minDay, and the field keeps the corrected value.
        if (day < minDay || day > maxDay) {
            day = minDay;
        }
        dayPicker.setValue(day);
    }

    private void onCancelClicked(View view) {
        cancel();
    }

    private void onConfirmClicked(View view) {
        // A null listener skips reporting, but the dialog still closes.
        if (listener != null) {
            dayPicker.clearFocus();
            listener.onDaySelected(dayPicker, dayPicker.getValue());
        }
        cancel();
    }

    private void updateTitle(int day) {
        String title = String.format(context.getString(R.string.monthly_on_day), "" + day);
        setTitle(title);
    }

    @Override
    public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
        updateTitle(newVal);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 when the key is absent. The title is set directly from the
        // restored day.
        int day = savedInstanceState.getInt("day");
        dayPicker.setValue(day);
        updateTitle(day);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt("day", dayPicker.getValue());
        return state;
    }
}
