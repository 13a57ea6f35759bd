/*
 * Stand-in for the vendor UI platform's zui.widget.BottomToolBar: the plain BottomTabBar.
 */
package zui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class BottomToolBar extends BottomTabBar {
    public BottomToolBar(Context context) {
        super(context);
    }

    public BottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
