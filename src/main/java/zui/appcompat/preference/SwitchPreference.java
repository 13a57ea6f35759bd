/*
 * A switch preference using its own row and switch widget layouts. Each bind zeroes the hidden
 * icon's end margin, caches the bound switch view, applies PreferenceBase paddings and the stored
 * background. When accessibility is enabled, it also gives the title an accessibility delegate.
 * Both setChecked overloads may call setForceVibration(true) on the cached switch before the usual
 * checked-state update, and that switch exists only after a first bind.
 */
package zui.appcompat.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import androidx.preference.PreferenceViewHolder;

import zui.platform.R;
import zui.util.CommonUtils;
import zui.util.PreferenceBase;
import zui.widget.Switch;

public class SwitchPreference extends androidx.preference.SwitchPreference {

    private Switch mSwitch;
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

    public SwitchPreference(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs,defStyleAttr,defStyleRes);
    }

    public SwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs,defStyle,0);
    }

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0, 0);
    }

    public SwitchPreference(Context context) {
        super(context);
        init(context,null , 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setLayoutResource(R.layout.preference_appcompat_zui);
        setWidgetLayoutResource(R.layout.preference_widget_switch_zui);
        mBase.init(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        //没图标时
        View g = holder.findViewById(android.R.id.icon);
        if (g!=null && g.getVisibility() != View.VISIBLE){
            // The cast requires the icon to carry LinearLayout parameters, otherwise it throws.
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)g.getLayoutParams();
            p.setMarginEnd(0);
            g.setLayoutParams(p);
        }

        mRootView = holder.itemView;
        if (mRootView != null) {
            View w=mRootView.findViewById(android.R.id.switch_widget);
            // Only a Switch from zui.widget is cached; any other view leaves the earlier reference
            // in place.
            if (w != null && w instanceof Switch) {
                mSwitch = (Switch)w;
            }
        }

        mBase.adjustPaddings(mRootView);
        if (mBgDrawable != null && mRootView != null) {
            mRootView.setBackground(mBgDrawable);
        }

        //适配 无障碍 讲义
        if (CommonUtils.isAccessibilityEnabled(getContext())) {
            View titleView = holder.findViewById(android.R.id.title);
            if (titleView != null) {
                titleView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // Reports the title as a collection of 0 rows and 1 column, not
                        // hierarchical, with selection mode 0, meaning none.
                        info.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(0, 1, false, 0));
                    }
                });
            }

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
     * force true calls setForceVibration(true) on the cached switch; false leaves that setting as
     * it was.
     */
    public void setChecked(boolean checked, boolean force) {
        if (mSwitch != null && force) {
            mSwitch.setForceVibration(true);
        }
        super.setChecked(checked);
    }

    /**
     * 设置选中状态。 这个地方需要将cardstyle 发给 PreferenceBase:setActivated 函数
     */
    public void setActivated(boolean activated) {
        boolean isGroupCardStyle = false;

        // Card style comes only from a parent PreferenceCategory; otherwise it is false.
        if (getParent() instanceof  PreferenceCategory) {
            isGroupCardStyle = ((PreferenceCategory)(getParent())).isCardStyle();
        }

        mBase.setActivated(mRootView, activated, isGroupCardStyle);
    }

    /**
     * Unlike the two-argument form, this requests forced vibration on every call once a switch is
     * cached. That includes calls the androidx base makes when the row is clicked.
     */
    @Override
    public void setChecked(boolean checked) {
        if (mSwitch != null) {
            mSwitch.setForceVibration(true);
        }
        super.setChecked(checked);
    }
}
