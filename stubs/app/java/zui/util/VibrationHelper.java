/*
 * Stand-in for the vendor UI platform's zui.util.VibrationHelper: one short vibration through the
 * platform's Vibrator; false when the device cannot vibrate.
 */
package zui.util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrationHelper {
    private final Vibrator mVibrator;

    public VibrationHelper(Context context) {
        mVibrator = context.getSystemService(Vibrator.class);
    }

    /** Vibrates for the first duration; the vendor's effect ids, repeat and mode have no platform form. */
    public boolean startVibrationOrFail(int type, int effect, int fallbackEffect, int duration,
            int fallbackDuration, int repeat, boolean normal) {
        if (mVibrator == null || !mVibrator.hasVibrator()) {
            return false;
        }
        mVibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        return true;
    }
}
