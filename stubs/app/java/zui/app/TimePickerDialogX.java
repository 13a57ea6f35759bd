/*
 * Stand-in for the vendor UI platform's zui.app.TimePickerDialogX: an AlertDialog holding the
 * platform's TimePicker. It takes the hour as 0-23; in 12-hour mode it reports the hour as 1-12
 * with ampm true for the morning, in 24-hour mode as 0-23.
 */
package zui.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

public class TimePickerDialogX extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, boolean ampm);
    }

    private final TimePicker mTimePicker;
    private final OnTimeSetListener mListener;
    private final boolean mIs24HourView;

    public TimePickerDialogX(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
            boolean is24HourView) {
        super(context, 0);
        mListener = listener;
        mIs24HourView = is24HourView;
        mTimePicker = new TimePicker(context);
        mTimePicker.setIs24HourView(is24HourView);
        mTimePicker.setHour(hourOfDay);
        mTimePicker.setMinute(minute);
        setView(mTimePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != BUTTON_POSITIVE || mListener == null) {
            return;
        }
        int hour = mTimePicker.getHour();
        boolean am = hour < 12;
        if (!mIs24HourView) {
            hour = hour % 12 == 0 ? 12 : hour % 12;
        }
        mListener.onTimeSet(mTimePicker, hour, mTimePicker.getMinute(), am);
    }
}
