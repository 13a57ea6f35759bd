/*
 * Stand-in for the vendor UI platform's zui.widget.ZuiKeyboard: the platform's Keyboard from a
 * keyboard XML. Its keys may be moved after loading, so every key is offered as a neighbour of a
 * touch and the KeyboardView picks the one under the finger by the key's current bounds.
 */
package zui.widget;

import android.content.Context;
import android.inputmethodservice.Keyboard;

public class ZuiKeyboard extends Keyboard {
    public ZuiKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    public int[] getNearestKeys(int x, int y) {
        int[] all = new int[getKeys().size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        return all;
    }

    /** Nothing is cached: getNearestKeys always looks at the keys where they are now. */
    public void retComputeNearestNeighbors() {
    }
}
