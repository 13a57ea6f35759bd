/*
 * A two-state preference shown with a radio-button row layout. Binding copies isChecked onto the
 * Checkable view with id button1, applies PreferenceBase paddings and reapplies any stored
 * background. setActivated passes the bound row and the parent category's card style to
 * PreferenceBase.
 */
package zui.appcompat.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.TwoStatePreference;

import zui.platform.R;
import zui.util.PreferenceBase;

public class RadioButtonPreference extends TwoStatePreference {

    private View mRootView;
    private Drawable mBgDrawable;
    /**
     * Helper for paddings and activation. Its refresh callback calls notifyChanged so the row is
     * bound again.
     */
    private PreferenceBase mBase = new PreferenceBase(new PreferenceBase.PreferenceCallback() {
        @Override
        public void refreshSelf() {
            notifyChanged();
        }
    });

    public RadioButtonPreference(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public RadioButtonPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs,defStyle,0);
    }

    public RadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs, 0 ,0);
    }

    public RadioButtonPreference(Context context) {
        super(context);
        init(context,null,0,0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setLayoutResource(R.layout.preference_appcompat_radiobutton_zui);
        mBase.init(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        if (holder != null) {
            mRootView = holder.itemView;
            if (mRootView != null) {
                // A missing or non-Checkable button1 view is skipped, and the checked state is not
                // shown on it.
                View w=mRootView.findViewById(android.R.id.button1);
                if (w != null && w instanceof Checkable) {
                    ((Checkable)w).setChecked(isChecked());
                }
            }
        }

        // Runs even without a holder; mRootView then keeps the row from the previous bind.
        mBase.adjustPaddings(mRootView);
        if (mBgDrawable != null && mRootView != null) {
            mRootView.setBackground(mBgDrawable);
        }
    }

    /**
     * The drawable is kept so each later bind puts it back. A null drawable is stored but does not
     * clear an existing background.
     */
    public void setBackGround(Drawable background) {
        mBgDrawable = background;
        if (mRootView != null && background != null) {
            mRootView.setBackground(mBgDrawable);
        }
    }

    /**
     * 设置ITEM的左右轴间距
     *
     * @param paddingLeft 左边间距
     * @param paddingRight 右边间距
     */
    public void setPreferencePadding(int paddingLeft, int paddingRight) {
        mBase.setPreferencePadding(paddingLeft, paddingRight);
    }

    /**
     * 设置选中状态。 这个地方需要将cardstyle 发给 PreferenceBase:setActivated 函数
     */
    public void setActivated(boolean activated) {
        boolean isGroupCardStyle = false;

        // Card style comes only from a parent PreferenceCategory; otherwise it is false.
        if (getParent() instanceof PreferenceCategory) {
            isGroupCardStyle = ((PreferenceCategory)(getParent())).isCardStyle();
        }

        mBase.setActivated(mRootView, activated, isGroupCardStyle);
    }
}
