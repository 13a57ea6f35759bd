/*
 * Stand-in for the vendor UI platform's zui.widget.ZuiKeyboardView: the platform's KeyboardView,
 * showing a ZuiKeyboard.
 */
package zui.widget;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class ZuiKeyboardView extends KeyboardView {
    public ZuiKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZuiKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyboard(ZuiKeyboard keyboard) {
        super.setKeyboard(keyboard);
    }
}
