package com.syteza.calendar.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * The wheel of the app's pickers: the platform's number picker under the app's own name, so the
 * picker layouts can name it.
 */
public class NumberPicker extends android.widget.NumberPicker {

    /** A value change, told with this picker's own type. */
    public interface OnValueChangedListener extends OnValueChangeListener {
        void onValueChanged(NumberPicker picker, int oldVal, int newVal);

        @Override
        default void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
            onValueChanged((NumberPicker) picker, oldVal, newVal);
        }
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        super.setOnValueChangedListener(listener);
    }

    /** Shows each value through {@code format}, e.g. "%d". */
    public static Formatter createFormatter(String format) {
        return value -> String.format(Locale.getDefault(), format, value);
    }

    /** Two digits, e.g. 5 as "05". */
    public static Formatter getTwoDigitFormatter(Locale locale) {
        return value -> String.format(locale == null ? Locale.getDefault() : locale, "%02d", value);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
