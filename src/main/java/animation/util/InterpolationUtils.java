/*
 * Shared TimeInterpolator instances plus linear interpolation helpers for animations.
 */
package animation.util;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class InterpolationUtils {

    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator easeInOut = new FastOutSlowInInterpolator();
    public static final TimeInterpolator easeIn = new FastOutLinearInInterpolator();
    public static final TimeInterpolator easeOut = new LinearOutSlowInInterpolator();

    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Rounds the scaled offset. For example, lerp(10, 20, 0.25f) gives 10 + round(2.5) = 13. A
     * fraction outside 0..1 extrapolates.
     */
    public static int lerp(int i, int i2, float f) {
        return i + Math.round(f * (i2 - i));
    }

    public static float lerp(float f, float f2, float f3) {
        return f + (f3 * (f2 - f));
    }

    /**
     * Maps f5 from the range f3..f4 onto f..f2, returning f below f3 and f2 above f4. For example,
     * (0, 100, 10, 20, 15) gives 50.
     */
    public static float clampedLerp(float f, float f2, float f3, float f4, float f5) {
        return f5 < f3 ? f : f5 > f4 ? f2 : lerp(f, f2, (f5 - f3) / (f4 - f3));
    }
}
