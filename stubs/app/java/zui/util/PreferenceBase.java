/*
 * Stand-in for the vendor UI platform's zui.util.PreferenceBase: the row paddings and the activated
 * state that the zui preferences share.
 */
package zui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PreferenceBase {

    public interface PreferenceCallback {
        void refreshSelf();
    }

    private final PreferenceCallback mCallback;
    private int mPaddingStart = -1;
    private int mPaddingEnd = -1;

    public PreferenceBase(PreferenceCallback callback) {
        mCallback = callback;
    }

    /** The stand-in has no attributes of its own: the rows keep their layout's paddings until set. */
    public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public void setPreferencePadding(int paddingStart, int paddingEnd) {
        mPaddingStart = paddingStart;
        mPaddingEnd = paddingEnd;
        mCallback.refreshSelf();
    }

    public void adjustPaddings(View view) {
        if (view == null || (mPaddingStart < 0 && mPaddingEnd < 0)) {
            return;
        }
        view.setPaddingRelative(mPaddingStart >= 0 ? mPaddingStart : view.getPaddingStart(),
                view.getPaddingTop(), mPaddingEnd >= 0 ? mPaddingEnd : view.getPaddingEnd(),
                view.getPaddingBottom());
    }

    /** Card-styled groups look the same in the stand-in: only the row's activated state is set. */
    public void setActivated(View view, boolean activated, boolean isGroupCardStyle) {
        if (view != null) {
            view.setActivated(activated);
        }
    }
}
