/*
 * Draws and drives a soft keyboard with two layouts, letters with digits and symbols, on top of
 * ZuiKeyboardView. Both layouts are built once in the constructor and swapped with setKeyboard.
 * Key x positions and widths are recomputed on a ten-column grid each time a keyboard is set, or
 * when the next draw finds the layout stale. Each draw paints the base keys, rebuilds a list of
 * restyled function keys, paints them over the base, and paints the pressed key last. Key actions
 * from the base view go to the delete, shift, mode change, done, cancel and character handlers,
 * which report to optional listeners or to a bound EditText.
 */
package zui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zui.platform.R;
import zui.themes.ThemeManager;

/**
 * Case and mode live in mIsUpper and mIsLetterNumber, shared by the layout, input and drawing
 * code. Letter key labels and codes are rewritten in place on the keyboard object, so the case
 * chosen survives a switch to symbols and back.
 */
public class StandardKeyboardViewX extends ZuiKeyboardView implements IKeyboardViewX {

    /**
     * Marks a colour as unset: any colour argument or CustomKey colour equal to -1 makes the draw
     * helpers fall back to a default colour.
     */
    public static final int INVALID_COLOR = -1;

    private static final String TAG = "StandardKeyboardView";

    // 键盘网格的列数与行数
    private static final int GRID_WIDTH = 10;
    private static final int GRID_HEIGHT = 5;
    /**
     * Lookup string for isLetterKey: a label counts as a letter when its lower-case form occurs in
     * this string.
     */
    private static final String LETTER_KEY_CHAR_WORD_STRING = "abcdefghijklmnopqrstuvwxyz";
    // 按键相关
    private Paint mPaint;
    /**
     * Canvas of the latest onDraw call, kept only to hand to reDrawCustomKey.
     */
    private Canvas mCanvas;
    private Context mContext;
    private Typeface mKeyFont;
    private int mKeyTextSize;
    /**
     * Default corner radius for key backgrounds, used whenever drawKeyBg gets a radius of zero or
     * less.
     */
    private float mKeyRadiusCorner;
    private int mKeyPressBgColor;
    private int mFunctionKeyPressBgColor;
    private int mFunctionKeyBgColor;
    private int mCapsLockUpperBgColor;
    private int mKeyTextNormalColor;
    private int mKeyTextPressColor;
    private int mConfirmKeyBgColor;
    private int mConfirmKeyPressBgColor;
    private int mConfirmKeyTextColorPress;
    private int mConfirmKeyTextColorNormal;
    private Drawable mCapsLockKeyBgIcon;
    private Drawable mCapsLockKeyNormalBgIcon;
    private Drawable mCapsLockKeyPressBgIcon;
    private Drawable mDeleteKeyPressBgIcon;
    private Drawable mDeleteKeyBgIcon;
    /**
     * Styled copy of the key under the finger. onPressKeys sets it, and ACTION_UP or ACTION_CANCEL
     * clears it. It is drawn last, so it covers any restyled key with the same code.
     */
    private CustomKey mTouchKey;
    // 自定义按键刷新
    public ArrayList<CustomKey> mReDrawKeys;
    // 设备相关
    private int mOrientation;
    // 定义相关
    private boolean mIsUpper = false;
    /**
     * True while the letters keyboard is shown; it changes which codes isCustomKey reports and
     * which space width the fifth row gets.
     */
    private boolean mIsLetterNumber = true;
    /**
     * Whether key positions match the current keyboard and width; false makes the next onDraw
     * rerun calculateKeyboardKeysLayout.
     */
    private boolean mIsDrawKeyboardKeysLayout = false;
    public ZuiKeyboard mKeyboardLetterNumber;
    public ZuiKeyboard mKeyboardSymbols;
    /**
     * Gap in pixels between neighbouring keys, read from a dimension resource.
     */
    private int mKeyDefaultGap;
    /**
     * Width and height last recorded by onSizeChanged or set by updateKeyboardViewSize;
     * requestSizeChanged replays them.
     */
    private int mLastWidth = 0;
    /**
     * Expected view widths in each orientation, computed once in initConfigValues from the display
     * size minus the horizontal margins.
     */
    private int mPortWidth = 0;
    private int mLandWidth = 0;
    private int mLastHeight = 0;
    /**
     * Previous size, replayed as the old size by requestSizeChanged.
     */
    private int mOldWidth = 0;
    private int mOldHeight = 0;
    // 绑定相关
    private EditText mBindEditText;
    /**
     * Length bounds from XML attributes; the maximum may later be taken from the bound EditText's
     * length filter.
     */
    private int mEditTextMinLength = 0;
    private int mEditTextMaxLength = Integer.MAX_VALUE;
    private OnKeyDeletePressListener mOnKeyDeletePressListener = null;
    private OnKeyDonePressListener mOnKeyDonePressListener = null;
    private OnKeyCharPressListener mOnKeyCharPressListener = null;
    private OnKeyPressHapticFeedbackListener mOnKeyPressHapticFeedbackListener = null;
    private OnKeyPressPlaySoundEffectListener mOnKeyPressPlaySoundEffectListener = null;
    /**
     * Routes key events from the base keyboard view to this class's handlers;
     * initKeyboardViewStatus registers it.
     */
    private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        // Styles the pressed key as the touch key before any key action runs.
        @Override
        public void onPress(int primaryCode) {
            onPressKeys(primaryCode);
        }

        // Rebuilds the shift key style and asks for a redraw, so the pressed look of the released
        // key is repainted.
        @Override
        public void onRelease(int primaryCode) {
            reDrawCapsLock();
            invalidate();
        }

        // Dispatches by primary code; every code that is not one of the five keyboard constants is
        // treated as a character.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    onKeyDeletePress();
                    break;
                case Keyboard.KEYCODE_SHIFT:
                    onShiftPress();
                    break;
                case Keyboard.KEYCODE_MODE_CHANGE:
                    onModeChangePress();
                    break;
                case Keyboard.KEYCODE_DONE:
                    onKeyDonePress();
                    break;
                case Keyboard.KEYCODE_CANCEL:
                    // Cancel hides the whole view with GONE instead of calling a listener.
                    hideKeyboard();
                    break;
                default:
                    onKeyCharPress(primaryCode);
                    break;
            }
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    public StandardKeyboardViewX(Context context) {
        this(context, null);
    }

    public StandardKeyboardViewX(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; init runs after the superclass is built because it reads
     * resources and calls setKeyboard.
     */
    public StandardKeyboardViewX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @Override
    public void setBindEditText(EditText editText) {
        mBindEditText = editText;
    }

    /**
     * A positive width is used as given. Zero or a negative width picks the cached width for the
     * current orientation, and leaves mLastWidth as it was if that cache is zero. The height
     * changes only when positive. Clearing the layout flag makes the next onDraw recompute key
     * positions, and the recorded size is then replayed through requestSizeChanged.
     */
    @Override
    public void updateKeyboardViewSize(int width, int height) {
        // 重置 isDrawKeyboardKeysLayout 状态
        mIsDrawKeyboardKeysLayout = false;
        // 测量宽度
        mOldWidth = mLastWidth;
        if (width > 0) {
            mLastWidth = width;
        } else {
            // Orientation is read fresh here because onConfigurationChanged routes through this
            // method after a rotation.
            mOrientation = getResources().getConfiguration().orientation;
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mPortWidth > 0) mLastWidth = mPortWidth;
            }
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mLandWidth > 0) mLastWidth = mLandWidth;
            }
        }
        // 测量高度
        if (height > 0) {
            mLastHeight = height;
        }
        // 主动更新键盘的邻居与距离测量数值，触发键盘点击准确度提高
        mKeyboardLetterNumber.retComputeNearestNeighbors();
        mKeyboardSymbols.retComputeNearestNeighbors();
        requestSizeChanged();
    }

    @Override
    public void setKeyHeight(int keyHeight) {
        return;
    }

    /**
     * Acts only once an EditText is bound; during construction none is bound yet, so it returns at
     * once. The maximum comes from the first LengthFilter only while it still holds the MAX_VALUE
     * default, so a maximum set in XML takes precedence over the filter. The maximum is then
     * raised to the minimum if it is lower, e.g. min 6 and max 4 give max 6.
     */
    @Override
    public void updateKeyboardViewStatus() {
        // 校验 EditText
        if (mBindEditText == null) {
            return;
        }
        // 兼容 EditText 的属性 maxlength
        if (Integer.MAX_VALUE == mEditTextMaxLength) {
            InputFilter[] inputFilters = mBindEditText.getFilters();
            for (InputFilter filter : inputFilters) {
                if (filter instanceof InputFilter.LengthFilter) {
                    mEditTextMaxLength = ((InputFilter.LengthFilter) filter).getMax();
                    break;
                }
            }
        }
        // 校正参数
        if (mEditTextMaxLength < mEditTextMinLength) {
            mEditTextMaxLength = mEditTextMinLength;
        }
    }

    /**
     * Changes visibility only; the key layout and the case state are kept.
     */
    @Override
    public void showKeyboard() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hideKeyboard() {
        setVisibility(View.GONE);
    }

    // ---------------------------------------------- View Overrides -------------------------------------------------

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Passing zeros makes updateKeyboardViewSize use the cached width of the new orientation
        // and keep the last height.
        super.onConfigurationChanged(newConfig);
        updateKeyboardViewSize(0, 0);
    }

    /* require size and position */
    @Override
    public void onDraw(Canvas canvas) {
        // The layout is computed lazily here because getWidth is zero until the view is laid out.
        // The base keyboard is drawn first. The restyle list is then rebuilt from the current
        // keyboard and painted over it, so the restyled keys and the touch key always sit on top.
        if (!mIsDrawKeyboardKeysLayout) calculateKeyboardKeysLayout();
        super.onDraw(canvas);
        mCanvas = canvas;
        updateReDrawKeys();
        reDrawCustomKey(mCanvas);
    }

    /**
     * Records the size so that requestSizeChanged can replay it later.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 记录屏幕相关参数数据
        mLastWidth = w;
        mLastHeight = h;
        mOldWidth = oldw;
        mOldHeight = oldh;
    }

    /**
     * Replays the recorded size straight through onSizeChanged, without a layout pass; it does
     * nothing until both width and height are non-zero.
     */
    public void requestSizeChanged() {
        if (mLastWidth == 0 || mLastHeight == 0) {
            return;
        }
        onSizeChanged(mLastWidth, mLastHeight, mOldWidth, mOldHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // The superclass handles the touch first, so anything it does runs before the sound and
        // haptic callbacks below.
        boolean r = super.onTouchEvent(me);
        int action = me.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Sound and haptics fire on every finger down, whether or not a key is hit.
                performKeyTouchEvent();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 清除最后一次触点
                mTouchKey = null;
                break;
            default:
                break;
        }
        return r;
    }

    @Override
    public void setOnKeyDeletePressListener(OnKeyDeletePressListener listener) {
        this.mOnKeyDeletePressListener = listener;
    }

    @Override
    public void setOnKeyDonePressListener(OnKeyDonePressListener listener) {
        this.mOnKeyDonePressListener = listener;
    }

    @Override
    public void setOnKeyCharPressListener(OnKeyCharPressListener listener) {
        this.mOnKeyCharPressListener = listener;
    }

    @Override
    public void setOnKeyPressHapticFeedbackListener(OnKeyPressHapticFeedbackListener listener) {
        this.mOnKeyPressHapticFeedbackListener = listener;
    }

    @Override
    public void setOnKeyPressPlaySoundEffectListener(OnKeyPressPlaySoundEffectListener listener) {
        this.mOnKeyPressPlaySoundEffectListener = listener;
    }

    /**
     * Recomputes key positions for the new keyboard; while the width is still zero this returns
     * early and onDraw does it later.
     */
    @Override
    public void setKeyboard(ZuiKeyboard keyboard) {
        super.setKeyboard(keyboard);
        calculateKeyboardKeysLayout();
    }

    @Override
    public void onEditTextChanged(CharSequence id) {
    }

    /**
     * Centres the icon in the key at its intrinsic size, offset by the view padding; e.g. a
     * 91-pixel key and a 48-pixel icon leave 21 pixels on each side. The space key, code 32, never
     * gets an icon here.
     */
    private void drawKeyIcon(Canvas canvas, Keyboard.Key key, Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (key.codes[0] == 32) {
            return;
        }
        int borderWidth = (key.width - drawable.getIntrinsicWidth()) / 2;
        int borderHeight = (key.height - drawable.getIntrinsicHeight()) / 2;
        drawable.setBounds(key.x + getPaddingLeft() + borderWidth, key.y + getPaddingTop() + borderHeight, key.x + getPaddingLeft() + borderWidth + drawable.getIntrinsicWidth(), key.y + getPaddingTop() + borderHeight + drawable.getIntrinsicHeight());
        drawable.draw(canvas);
    }

    /**
     * Fills a rounded rectangle one pixel larger than the key on every side, in padded view
     * coordinates, and returns it so the label can be centred in the same box. A colour of
     * INVALID_COLOR falls back to the confirm key colour, and a radius of zero or less falls back
     * to mKeyRadiusCorner.
     */
    private RectF drawKeyBg(Canvas canvas, Keyboard.Key key, int bgColor, float radiusCorner) {
        if (bgColor != INVALID_COLOR) {
            mPaint.setColor(bgColor);
        } else {
            mPaint.setColor(mConfirmKeyBgColor);
        }
        float r = mKeyRadiusCorner;
        if (radiusCorner > 0) {
            r = radiusCorner;
        }
        RectF rect = new RectF(key.x + getPaddingLeft() - 1, key.y + getPaddingTop() - 1, key.x + key.width + getPaddingLeft() + 1, key.y + key.height + getPaddingTop() + 1);
        canvas.drawRoundRect(rect, r, r, mPaint);
        return rect;
    }

    /**
     * Centres the label in rect using the font metrics: with rect top 0 and bottom 100, and
     * metrics top -40 and bottom 10, the baseline is (100 + 0 - 10 + 40) / 2 = 65. It shares
     * mPaint with drawKeyBg, so colour, typeface and size are set again on every call.
     */
    private void drawKeyLabel(Canvas canvas, Keyboard.Key key, RectF rect, int textColor) {
        if (key.label == null) {
            return;
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (textColor != INVALID_COLOR) {
            mPaint.setColor(textColor);
        } else {
            mPaint.setColor(mKeyTextNormalColor);
        }
        mPaint.setTypeface(mKeyFont);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mKeyTextSize);
        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
        int baseline = (int) ((rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(key.label.toString(), rect.centerX(), baseline, mPaint);
    }

    /**
     * Draws the pressed key over everything else. Unset colours fall back to the press background
     * and press text colours, and the CustomKey icon takes precedence over the key's own icon.
     */
    private void drawTouchKey(Canvas canvas) {
        if (mTouchKey != null) {
            RectF rect;
            if (mTouchKey.customKeyBgColor != INVALID_COLOR) {
                rect = drawKeyBg(canvas, mTouchKey.key, mTouchKey.customKeyBgColor, -1);
            } else {
                rect = drawKeyBg(canvas, mTouchKey.key, mKeyPressBgColor, -1);
            }
            if (mTouchKey.key.label != null) {
                if (mTouchKey.customKeyTextColor != INVALID_COLOR) {
                    drawKeyLabel(canvas, mTouchKey.key, rect, mTouchKey.customKeyTextColor);
                } else {
                    drawKeyLabel(canvas, mTouchKey.key, rect, mKeyTextPressColor);
                }
            }
            if (mTouchKey.icon != null) {
                drawKeyIcon(canvas, mTouchKey.key, mTouchKey.icon);
            } else {
                if (mTouchKey.key.icon != null) {
                    drawKeyIcon(canvas, mTouchKey.key, mTouchKey.key.icon);
                }
            }
        }

    }

    /**
     * Returns a typeface loaded from the theme font folder, using the file named after the system
     * font setting. It returns null when the setting is null, empty or "system", or when loading
     * throws; the exception is dropped, so the caller keeps its default face.
     */
    private Typeface getThemeFont() {
        ThemeManager themeMgr = ThemeManager.getInstance(mContext);
        String fontName = themeMgr.getSystemFont();
        String filePath = "";
        if (fontName != null && fontName.length() > 0 && !fontName.equals("system")) {
            filePath = "/data/system/theme/fonts/" + fontName + ".ttf";
        }
        Typeface theFont = null;
        try {
            if (filePath.length() > 0) {
                theFont = Typeface.createFromFile(filePath);
            }
        } catch (Exception e) {
        }

        return theFont;
    }

    /**
     * The order matters. Colours and the gap must be loaded before any layout, and both keyboards
     * must exist before initKeyboardViewStatus shows the letters keyboard.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StandardKeyboardViewX, defStyleAttr, 0);
        mEditTextMinLength = a.getInteger(R.styleable.StandardKeyboardViewX_standard_editTextMinLength, 0);
        mEditTextMaxLength = a.getInteger(R.styleable.StandardKeyboardViewX_standard_editTextMaxLength, Integer.MAX_VALUE);
        a.recycle();
        initConfigValues();
        initKeyboardKeyFont();
        initKeyboardViewLayout();
        initKeyboardViewStatus();
        updateKeyboardViewStatus();
    }

    /**
     * Sets only the x and width of each key on a ten-column grid and leaves y and height as they
     * are. It needs at least 38 keys in row order: indices 0 to 9 for row one, 10 to 19 for row
     * two, 20 to 28 for row three, 29 to 37 for row four, and the rest for row five. The flag is
     * set only on a full run, so the early exit for no keyboard, no keys or zero width leaves
     * onDraw to retry.
     */
    private void calculateKeyboardKeysLayout() {
        if (getKeyboard() == null || getKeyboard().getKeys().size() == 0 || getWidth() == 0) {
            return;
        }
        // 平均值
        int gridWidth = getWidth();
        // Worked example with width 1000 and gap 10: default key (1000 - 90) / 10 = 91, margin
        // (1000 - 910 - 90) / 2 = 0, custom key (1000 - 80 - 637) / 2 = 141, letters-mode space
        // 1000 - 40 - 182 - 282 = 496, symbols-mode space 1000 - 20 - 282 = 698.
        int keyDefaultWidth = (gridWidth - mKeyDefaultGap * (GRID_WIDTH - 1)) / GRID_WIDTH;
        // Half of the rounding remainder becomes the left margin of the full rows, e.g. width 1005
        // with gap 10 gives keys of 91 and a margin of 2.
        int occupyWidth = (gridWidth - keyDefaultWidth * GRID_WIDTH - (GRID_WIDTH - 1) * mKeyDefaultGap) / 2;
        int newGridWidth = gridWidth - occupyWidth * 2;
        // Sized so that seven default keys, two of these wider keys and eight gaps fill row four;
        // the doubled value stands for two such keys in both space widths.
        int letterNumberDeleteWidth = (newGridWidth - 8 * mKeyDefaultGap - 7 * keyDefaultWidth) / 2;
        int letterNumberLeftRightWidth = 2 * letterNumberDeleteWidth;
        // These widths fill the grid when row five holds two default keys, two custom keys, the
        // space key and four gaps in letters mode, or two custom keys, the space key and two gaps
        // in symbols mode.
        int letterNumberSpaceWidth = newGridWidth - mKeyDefaultGap * 4 - keyDefaultWidth * 2 - letterNumberLeftRightWidth;
        int symbolsSpaceWidth = newGridWidth - mKeyDefaultGap * 2 - letterNumberLeftRightWidth;
        // 第一行：通用计算
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        int startX = occupyWidth;
        for (int keyIndex = 0; keyIndex < GRID_WIDTH; keyIndex++) {
            Keyboard.Key key = keys.get(keyIndex);
            int width = keyDefaultWidth;
            key.x = startX;
            key.width = width;
            startX += keyDefaultWidth + mKeyDefaultGap;
        }
        // 第二行：通用计算
        startX = occupyWidth;
        for (int keyIndex = GRID_WIDTH; keyIndex < 2 * GRID_WIDTH; keyIndex++) {
            Keyboard.Key key = keys.get(keyIndex);
            key.x = startX;
            key.width = keyDefaultWidth;
            startX += keyDefaultWidth + mKeyDefaultGap;
        }
        // 第三行，特殊布局
        startX = (gridWidth - keyDefaultWidth * (GRID_WIDTH - 1) - mKeyDefaultGap * (GRID_WIDTH - 2)) / 2;
        // Row three has nine keys and is centred instead of starting at the margin: with width
        // 1000 it starts at (1000 - 819 - 80) / 2 = 50.
        for (int keyIndex = 2 * GRID_WIDTH; keyIndex < 3 * GRID_WIDTH - 1; keyIndex++) {
            Keyboard.Key key = keys.get(keyIndex);
            key.x = startX;
            key.width = keyDefaultWidth;
            startX += keyDefaultWidth + mKeyDefaultGap;
        }
        // 第四行，统一范围计算
        startX = occupyWidth;
        // Rows four and five start at the margin. Keys that isCustomKey reports get the wider
        // width, so mIsLetterNumber must already match the keyboard being laid out.
        for (int keyIndex = 3 * GRID_WIDTH - 1; keyIndex < 4 * GRID_WIDTH - 2; keyIndex++) {
            Keyboard.Key key = keys.get(keyIndex);
            key.x = startX;
            int width;
            if (isCustomKey(key.codes[0])) {
                width = letterNumberDeleteWidth;
                key.width = width;
                startX += width + mKeyDefaultGap;
            } else {
                width = keyDefaultWidth;
                key.width = width;
                startX += width + mKeyDefaultGap;
            }
        }
        // 第四行 end

        // 第五行，统一范围计算
        startX = occupyWidth;
        // Row five runs to the end of the key list, and the space key takes the width for the
        // current mode.
        for (int keyIndex = 4 * GRID_WIDTH - 2; keyIndex < keys.size(); keyIndex++) {
            Keyboard.Key key = keys.get(keyIndex);
            key.x = startX;
            int width;
            if (isCustomKey(key.codes[0])) {
                width = letterNumberDeleteWidth;
                key.width = width;
                startX += width + mKeyDefaultGap;
            } else if (isWhitespaceKey(key.codes[0])) {
                // 数字符号、空格
                if (mIsLetterNumber) {
                    width = letterNumberSpaceWidth;
                    key.width = width;
                    startX += width + mKeyDefaultGap;
                } else {
                    width = symbolsSpaceWidth;
                    key.width = width;
                    startX += width + mKeyDefaultGap;
                }
            } else {
                width = keyDefaultWidth;
                key.width = width;
                startX += width + mKeyDefaultGap;
            }
        }
        mIsDrawKeyboardKeysLayout = true;
    }

    /**
     * Both orientation widths are fixed here from the current display. In portrait the landscape
     * width uses the display height, and in landscape the portrait width does; e.g. a 1080 x 2340
     * portrait display with 24-pixel margins gives 1032 and 2292. Neither width is recomputed
     * later.
     */
    private void initConfigValues() {
        mKeyPressBgColor = mContext.getColor(R.color.standard_keyboard_view_key_press_bg_color);
        mFunctionKeyPressBgColor = mContext.getColor(R.color.standard_keyboard_view_function_key_press_bg_color);
        mCapsLockUpperBgColor = mContext.getColor(R.color.standard_keyboard_view_capslock_key_press_bg_color);
        mFunctionKeyBgColor = mContext.getColor(R.color.standard_keyboard_view_function_key_normal_bg_color);
        mConfirmKeyBgColor = mContext.getColor(R.color.standard_keyboard_view_confirm_key_normal_bg_color);
        mConfirmKeyPressBgColor = mContext.getColor(R.color.standard_keyboard_view_confirm_key_press_bg_color);
        mKeyTextNormalColor = mContext.getColor(R.color.standard_keyboard_view_key_text_normal_color);
        mKeyTextPressColor = mContext.getColor(R.color.standard_keyboard_view_key_text_press_color);
        mConfirmKeyTextColorNormal = mContext.getColor(R.color.standard_keyboard_view_confirm_key_text_normal_color);
        mConfirmKeyTextColorPress = mContext.getColor(R.color.standard_keyboard_view_confirm_key_text_press_color);
        mKeyTextSize = getResources().getDimensionPixelSize(R.dimen.standard_keyboard_view_key_text_size);
        mKeyRadiusCorner = getResources().getDimension(R.dimen.standard_keyboard_view_key_rectangle_radius_corner);
        mDeleteKeyPressBgIcon = mContext.getDrawable(R.drawable.keyboardx_view_keyboard_key_delete_press);
        mCapsLockKeyPressBgIcon = mContext.getDrawable(R.drawable.standard_keyboard_view_keyboard_key_capslock_press);
        mCapsLockKeyNormalBgIcon = mContext.getDrawable(R.drawable.standard_keyboard_view_keyboard_key_caps_lock_normal);
        mCapsLockKeyBgIcon = mContext.getDrawable(R.drawable.standard_keyboard_view_keyboard_key_caps_lock_icon);
        mDeleteKeyBgIcon = mContext.getDrawable(R.drawable.keyboardx_view_keyboard_key_delete_icon);
        mKeyDefaultGap = getResources().getDimensionPixelSize(R.dimen.standard_keyboard_view_keyboard_default_gap);
        // 获得布局相关
        int horizontalMarginLeft = getResources().getDimensionPixelSize(R.dimen.keyboardx_content_standard_layout_margin_start);
        int horizontalMarginRight = getResources().getDimensionPixelSize(R.dimen.keyboardx_content_standard_layout_margin_end);
        mOrientation = getResources().getConfiguration().orientation;
        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        int windowHeight = getResources().getDisplayMetrics().heightPixels;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏的情况
            mLandWidth = windowHeight - horizontalMarginLeft - horizontalMarginRight;
            mPortWidth = windowWidth - horizontalMarginLeft - horizontalMarginRight;
        }
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏的情况
            mLandWidth = windowWidth - horizontalMarginLeft - horizontalMarginRight;
            mPortWidth = windowHeight - horizontalMarginLeft - horizontalMarginRight;
        }
    }

    /**
     * Starts from the normal sans-serif face and switches to the theme font only when that font
     * loads.
     */
    private void initKeyboardKeyFont() {
        // 加载字体
        mKeyFont = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        Typeface theFont = getThemeFont();
        if (theFont != null) {
            mKeyFont = theFont;
        }
    }

    /**
     * Both keyboards are built once and reused; a mode switch only changes which one is set.
     */
    private void initKeyboardViewLayout() {
        mKeyboardLetterNumber = new ZuiKeyboard(mContext, R.xml.standard_keyboard_view_letter_number_key);
        mKeyboardSymbols = new ZuiKeyboard(mContext, R.xml.standard_keyboard_view_symbols_key);
    }

    /**
     * The paint must exist before the first draw. setKeyboard here runs while the width is zero,
     * so the key layout waits for onDraw.
     */
    private void initKeyboardViewStatus() {
        mPaint = new Paint();
        setOnKeyboardActionListener(mOnKeyboardActionListener);
        setKeyboard(mKeyboardLetterNumber);
    }

    /**
     * Codes that get the wider custom width in rows four and five. Letters mode uses delete,
     * shift, mode change and done; symbols mode drops shift and adds code 46.
     */
    private boolean isCustomKey(int primarycode) {
        if (mIsLetterNumber) {
            return (primarycode == Keyboard.KEYCODE_DELETE || primarycode == Keyboard.KEYCODE_SHIFT || primarycode == Keyboard.KEYCODE_MODE_CHANGE || primarycode == Keyboard.KEYCODE_DONE);
        } else {
            return (primarycode == Keyboard.KEYCODE_DELETE || primarycode == Keyboard.KEYCODE_DONE || primarycode == Keyboard.KEYCODE_MODE_CHANGE || primarycode == 46);
        }
    }

    /**
     * A label counts as a letter when its lower-case form is a substring of the alphabet string,
     * e.g. "Q" matches and "1" does not.
     */
    private boolean isLetterKey(String label) {
        return LETTER_KEY_CHAR_WORD_STRING.indexOf(label.toLowerCase()) > -1;
    }

    private boolean isWhitespaceKey(int primaryCode) {
        return primaryCode == 32;
    }

    /**
     * Sends the code as a one-character string, e.g. 97 gives "a". Without a listener the key is
     * dropped, and any exception is logged at info level.
     */
    private void onKeyCharPress(int primaryCode) {
        try {
            String key = Character.toString((char) primaryCode);
            if (mOnKeyCharPressListener != null) {
                mOnKeyCharPressListener.onKeyCharPress(key);
            }
        } catch (Exception e) {
            Log.i(TAG, "onKeyCharPress: get input char happens " + e.getMessage());
        }
    }

    /**
     * A listener that returns true consumes the delete. Otherwise, or when no listener is set, a
     * KEYCODE_DEL key-down event goes to the bound EditText, if one is bound.
     */
    private void onKeyDeletePress() {
        if (mOnKeyDeletePressListener != null) {
            boolean isConsumed = mOnKeyDeletePressListener.onKeyDeletePress();
            if (isConsumed) {
                return;
            }
        }
        if (mBindEditText != null) {
            mBindEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
    }

    /**
     * Only notifies the listener; the keyboard stays visible.
     */
    private void onKeyDonePress() {
        if (mOnKeyDonePressListener != null) {
            this.mOnKeyDonePressListener.onKeyDonePress();
        }
    }

    /**
     * The mode flag is flipped before setKeyboard, because setKeyboard recalculates the layout and
     * both isCustomKey and the space width read the flag. The letters keyboard keeps its rewritten
     * labels, so the case state survives a round trip through symbols.
     */
    private void onModeChangePress() {
        if (mIsLetterNumber) {
            mIsLetterNumber = false;
            setKeyboard(mKeyboardSymbols);
        } else {
            mIsLetterNumber = true;
            setKeyboard(mKeyboardLetterNumber);
        }
        // 刷新布局
        requestSizeChanged();
    }

    /**
     * Builds the touch key from the first key whose primary code matches. Plain keys keep unset
     * colours, so drawTouchKey falls back to the press colours. With no match, the previous touch
     * key stays in place.
     */
    private void onPressKeys(int primaryCode) {
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (int keyIndex = 0; keyIndex < keys.size(); keyIndex++) {
            Keyboard.Key key = keys.get(keyIndex);
            if (key.codes[0] != primaryCode) {
                continue;
            }
            CustomKey customKey = new CustomKey();
            customKey.key = key;
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    customKey.customKeyBgColor = mFunctionKeyPressBgColor;
                    customKey.icon = mDeleteKeyPressBgIcon;
                    break;
                case Keyboard.KEYCODE_SHIFT:
                    customKey.customKeyBgColor = mFunctionKeyPressBgColor;
                    customKey.icon = mCapsLockKeyPressBgIcon;
                    reDrawCapsLock();
                    break;
                case Keyboard.KEYCODE_MODE_CHANGE:
                    customKey.customKeyBgColor = mFunctionKeyPressBgColor;
                    customKey.customKeyTextColor = mKeyTextNormalColor;
                    break;
                case Keyboard.KEYCODE_DONE:
                    customKey.customKeyBgColor = mConfirmKeyPressBgColor;
                    customKey.customKeyTextColor = mConfirmKeyTextColorPress;
                    break;
                default:
                    break;
            }
            setTouchKey(customKey);
            break;
        }
    }

    /**
     * Toggles case by rewriting every letter key of the current keyboard in place. The label case
     * is flipped and the code moves by 32, the gap between ASCII lower and upper case, e.g. 97
     * becomes 65. setKeyboard(mKeyboardLetterNumber) then applies the change and recomputes the
     * layout.
     */
    private void onShiftPress() {
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        if (mIsUpper) {
            mIsUpper = false;
            for (Keyboard.Key key : keys) {
                CharSequence keyLabel = key.label;
                if (keyLabel != null && isLetterKey(keyLabel.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 32;
                } else if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    reDrawCapsLock();
                }
            }
        } else {
            mIsUpper = true;
            for (Keyboard.Key key : keys) {
                CharSequence keyLabel = key.label;
                if (keyLabel != null && isLetterKey(keyLabel.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                } else if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    reDrawCapsLock();
                }
            }
        }
        setKeyboard(mKeyboardLetterNumber);
    }

    /**
     * Sound first, then haptics; each fires only if its listener is set.
     */
    private void performKeyTouchEvent() {
        if (mOnKeyPressPlaySoundEffectListener != null) {
            mOnKeyPressPlaySoundEffectListener.onKeyPressPlaySoundEffect();
        }
        if (mOnKeyPressHapticFeedbackListener != null) {
            mOnKeyPressHapticFeedbackListener.onKeyPressHapticFeedback();
        }
    }

    /**
     * Replaces any shift entries in the restyle list with one that matches mIsUpper, but only
     * while the letters keyboard is shown, then requests a redraw. The next onDraw rebuilds the
     * whole list in updateReDrawKeys.
     */
    private void reDrawCapsLock() {
        if (mReDrawKeys == null) {
            return;
        }
        // 刷新大小写切换按钮样式
        Iterator<CustomKey> it = mReDrawKeys.iterator();
        while (it.hasNext()) {
            CustomKey customKey = it.next();
            if (customKey.key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                it.remove();
            }
        }
        // The shift entry is added back only for the letters keyboard; on symbols the removal
        // alone stands.
        if (!getKeyboard().equals(mKeyboardLetterNumber)) {
            return;
        }
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        CustomKey customKey = new CustomKey();
        for (Keyboard.Key key : keys) {
            if (key.codes[0] != Keyboard.KEYCODE_SHIFT) {
                continue;
            }
            customKey.key = key;
            int bgColor = mFunctionKeyBgColor;
            customKey.icon = mCapsLockKeyNormalBgIcon;
            if (mIsUpper) {
                bgColor = mCapsLockUpperBgColor;
                customKey.icon = mCapsLockKeyPressBgIcon;
            }
            customKey.customKeyBgColor = bgColor;
            mReDrawKeys.add(customKey);
            break;
        }
        invalidate();
    }

    /**
     * Walks the list from the end and paints each entry's background, label and icon, then draws
     * the touch key last. An entry with the same code as the touch key is skipped, so the pressed
     * style is not painted twice. A shift entry is skipped if its key is not in the keyboard
     * shown.
     */
    private void reDrawCustomKey(Canvas canvas) {
        if (mReDrawKeys == null) {
            return;
        }
        if (mReDrawKeys.size() <= 0) {
            return;
        }
        for (int keyIndex = mReDrawKeys.size() - 1; keyIndex >= 0; keyIndex--) {
            // 优先绘制键盘标识按钮
            CustomKey customKey = mReDrawKeys.get(keyIndex);
            if (mTouchKey != null && customKey.key.codes[0] == mTouchKey.key.codes[0]) {
                // 不绘制，稍后点击按钮覆盖
                continue;
            }
            if (customKey.key.codes[0] == Keyboard.KEYCODE_SHIFT && !getKeyboard().getKeys().contains(customKey.key)) {
                continue;
            }
            RectF rect;
            if (customKey.customKeyBgColor != INVALID_COLOR) {
                rect = drawKeyBg(canvas, customKey.key, customKey.customKeyBgColor, -1);
            } else {
                rect = drawKeyBg(canvas, customKey.key, INVALID_COLOR, -1);
            }
            if (customKey.key.label != null) {
                if (customKey.customKeyTextColor != INVALID_COLOR) {
                    drawKeyLabel(canvas, customKey.key, rect, customKey.customKeyTextColor);
                } else {
                    drawKeyLabel(canvas, customKey.key, rect, INVALID_COLOR);
                }
            }
            // 大写亮按钮显示
            if (customKey.icon != null) {
                drawKeyIcon(canvas, customKey.key, customKey.icon);
            } else {
                if (customKey.key.icon != null) {
                    drawKeyIcon(canvas, customKey.key, customKey.key.icon);
                }
            }
        }
        drawTouchKey(canvas);
    }

    private void setTouchKey(CustomKey touchKey) {
        this.mTouchKey = touchKey;
    }

    /**
     * Rebuilt on every draw from the current keyboard. Done, shift, delete and mode-change keys
     * get their resting colours and icons, and shift is styled by mIsUpper. All other keys are
     * left to the base drawing.
     */
    private void updateReDrawKeys() {
        if (mReDrawKeys == null) {
            mReDrawKeys = new ArrayList<>();
        } else {
            mReDrawKeys.clear();
        }
        // 初始化大写按钮状态等
        if (getKeyboard() == null) {
            return;
        }
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (int keyIndex = 0; keyIndex < keys.size(); keyIndex++) {
            Keyboard.Key key = keys.get(keyIndex);
            switch (key.codes[0]) {
                // 确认 Done
                case Keyboard.KEYCODE_DONE: {
                    CustomKey customKey = new CustomKey();
                    customKey.key = key;
                    customKey.customKeyBgColor = mConfirmKeyBgColor;
                    customKey.customKeyTextColor = mConfirmKeyTextColorNormal;
                    mReDrawKeys.add(customKey);
                    break;
                }
                // Shift Lock 大小写切换按钮
                case Keyboard.KEYCODE_SHIFT: {
                    CustomKey customKey = new CustomKey();
                    customKey.key = key;
                    if (mIsUpper) {
                        customKey.customKeyBgColor = mCapsLockUpperBgColor;
                        customKey.icon = mCapsLockKeyPressBgIcon;
                    } else {
                        customKey.customKeyBgColor = mFunctionKeyBgColor;
                        customKey.icon = mCapsLockKeyBgIcon;
                    }
                    mReDrawKeys.add(customKey);
                    break;
                }
                // 删除键
                case Keyboard.KEYCODE_DELETE: {
                    CustomKey customKey = new CustomKey();
                    customKey.key = key;
                    customKey.customKeyBgColor = mFunctionKeyBgColor;
                    customKey.icon = mDeleteKeyBgIcon;
                    mReDrawKeys.add(customKey);
                    break;
                }
                // 数字符号切换
                case Keyboard.KEYCODE_MODE_CHANGE: {
                    CustomKey customKey = new CustomKey();
                    customKey.key = key;
                    customKey.customKeyTextColor = mKeyTextNormalColor;
                    customKey.customKeyBgColor = mFunctionKeyBgColor;
                    mReDrawKeys.add(customKey);
                    break;
                }
            }
        }
    }

    /**
     * Style override paired with the key it draws. Colours left at INVALID_COLOR and a null icon
     * make the drawing code use its fallbacks.
     */
    static class CustomKey {
        public Keyboard.Key key;
        public int customKeyBgColor = INVALID_COLOR;
        public int customKeyTextColor = INVALID_COLOR;
        public Drawable icon;
        public Typeface font;

        public CustomKey() {
        }
    }
}
