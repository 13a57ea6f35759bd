/*
 * Stand-in for the vendor UI platform's zui.widget.IKeyboardViewX: the interface of the inner
 * keyboards (number, standard) that KeyboardViewX drives, with the members KeyboardViewX calls.
 */
package zui.widget;

import android.widget.EditText;

public interface IKeyboardViewX {

    interface OnKeyCharPressListener {
        boolean onKeyCharPress(String keyChar);
    }

    interface OnKeyDeletePressListener {
        boolean onKeyDeletePress();
    }

    interface OnKeyDonePressListener {
        boolean onKeyDonePress();
    }

    interface OnKeyPressHapticFeedbackListener {
        void onKeyPressHapticFeedback();
    }

    interface OnKeyPressPlaySoundEffectListener {
        void onKeyPressPlaySoundEffect();
    }

    void showKeyboard();

    void hideKeyboard();

    void onEditTextChanged(CharSequence s);

    void setBindEditText(EditText editText);

    /** A keyboard that keeps no length limits of its own (the standard one) ignores these. */
    default void setEditTextMaxLength(int max) {
    }

    default void setEditTextMinLength(int min) {
    }

    void setKeyHeight(int keyHeight);

    void updateKeyboardViewSize(int width, int height);

    void updateKeyboardViewStatus();

    void setOnKeyCharPressListener(OnKeyCharPressListener listener);

    void setOnKeyDeletePressListener(OnKeyDeletePressListener listener);

    void setOnKeyDonePressListener(OnKeyDonePressListener listener);

    void setOnKeyPressHapticFeedbackListener(OnKeyPressHapticFeedbackListener listener);

    void setOnKeyPressPlaySoundEffectListener(OnKeyPressPlaySoundEffectListener listener);
}
