/*
 * Stand-in for the vendor UI platform's zui.widget.BottomBarItem: the platform's ImageView, as one
 * button of a BottomTabBar.
 */
package zui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BottomBarItem extends ImageView {
    public BottomBarItem(Context context) {
        super(context);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
