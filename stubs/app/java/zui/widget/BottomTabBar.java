/*
 * Stand-in for the vendor UI platform's zui.widget.BottomTabBar: a plain horizontal LinearLayout
 * that reports a tap on any BottomBarItem inside it to its listener, with the item's id.
 */
package zui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BottomTabBar extends LinearLayout {

    public interface OnSelectionChangeListener {
        void onSelectionChanged(BottomTabBar bar, int selectedId);
    }

    private OnSelectionChangeListener mListener;

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectoinChangeListener(OnSelectionChangeListener listener) {
        mListener = listener;
        hookItems(this);
    }

    public BottomBarItem findItemById(int id) {
        return findViewById(id);
    }

    private void hookItems(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof BottomBarItem) {
                child.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onSelectionChanged(this, v.getId());
                    }
                });
            } else if (child instanceof ViewGroup) {
                hookItems((ViewGroup) child);
            }
        }
    }
}
