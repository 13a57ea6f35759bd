package com.syteza.calendar.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of the app's pickers: the platform's number picker under the app's own name, so the
 * picker layouts can name it.
 */
public class NumberPicker extends android.widget.NumberPicker {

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
