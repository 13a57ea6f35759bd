/*
 * Stand-in for the vendor UI platform's zui.appcompat.preference.PreferenceCategory: the AndroidX
 * PreferenceCategory. The stand-in draws no card-styled groups.
 */
package zui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

public class PreferenceCategory extends androidx.preference.PreferenceCategory {
    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceCategory(Context context) {
        super(context);
    }

    public boolean isCardStyle() {
        return false;
    }
}
