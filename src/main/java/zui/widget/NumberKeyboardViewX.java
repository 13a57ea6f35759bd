/*
 * A numeric keypad of ten digit keys plus delete and done, inflated into this RelativeLayout from
 * a fixed layout. Every key click goes through onNumberKeyboardButtonClick, which routes it to a
 * character, delete or done handler, then fires the haptic listener and recomputes which keys are
 * enabled. A digit key hands only its view tag to the character listener; the keypad's own write
 * to the bound EditText is a delete key event, sent when the delete listener does not claim the
 * press. Enabled states follow the bound EditText's current length against the min and max limits
 * that the setters and updateKeyboardViewStatus share.
 */
package zui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import zui.platform.R;

public class NumberKeyboardViewX extends RelativeLayout implements IKeyboardViewX {

    private static final String TAG = "NumberKeyboardView";

    /**
     * Number keyboard button ids
     */
    private static final int[] mNumberKeyboardButtonViewIds = new int[] {
            R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3,
            R.id.num_4, R.id.num_5, R.id.num_6,
            R.id.num_7, R.id.num_8, R.id.num_9,
            R.id.num_delete, R.id.num_done
    };

    /**
     * Keys found in the inflated layout, in id order; an id missing from the layout is skipped.
     * Every enable pass walks this list.
     */
    private final List<View> mNumberKeyboardButtonViews = new ArrayList<>();
    private EditText mBindEditText = null;
    /**
     * Zero means no minimum; otherwise done stays disabled while the text is shorter.
     */
    private int mEditTextMinLength = 0;
    /**
     * Integer.MAX_VALUE tells updateKeyboardViewStatus to take the limit from the bound EditText's
     * LengthFilter. init overwrites it with the attribute value, which defaults to Integer.MAX_VALUE.
     */
    private int mEditTextMaxLength = Integer.MAX_VALUE;

    private Context mContext;

    private ImageButton mBtnNumberDelete;

    private ImageButton mBtnNumberDone;

    private OnKeyCharPressListener mOnKeyCharPressListener = null;
    private OnKeyDeletePressListener mOnKeyDeletePressListener = null;
    private OnKeyDonePressListener mOnKeyDonePressListener = null;

    private OnKeyPressHapticFeedbackListener
            mOnKeyPressHapticFeedbackListener = null;

    private OnKeyPressPlaySoundEffectListener
            mOnKeyPressPlaySoundEffectListener = null;

    public NumberKeyboardViewX(Context context) {
        this(context, null);
    }

    public NumberKeyboardViewX(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberKeyboardViewX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;

        // No default style resource is given, so only the attribute set and the theme's
        // defStyleAttr supply values.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NumberKeyboardViewX, defStyleAttr, 0);

        // The min limit reads 0 and the max limit Integer.MAX_VALUE when the attribute is absent.
        mEditTextMinLength =
                a.getInteger(
                        R.styleable.NumberKeyboardViewX_number_editTextMinLength, 0);
        mEditTextMaxLength =
                a.getInteger(
                        R.styleable.NumberKeyboardViewX_number_editTextMaxLength, Integer.MAX_VALUE);
        a.recycle();
        // The layout must be inflated before the keys are looked up; the status update here only
        // enables all keys, since no EditText is bound yet.
        initKeyboardViewLayout(context);
        initKeyboardButtonViews();
        updateKeyboardViewStatus();
    }

    private void initKeyboardButtonViews() {
        // Cleared so that a repeated call does not add duplicate entries or listeners.
        mNumberKeyboardButtonViews.clear();
        for (int i = 0; i < mNumberKeyboardButtonViewIds.length; i++) {
            View keyboardButtonView = findViewById(mNumberKeyboardButtonViewIds[i]);
            if (keyboardButtonView != null) {
                mNumberKeyboardButtonViews.add(keyboardButtonView);
            }
        }

        Log.i(TAG, "initKeyboardButtonViews: mNumberKeyboardButtonViews size " +
                mNumberKeyboardButtonViews.size());

        for (View view : mNumberKeyboardButtonViews) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNumberKeyboardButtonClick(view);
                }
            });
        }

        // Used without a null check, so the layout must contain both num_done and num_delete;
        // updateKeyboardViewStatus also relies on them.
        mBtnNumberDone = findViewById(R.id.num_done);
        mBtnNumberDone.setContentDescription(
                mContext.getResources().getText(R.string.keyboardviewx_done));

        mBtnNumberDelete = findViewById(R.id.num_delete);
        mBtnNumberDelete.setContentDescription(
                mContext.getResources().getText(R.string.keyboardx_view_key_delete_text));
    }

    private void initKeyboardViewLayout(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.number_keyboard_view, this);
    }

    private void onKeyCharPress(View view) {
        if (view == null) return;
        try {
            // The character sent is whatever the key's tag holds; a missing tag becomes the text
            // "null". An exception thrown by the listener is caught and logged here.
            String numberTag = String.valueOf(view.getTag());
            if (mOnKeyCharPressListener != null) {
                mOnKeyCharPressListener.onKeyCharPress(numberTag);
            }
        } catch (Exception e) {
            Log.i(TAG, "onNumberButtonClick: get input number happens " + e.getMessage());
        }
    }

    private void onKeyDeletePress(View view) {
        if (view.getId() != R.id.num_delete) return;
        // The listener returns true to claim the press; otherwise a single DEL down event goes to
        // the bound EditText, if any.
        boolean callerProcessIt = false;
        if (mOnKeyDeletePressListener != null) {
            callerProcessIt = mOnKeyDeletePressListener.onKeyDeletePress();
        }
        if (!callerProcessIt) {
            if (mBindEditText != null) {
                mBindEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        }
    }

    private void onKeyDonePress(View view) {
        if (view.getId() != R.id.num_done) return;
        if (mOnKeyDonePressListener != null) {
            mOnKeyDonePressListener.onKeyDonePress();
        }
    }

    private void onNumberKeyboardButtonClick(View view) {
        int btnId = view.getId();
        if (btnId == R.id.num_delete) {
            onKeyDeletePress(view);
        } else if (btnId == R.id.num_done) {
            onKeyDonePress(view);
        } else {
            onKeyCharPress(view);
        }
        // Haptic feedback follows the key's action, and the status is recomputed so the enabled
        // keys match the new text length.
        performNumberKeyPress();
        updateKeyboardViewStatus();
    }

    private void performNumberKeyPress() {
        if (mOnKeyPressHapticFeedbackListener != null) {
            mOnKeyPressHapticFeedbackListener.onKeyPressHapticFeedback();
        }
    }

    @Override
    public void hideKeyboard() {
        setVisibility(View.GONE);
    }

    @Override
    public void onEditTextChanged(CharSequence s) {
        // Only a change to empty text triggers a recompute here; other lengths are recomputed
        // through the click path.
        if (s.length() == 0) {
            updateKeyboardViewStatus();
        }
    }

    @Override
    public void setBindEditText(EditText editText) {
        mBindEditText = editText;
        updateKeyboardViewStatus();
    }

    @Override
    public void setEditTextMaxLength(int max) {
        // A negative value becomes 0. Passing Integer.MAX_VALUE makes the next update read the
        // limit from the EditText's LengthFilter again.
        mEditTextMaxLength = max >= 0 ? max : 0;
        updateKeyboardViewStatus();
    }

    @Override
    public void setEditTextMinLength(int min) {
        mEditTextMinLength = min >= 0 ? min : 0;
        updateKeyboardViewStatus();
    }

    @Override
    public void setOnKeyCharPressListener(OnKeyCharPressListener listener) {
        mOnKeyCharPressListener = listener;
    }

    @Override
    public void setOnKeyDeletePressListener(OnKeyDeletePressListener listener) {
        mOnKeyDeletePressListener = listener;
    }

    @Override
    public void setOnKeyDonePressListener(OnKeyDonePressListener listener) {
        mOnKeyDonePressListener = listener;
    }

    @Override
    public void setOnKeyPressHapticFeedbackListener(OnKeyPressHapticFeedbackListener listener) {
        mOnKeyPressHapticFeedbackListener = listener;
    }

    @Override
    public void setOnKeyPressPlaySoundEffectListener(OnKeyPressPlaySoundEffectListener listener) {
        mOnKeyPressPlaySoundEffectListener = listener;
    }

    @Override
    public void showKeyboard() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void updateKeyboardViewStatus() {
        // Each pass starts from all keys enabled and then disables, so no state carries over from
        // an earlier call.
        for (View view: mNumberKeyboardButtonViews) {
            view.setEnabled(true);
        }

        if (mBindEditText == null) return;

        // The first LengthFilter found replaces the sentinel, so a filter changed later is not
        // read again; with no LengthFilter the limit stays Integer.MAX_VALUE.
        if (Integer.MAX_VALUE == mEditTextMaxLength) {
            // get max length of bind EditText
            InputFilter[] inputFilters = mBindEditText.getFilters();
            for (InputFilter inputFilter: inputFilters) {
                if (inputFilter instanceof InputFilter.LengthFilter) {
                    mEditTextMaxLength = ((InputFilter.LengthFilter)inputFilter).getMax();
                    break;
                }
            }
        }

        // For example, min 6 and max 4 raise max to 6.
        if (mEditTextMaxLength < mEditTextMinLength) {
            // max length cannot less min length
            mEditTextMaxLength = mEditTextMinLength;
        }

        int editTextTextLength = mBindEditText.length();
        // The branches are exclusive. With min 4 and max 6: length 0 disables delete and done,
        // length 2 disables done, 6 disables the digits, 5 enables all. With min 0, done stays
        // enabled on empty text. Digits are disabled only on an exact match with max, so a longer
        // text leaves them enabled.
        if (editTextTextLength == 0) {
            mBtnNumberDelete.setEnabled(false);
            if (mEditTextMinLength != 0) {
                mBtnNumberDone.setEnabled(false);
            }
        } else if (mEditTextMinLength != 0 && editTextTextLength < mEditTextMinLength) {
            mBtnNumberDone.setEnabled(false);
        } else if (editTextTextLength == mEditTextMaxLength) {
            for (View view: mNumberKeyboardButtonViews) {
                if (view.getId() != R.id.num_delete && view.getId() != R.id.num_done) {
                    view.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void updateKeyboardViewSize(int w, int h) {

    }

    @Override
    public void setKeyHeight(int keyHeight) {

    }
}
