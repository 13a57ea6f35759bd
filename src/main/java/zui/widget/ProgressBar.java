/*
 * Extends the platform ProgressBar with a "size" attribute of small, normal or large, defaulting
 * to normal. Each constructor calls the superclass and then init, which reads the attribute. Only
 * when CommonUtils.isLegionStyleProduct() is true does init replace the indeterminate drawable and
 * pin the min and max width and height to size-specific dimensions. Those four setters are invoked
 * by name through reflection on android.widget.ProgressBar, and failures are printed and
 * swallowed, so the bar keeps its styled size if a call fails.
 */
package zui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import zui.platform.R;
import zui.util.CommonUtils;

/**
 * ProgressBar view.
 * <p> The following code sample is a usage.
 * <pre>
 *          &lt;zui.widget.ProgressBar
 *              xmlns:zui="http://schemas.android.com/apk/res-auto"
 *              style="?android:attr/progressBarStyle"
 *              zui:size="small" />
 *          &lt;zui.widget.ProgressBar
 *              xmlns:zui="http://schemas.android.com/apk/res-auto"
 *              style="?android:attr/progressBarStyle"
 *              zui:size="normal" />
 *          &lt;zui.widget.ProgressBar
 *              xmlns:zui="http://schemas.android.com/apk/res-auto"
 *              style="?android:attr/progressBarStyle"
 *              zui:size="large" />
 *      </pre>
 *
 * There are three sizes of progressBars—small, normal, and large,
 * default: normal. You can set the size value using {attr}size of {@link R.styleable#ProgressBar}.
 *
 * Also see {@link R.styleable#ProgressBar_size}.
 */
public class ProgressBar extends android.widget.ProgressBar {

    private static final String SMALL_SIZE = "small";
    private static final String NORMAL_SIZE = "normal";
    private static final String LARGE_SIZE = "large";

    public ProgressBar(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    /**
     * Widget_Zui_ProgressBar goes to init as the default style for reading size, not to the
     * superclass; the shorter constructors pass 0.
     */
    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, R.style.Widget_Zui_ProgressBar);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void callMethod(Class<?> parentClass, String methodName, int parameter) {
        try {
            // getMethod finds only public methods, including inherited ones, and the method is
            // invoked on this with the one int argument.
            Method setMinWidth = parentClass.getMethod(methodName, int.class);
            setMinWidth.setAccessible(true);
            setMinWidth.invoke(this, parameter);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // obtain the size attribute
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar, defStyleAttr,
                defStyleRes);
        String size = a.getString(R.styleable.ProgressBar_size);
        // A missing attribute is treated as normal.
        if (size == null) {
            size = NORMAL_SIZE;
        }
        a.recycle();


        if (CommonUtils.isLegionStyleProduct()) {
            setIndeterminateDrawable(context.getDrawable(R.drawable.progressbar_loading_zui_legion));
            // Any other value, e.g. "medium", matches no branch, so only the drawable changes and
            // the size is left alone.
            if (SMALL_SIZE.equals(size)) {
                int widthSmall = getResources().getDimensionPixelSize(R.dimen.progress_bar_min_width_small_legion);
                int heightSmall = getResources().getDimensionPixelSize(R.dimen.progress_bar_min_height_small_legion);
                // Width is passed as both min and max, and height likewise, so the bar gets one
                // fixed size.
                setHeightAndWidth(widthSmall, widthSmall, heightSmall, heightSmall);
            } else if (LARGE_SIZE.equals(size)) {
                int widthLarge = getResources().getDimensionPixelSize(R.dimen.progress_bar_min_width_large_legion);
                int heightLarge = getResources().getDimensionPixelSize(R.dimen.progress_bar_min_height_large_legion);
                setHeightAndWidth(widthLarge, widthLarge, heightLarge, heightLarge);
            } else if (NORMAL_SIZE.equals(size)) {
                int widthMid = getResources().getDimensionPixelSize(R.dimen.progress_bar_min_width_mid_legion);
                int heightMid = getResources().getDimensionPixelSize(R.dimen.progress_bar_min_height_mid_legion);
                setHeightAndWidth(widthMid, widthMid, heightMid, heightMid);
            }

        }
    }

    private void setHeightAndWidth(int minWidth, int maxWidth, int minHeight, int maxHeight) {
        try {
            // The lookup is on the framework class by name; if it fails, no setter is called.
            Class<?> parentClass = Class.forName("android.widget.ProgressBar");
            callMethod(parentClass, "setMinWidth", minWidth);
            callMethod(parentClass, "setMaxWidth", maxWidth);
            callMethod(parentClass, "setMinHeight", minHeight);
            callMethod(parentClass, "setMaxHeight", maxHeight);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
