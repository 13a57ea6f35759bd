/*
 * Stand-in for the vendor UI platform's zui.widget.Switch: the platform's Switch. A forced
 * vibration, once asked for, gives one haptic tick at the next change of state.
 */
package zui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;

public class Switch extends android.widget.Switch {
    private boolean mForceVibration;

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setForceVibration(boolean force) {
        mForceVibration = force;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mForceVibration && checked != isChecked()) {
            mForceVibration = false;
            performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        super.setChecked(checked);
    }
}
