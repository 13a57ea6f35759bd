/*
 * Hosts an on-screen keyboard panel. It inflates a layout that holds a number keyboard and a
 * standard keyboard, and drives one of them through IKeyboardViewX; the keyboard_type attribute or
 * setKeyboardType decides which. Key presses from that inner keyboard come back through the
 * listeners installed in initKeyboardViewListener. Each press is first offered to the caller's
 * listener; otherwise it edits the bound EditText, replacing a selection or inserting at the
 * cursor. setBindEditText turns off the soft input for that field and attaches a TextWatcher that
 * trims text past the maximum length and forwards changes to the inner keyboard. Each
 * updateKeyboardView call recomputes margins and the bottom spacer from rotation, navigation bar
 * and pad checks, while show and hide run animations whose listeners change visibility.
 */
package zui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zui.platform.R;
import zui.util.CommonUtils;
import zui.util.VibrationHelper;

/**
 * 辅助键盘控件，支持数值、标准为键盘类型，绑定编辑框，编辑框在进行键盘输入时不弹出系统输入法。
 */
public class KeyboardViewX extends LinearLayout {

    /**
     * Values for setKeyboardType and the keyboard_type attribute; any value other than
     * KEYBOARD_VIEW_TYPE_NUMBER makes this view pick the standard keyboard.
     */
    public static final int KEYBOARD_VIEW_TYPE_NORMAL = 0;
    public static final int KEYBOARD_VIEW_TYPE_NUMBER = 1;
    /**
     * Passed twice to VibrationHelper.startVibrationOrFail when a password field is bound.
     */
    public static final int DEFAULT_DURATION = 30;
    private static final String TAG = "KeyboardViewX";
    private AudioManager mAudioManager;
    private EditText mBindEditText;
    private Context mContext;
    private boolean mHapticFeedbackEnabled;
    private ImageView mImageViewPucker;
    private Animation mKeyboardAnimationIn;
    private Animation mKeyboardAnimationOut;
    private TextView mKeyboardTitleView;
    /**
     * The currently chosen inner keyboard, looked up by id in the inflated layout; it is replaced
     * on a type change, and every key callback arrives through listeners installed on it.
     */
    private IKeyboardViewX mKeyboardView;
    private RelativeLayout mKeyboardViewBottomLayout;
    private RelativeLayout mKeyboardViewContentLayout;
    private LinearLayout mKeyboardViewRootLayout;
    private RelativeLayout mKeyboardViewTopLayout;
    private int mKeyboardViewType = KEYBOARD_VIEW_TYPE_NORMAL;

    /**
     * Length bounds pushed to the inner keyboard; updateKeyboardViewStatus raises the maximum to
     * the minimum when it is smaller, and the watcher truncates text longer than the maximum.
     */
    private int mEditTextMinLength = 0;
    private int mEditTextMaxLength = Integer.MAX_VALUE;

    private OnKeyCharPressListener mOnKeyCharPressListener;
    private OnKeyDeletePressListener mOnKeyDeletePressListener;
    private OnKeyDonePressListener mOnKeyDonePressListener;
    private OnKeyPressHapticFeedbackListener mOnKeyPressHapticFeedbackListener;
    private OnKeyPressPlaySoundEffectListener mOnKeyPressPlaySoundEffectListener;
    private boolean mSoundEffectsEnabled;
    /**
     * init overwrites this with the keyboard_showPucker attribute, which yields false when the
     * attribute is absent.
     */
    private boolean mImageViewPuckerShow = true;
    private boolean mKeyPressVibration = true;
    private boolean mKeyPressPlaySound = true;
    /**
     * Key height in pixels; 0 leaves the inner keyboard's own key height untouched.
     */
    private int mKeyHeight=0;

    /**
     * Added by setBindEditText and removed in onDetachedFromWindow; only onTextChanged does any
     * work.
     */
    private final TextWatcher mBindEditTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onEditTextChanged(s);
        }
    };

    private VibrationHelper mVibrationHelper;
    private WindowManager mWindowManager;

    public KeyboardViewX(Context context) {
        this(context, null);
    }

    public KeyboardViewX(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardViewX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Attributes must be read before initKeyboardView, because the type decides which inner
     * keyboard is found. The key height can only be applied once that keyboard exists. Settings
     * are read before updateKeyboardView, which shows the inner keyboard.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mVibrationHelper = new VibrationHelper(mContext);
        // Resolves attributes with no default style resource; the array is recycled once all
        // values are copied into fields.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.KeyboardViewX, defStyleAttr, 0);
        mKeyboardViewType = a.getInteger(R.styleable.KeyboardViewX_keyboard_type, KEYBOARD_VIEW_TYPE_NORMAL);
        mEditTextMinLength = a.getInteger(R.styleable.KeyboardViewX_keyboard_editTextMinLength, 0);
        mEditTextMaxLength = a.getInteger(R.styleable.KeyboardViewX_keyboard_editTextMaxLength, Integer.MAX_VALUE);
        mImageViewPuckerShow = a.getBoolean(R.styleable.KeyboardViewX_keyboard_showPucker, false);
        mKeyPressVibration = a.getBoolean(R.styleable.KeyboardViewX_keyboard_keyPressVibration, true);
        mKeyPressPlaySound = a.getBoolean(R.styleable.KeyboardViewX_keyboard_keyPressPlaySound, true);
        mKeyHeight = a.getDimensionPixelSize(R.styleable.KeyboardViewX_keyboard_keyHeight, 0);
        a.recycle();
        initKeyboardView();
        // Only a positive attribute value is forwarded, matching the guard in setKeyHeight.
        if (mKeyHeight > 0 && mKeyboardView != null) {
            mKeyboardView.setKeyHeight(mKeyHeight);
        }
        initSettingsConfigs();
        updateKeyboardView();
    }

    /**
     * The in animation makes the view visible when it starts so it can be drawn. The out animation
     * sets GONE only when it ends, so the view stays on screen while it plays.
     */
    private void initKeyboardAnimation() {
        mKeyboardAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.keyboardx_view_anim_in);
        mKeyboardAnimationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
            }
        });
        mKeyboardAnimationOut = AnimationUtils.loadAnimation(mContext, R.anim.keyboardx_view_anim_out);
        mKeyboardAnimationOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }
        });
    }

    private void initKeyboardView() {
        // The layout must exist before listeners or animations are attached, since
        // initKeyboardViewLayout resolves the inner keyboard.
        initKeyboardViewLayout();
        initKeyboardAnimation();
    }

    private void initKeyboardViewLayout() {
        // Inflating with this as the root attaches the layout's content directly under this
        // LinearLayout.
        LayoutInflater.from(mContext).inflate(R.layout.keyboardx_view, this);
        mKeyboardViewRootLayout = findViewById(R.id.keyboardx_layout);
        mKeyboardViewTopLayout = findViewById(R.id.keyboardx_top_layout);
        mKeyboardViewContentLayout = findViewById(R.id.keyboardx_content_layout);
        mKeyboardViewBottomLayout = findViewById(R.id.keyboardx_bottom_layout);
        mImageViewPucker = findViewById(R.id.keyboardx_view_pucker);
        if (mImageViewPucker != null) {
            mImageViewPucker.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageViewPuckerClick();
                }
            });
        }
        // Same selection rule as updateKeyboardViewContent: only KEYBOARD_VIEW_TYPE_NUMBER picks
        // the number keyboard.
        if (mKeyboardViewType == KEYBOARD_VIEW_TYPE_NUMBER) {
            mKeyboardView = (IKeyboardViewX) findViewById(R.id.number_keyboard_view);
        } else {
            mKeyboardView = (IKeyboardViewX) findViewById(R.id.standard_keyboard_view);
        }
        initKeyboardViewListener();
    }

    /**
     * Each inner callback goes to a private handler here that first consults the caller's
     * listener. This runs again whenever the inner keyboard is reselected, so the newly chosen
     * view receives the same callbacks.
     */
    private void initKeyboardViewListener() {
        if (mKeyboardView == null) {
            return;
        }
        mKeyboardView.setOnKeyDeletePressListener(new IKeyboardViewX.OnKeyDeletePressListener() {
            @Override
            public boolean onKeyDeletePress() {
                return onKeyboardDeletePress();
            }
        });
        mKeyboardView.setOnKeyDonePressListener(new IKeyboardViewX.OnKeyDonePressListener() {
            @Override
            public boolean onKeyDonePress() {
                return onKeyboardDonePress();
            }
        });
        mKeyboardView.setOnKeyCharPressListener(new IKeyboardViewX.OnKeyCharPressListener() {
            @Override
            public boolean onKeyCharPress(String keyChar) {
                return onKeyboardCharPress(keyChar);
            }
        });
        mKeyboardView.setOnKeyPressHapticFeedbackListener(new IKeyboardViewX.OnKeyPressHapticFeedbackListener() {
            @Override
            public void onKeyPressHapticFeedback() {
                onKeyboardPressHapticFeedback();
            }
        });
        mKeyboardView.setOnKeyPressPlaySoundEffectListener(new IKeyboardViewX.OnKeyPressPlaySoundEffectListener() {
            @Override
            public void onKeyPressPlaySoundEffect() {
                onKeyboardPressPlaySoundEffect();
            }
        });

    }

    /**
     * Read only here, from init; a missing setting counts as off because the default is 0.
     */
    private void initSettingsConfigs() {
        mSoundEffectsEnabled = Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.SOUND_EFFECTS_ENABLED, 0) != 0;
        mHapticFeedbackEnabled = Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
    }

    /**
     * Text longer than the maximum is cut to the first mEditTextMaxLength characters, with the
     * cursor at the end: max 4 and "12345" gives "1234" at cursor 4. setText fires this watcher
     * again with the trimmed text, which passes the check and then reaches the inner keyboard.
     */
    private void onEditTextChanged(CharSequence s) {
        int length = s.length();
        if (length > mEditTextMaxLength) {
            mBindEditText.setText(s.subSequence(0, mEditTextMaxLength));
            mBindEditText.setSelection(mEditTextMaxLength);
            return;
        }
        if (mKeyboardView != null) {
            mKeyboardView.onEditTextChanged(s);
        }
    }

    private void onImageViewPuckerClick() {
        hideKeyboard();
    }

    /**
     * A caller listener that returns true consumes the key and skips the default editing. The
     * boolean goes back to the inner keyboard.
     */
    private boolean onKeyboardCharPress(String insertCharacter) {
        if (mOnKeyCharPressListener != null && mOnKeyCharPressListener.onKeyCharPress(insertCharacter)) {
            return true;
        }
        if (onKeycodeCharPress(insertCharacter)) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern as character keys. The default only removes a selected range; with a bare
     * cursor, nothing is deleted here and false is returned.
     */
    private boolean onKeyboardDeletePress() {
        if (mOnKeyDeletePressListener != null && mOnKeyDeletePressListener.onKeyDeletePress()) {
            return true;
        }
        if (onKeycodeDeletePress()) {
            return true;
        }
        return false;
    }

    /**
     * The caller's done listener runs whenever it is set, and false is returned to the inner
     * keyboard in every case.
     */
    private boolean onKeyboardDonePress() {
        if (mOnKeyDonePressListener != null) {
            mOnKeyDonePressListener.onKeyDonePress();
        }
        return false;
    }

    /**
     * A caller listener replaces the built-in vibration instead of adding to it.
     */
    private void onKeyboardPressHapticFeedback() {
        if (mOnKeyPressHapticFeedbackListener != null) {
            mOnKeyPressHapticFeedbackListener.OnKeyPressHapticFeedback();
        }else{
            performKeyPressHapticFeedback();
        }

    }

    /**
     * A caller listener replaces the built-in click sound.
     */
    private void onKeyboardPressPlaySoundEffect() {
        if (mOnKeyPressPlaySoundEffectListener != null) {
            mOnKeyPressPlaySoundEffectListener.OnKeyPressPlaySoundEffect();
        }else{
            performKeyPressPlaySoundEffect();
        }

    }

    /**
     * A selected range takes priority over insertion, so typing over a selection replaces it
     * rather than inserting at its start.
     */
    private boolean onKeycodeCharPress(String insertCharacter) {
        if (replaceSelectionWithChar(insertCharacter)) {
            return true;
        }
        return updateEditTextContent(insertCharacter);
    }

    /**
     * Delete is a replacement of the selection with the empty string, so the cursor ends at the
     * selection start.
     */
    private boolean onKeycodeDeletePress() {
        return replaceSelectionWithChar("");
    }

    /**
     * Both this view's flag and the system haptic setting must be on. Password and
     * visible-password fields try the VibrationHelper pattern first. If that returns false, or for
     * any other field, the generic haptic runs with flags that bypass the view and global settings
     * already checked above.
     */
    private boolean performKeyPressHapticFeedback() {
        if (mKeyPressVibration && mHapticFeedbackEnabled) {
            if (mBindEditText != null) {
                // Masking keeps only the variation bits, so the input class bits do not affect the
                // comparison.
                int inputType = mBindEditText.getInputType() & InputType.TYPE_MASK_VARIATION;
                if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD || inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    if (tryToStartVibrationWithBothByDefault(false)) {
                        return true;
                    }
                }
            }
            return performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return false;
    }

    /**
     * Plays the key click through AudioManager only when both this view's flag and the system
     * sound-effects setting are on; the result tells whether a sound was requested.
     */
    private boolean performKeyPressPlaySoundEffect() {
        if (mKeyPressPlaySound && mSoundEffectsEnabled) {
            mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
            return true;
        }
        return false;
    }

    /**
     * hasSelection is false for a bare cursor, so plain typing falls through to
     * updateEditTextContent and plain delete does nothing here.
     */
    private boolean replaceSelectionWithChar(String insertCharacter) {
        if (mBindEditText == null || mBindEditText.getText() == null) {
            return false;
        }
        if (!mBindEditText.hasSelection()) {
            return false;
        }
        int selectionStart = mBindEditText.getSelectionStart();
        int selectionEnd = mBindEditText.getSelectionEnd();
        mBindEditText.getText().replace(selectionStart, selectionEnd, insertCharacter);
        // The cursor moves just past the inserted character. For
        // example, "abcdef" with 1..3 selected and "x" typed becomes "axdef" with the cursor at 2.
        mBindEditText.setSelection(selectionStart + insertCharacter.length());
        return true;
    }

    /**
     * The normal flag is passed through; the helper's result decides whether
     * performKeyPressHapticFeedback falls back to the generic haptic.
     */
    private boolean tryToStartVibrationWithBothByDefault(boolean normal) {
        if (mVibrationHelper == null) {
            return false;
        }
        return mVibrationHelper.startVibrationOrFail(2, 41, 41, DEFAULT_DURATION, DEFAULT_DURATION, -1, normal);
    }

    /**
     * Inserts at the selection start; for example "12|34" with "5" typed becomes "12534". A null
     * or empty key string is rejected before the text is touched.
     */
    private boolean updateEditTextContent(String insertCharacter) {
        if (mBindEditText == null || TextUtils.isEmpty(insertCharacter)) {
            return false;
        }
        int cursor = mBindEditText.getSelectionStart();
        Editable editable = mBindEditText.getText();
        if (editable == null) {
            return false;
        }
        editable.insert(cursor, insertCharacter);
        return true;
    }

    private void updateKeyboardView() {
        // Layout runs before status, so margins are set before the inner keyboard is shown again.
        updateKeyboardViewLayout();
        updateKeyboardViewStatus();
    }

    /**
     * The spacer is hidden first, so it ends GONE when a navigation bar exists. Otherwise it is
     * shown, and only on non-pad devices in rotation 0 or 180 is its height set from
     * keyboardx_bottom_layout_height_no_navigation_bar.
     */
    private void updateKeyboardViewBottomLayout(boolean hasNavBar, int rotation, boolean isPad) {
        if (mKeyboardViewBottomLayout == null) {
            return;
        }
        mKeyboardViewBottomLayout.setVisibility(View.GONE);
        if (hasNavBar) {
            return;
        }
        mKeyboardViewBottomLayout.setVisibility(View.VISIBLE);
        if (isPad) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mKeyboardViewBottomLayout.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.keyboardx_bottom_layout_height_no_navigation_bar);
            mKeyboardViewBottomLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * When the type changes, the old inner keyboard is hidden before the lookup. The lookup and
     * listener setup run even when the type is unchanged.
     */
    private void updateKeyboardViewContent(int preparedKeyboardViewType) {
        if (mKeyboardViewType != preparedKeyboardViewType) {
            mKeyboardViewType = preparedKeyboardViewType;
            if (mKeyboardView != null) {
                mKeyboardView.hideKeyboard();
            }
        }
        if (mKeyboardViewType == KEYBOARD_VIEW_TYPE_NUMBER) {
            mKeyboardView = (IKeyboardViewX) findViewById(R.id.number_keyboard_view);
        } else {
            mKeyboardView = (IKeyboardViewX) findViewById(R.id.standard_keyboard_view);
        }
        initKeyboardViewListener();
    }

    private void updateKeyboardViewLayout() {
        // Navigation bar, rotation and pad state are read fresh on each call and shared by the
        // root and bottom layout updates.
        boolean hasNavBar = CommonUtils.isHasNavigationBar();
        int rotation = mWindowManager.getDefaultDisplay().getRotation();
        boolean isPad = CommonUtils.isPadProduct();
        updateKeyboardViewRootLayout(rotation, hasNavBar, isPad);
        updateKeyboardViewTopLayout();
        updateKeyboardViewBottomLayout(hasNavBar, rotation, isPad);
    }

    /**
     * Pads keep their margins. Rotation 0 or 180 reapplies the params unchanged. For 90 and 270,
     * the bottom margin is set for the normal type and the end margin when no navigation bar
     * exists; 270 also sets the end margin unconditionally. For example, rotation 90 with a
     * navigation bar and the number type leaves both margins as they were.
     */
    private void updateKeyboardViewRootLayout(int rotation, boolean hasNavBar, boolean isPad) {
        if (mKeyboardViewRootLayout == null) {
            return;
        }
        if (isPad) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mKeyboardViewRootLayout.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Only the two landscape rotations break out of the switch to reach the shared margin code
        // below.
        switch (rotation) {
            // 90°
            case Surface.ROTATION_90:
                break;
            // 270°
            case Surface.ROTATION_270:
                layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.keyboardx_root_layout_margin_end));
                if (mKeyboardViewType == KEYBOARD_VIEW_TYPE_NORMAL) {
                    layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.keyboardx_root_layout_margin_bottom);
                }
                break;
            default:
                mKeyboardViewRootLayout.setLayoutParams(layoutParams);
                return;
        }
        if (!hasNavBar) {
            layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.keyboardx_root_layout_margin_end));
        }
        if (mKeyboardViewType == KEYBOARD_VIEW_TYPE_NORMAL) {
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.keyboardx_root_layout_margin_bottom);
        }
        mKeyboardViewRootLayout.setLayoutParams(layoutParams);
    }

    /**
     * Clamps before pushing: min 6 with max 4 raises max to 6. Every call also shows the inner
     * keyboard, including calls from the length setters.
     */
    private void updateKeyboardViewStatus() {
        if (mEditTextMaxLength < mEditTextMinLength) {
            mEditTextMaxLength = mEditTextMinLength;
        }
        if (mKeyboardView != null) {
            mKeyboardView.setEditTextMinLength(mEditTextMinLength);
            mKeyboardView.setEditTextMaxLength(mEditTextMaxLength);
            mKeyboardView.showKeyboard();
        }
        if (mImageViewPucker != null) {
            mImageViewPucker.setVisibility(mImageViewPuckerShow ? VISIBLE : GONE);
        }
    }

    /**
     * The top layout is centered only when the pucker is hidden; its gravity is left alone when
     * the pucker is shown.
     */
    private void updateKeyboardViewTopLayout() {
        if (mKeyboardViewTopLayout == null) {
            return;
        }
        if (mImageViewPuckerShow) {
            mImageViewPucker.setVisibility(View.VISIBLE);
        } else {
            mImageViewPucker.setVisibility(View.GONE);
            mKeyboardViewTopLayout.setGravity(Gravity.CENTER);
        }


    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Runs only while visible; the view becomes GONE when the out animation ends. The inner
        // keyboard itself is not hidden here.
        if (getVisibility() == View.VISIBLE) {
            if (mKeyboardAnimationOut != null) {
                startAnimation(mKeyboardAnimationOut);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the bound field from calling back into this view; setBindEditText is the only
        // place that re-adds the watcher.
        if (mBindEditText != null) {
            mBindEditText.removeTextChangedListener(mBindEditTextWatcher);
        }
    }

    /**
     * Hides only the inner keyboard; this container's own visibility is left as it is.
     */
    public void removeKeyboard() {
        if (mKeyboardView != null) {
            mKeyboardView.hideKeyboard();
        }
    }

    public void setBindEditText(EditText bindEditText) {
        // Removing the watcher before adding it keeps a field that is bound twice from getting two
        // copies. A null field is still forwarded to the inner keyboard, and the view is
        // refreshed.
        mBindEditText = bindEditText;
        if (mBindEditText != null) {
            mBindEditText.setShowSoftInputOnFocus(false);
            mBindEditText.removeTextChangedListener(mBindEditTextWatcher);
            mBindEditText.addTextChangedListener(mBindEditTextWatcher);
        }
        if (mKeyboardView != null) {
            mKeyboardView.setBindEditText(bindEditText);
        }
        updateKeyboardView();
    }

    /**
     * 设置编辑框允许最大输入的字数
     *
     * @param maxLength 最大输入的字数
     */
    public void setEditTextMaxLength(int maxLength) {
        // Negative values become 0; with a maximum of 0, the watcher trims any entered text to
        // empty.
        if (maxLength < 0) {
            maxLength = 0;
        }
        mEditTextMaxLength = maxLength;
        updateKeyboardViewStatus();
    }

    /**
     * 设置编辑框允许最小输入的字数。
     *
     * @param minLength 最小输入的字数
     */
    public void setEditTextMinLength(int minLength) {
        // Negative values become 0. Raising the minimum above the maximum also raises the maximum:
        // min 8 with max 6 leaves max 8.
        if (minLength < 0) {
            minLength = 0;
        }
        mEditTextMinLength = minLength;
        updateKeyboardViewStatus();
    }

    /**
     * 设置是否显示键盘的收起按钮。
     *
     * @param imageViewPuckerShow 是否显示收起按钮
     */
    public void setImageViewPuckerShow(boolean imageViewPuckerShow) {
        // Runs the full update, because both the top layout gravity and the pucker visibility
        // depend on this flag.
        mImageViewPuckerShow = imageViewPuckerShow;
        updateKeyboardView();
    }
    public void setKeyHeight(int height) {
        // Non-positive heights are ignored; a valid height is stored and applied at once to the
        // current inner keyboard.
        if(height<=0){
            return;
        }
        mKeyHeight = height;
        mKeyboardView.setKeyHeight(height);
    }

    public void setKeyPressPlaySoundEnabled(boolean enabled){
        // Checked on each key press together with the system sound-effects setting.
        mKeyPressPlaySound = enabled;
    }

    public void setKeyPressVibrationEnabled(boolean enabled){
        // Checked on each key press together with the system haptic setting.
        mKeyPressVibration = enabled;
    }

    public void setKeyboardType(int keyboardViewType) {
        // The full update that follows reapplies margins for the new type and shows the new inner
        // keyboard.
        updateKeyboardViewContent(keyboardViewType);
        updateKeyboardView();
    }

    /**
     * 设置键盘的可见性.
     */
    public void setKeyboardVisible(boolean visible) {
        // Changes visibility directly, without either animation.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnKeyCharPressListener(OnKeyCharPressListener listener) {
        // Returning true from the listener suppresses the default insertion into the bound field.
        mOnKeyCharPressListener = listener;
    }

    public void setOnKeyDeletePressListener(OnKeyDeletePressListener listener) {
        // Returning true from the listener suppresses the default selection removal.
        mOnKeyDeletePressListener = listener;
    }

    public void setOnKeyDonePressListener(OnKeyDonePressListener listener) {
        mOnKeyDonePressListener = listener;
    }

    public void setOnKeyPressHapticFeedbackListener(OnKeyPressHapticFeedbackListener listener) {
        // When set, the built-in vibration is skipped entirely.
        mOnKeyPressHapticFeedbackListener = listener;
    }

    public void setOnKeyPressPlaySoundEffectListener(OnKeyPressPlaySoundEffectListener listener) {
        // When set, the built-in click sound is skipped entirely.
        mOnKeyPressPlaySoundEffectListener = listener;
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        // An already visible keyboard is left alone, so the in animation does not replay.
        // Otherwise the content and inner keyboard are shown, and the animation's start listener
        // makes this view visible.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        if (mKeyboardViewContentLayout != null) {
            mKeyboardViewContentLayout.setVisibility(VISIBLE);
        }
        if (mKeyboardView != null) {
            mKeyboardView.showKeyboard();
        }
        if (mKeyboardAnimationIn != null) {
            startAnimation(mKeyboardAnimationIn);
        }
    }
    /**
     * 更新键盘视图的尺寸
     */
    public void updateKeyboardViewSize(int width, int height) {
        // Forwards the size directly to the current inner keyboard.
        mKeyboardView.updateKeyboardViewSize( width,  height);
    }

    /**
     * Return true to consume the character and skip the default editing of the bound field.
     */
    public interface OnKeyCharPressListener {
        boolean onKeyCharPress(String insertCharacter);
    }

    /**
     * Return true to consume the delete and skip the default selection removal.
     */
    public interface OnKeyDeletePressListener {
        boolean onKeyDeletePress();
    }

    /**
     * Called on every done key; the inner keyboard always receives false regardless.
     */
    public interface OnKeyDonePressListener {
        void onKeyDonePress();
    }

    /**
     * Called on each key press in place of the built-in vibration.
     */
    public interface OnKeyPressHapticFeedbackListener {
        void OnKeyPressHapticFeedback();
    }

    /**
     * Called on each key press in place of the built-in click sound.
     */
    public interface OnKeyPressPlaySoundEffectListener {
        void OnKeyPressPlaySoundEffect();
    }
}
