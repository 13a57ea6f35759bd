/*
 * Stand-in for the vendor UI platform's zui.util.CommonUtils: device facts read from the
 * platform's own configuration.
 */
package zui.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.accessibility.AccessibilityManager;

public class CommonUtils {

    /** A pad is a device whose smallest screen width is 600dp or more. */
    public static boolean isPadProduct() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The vendor's gaming-style products; the stand-in is none. */
    public static boolean isLegionStyleProduct() {
        return false;
    }

    public static boolean isHasNavigationBar() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager am = context.getSystemService(AccessibilityManager.class);
        return am != null && am.isEnabled();
    }
}
