/*
 * Stand-in for the vendor UI platform's zui.themes.ThemeManager: no theme fonts are installed, so
 * the system font is always the platform's ("system").
 */
package zui.themes;

import android.content.Context;

public class ThemeManager {
    private static ThemeManager sInstance;

    public static synchronized ThemeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ThemeManager();
        }
        return sInstance;
    }

    public String getSystemFont() {
        return "system";
    }
}
