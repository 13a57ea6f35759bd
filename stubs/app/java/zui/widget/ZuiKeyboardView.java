/*
 * Stand-in for the vendor UI platform's zui.widget.ZuiKeyboardView: the platform's KeyboardView,
 * showing a ZuiKeyboard, styled by Widget.Zui.KeyboardView.
 */
package zui.widget;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import zui.platform.R;

public class ZuiKeyboardView extends KeyboardView {
    public ZuiKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZuiKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.style.Widget_Zui_KeyboardView);
    }

    public void setKeyboard(ZuiKeyboard keyboard) {
        super.setKeyboard(keyboard);
    }
}
