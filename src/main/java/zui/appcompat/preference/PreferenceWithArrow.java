/*
 * A preference row whose title width, layout and widget frame are adjusted at bind time.
 * Construction stores title width limits for landscape or portrait in static fields and sets the
 * default layouts. onBindViewHolder applies the stored widget visibility, a width limit chosen by
 * whether the icon is visible, PreferenceBase paddings and any saved background. The background
 * and widget-visibility setters store their value so the next bind reapplies it, and they touch
 * the view directly only once a row has been bound.
 */
package zui.appcompat.preference;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.preference.PreferenceViewHolder;

import zui.platform.R;
import zui.util.PreferenceBase;

public class PreferenceWithArrow extends Preference {

    public static int LOCATION_RIGHT=0;
    public static int LOCATION_BOTTOM=1;

    /**
     * Defaults to 0, which is View.VISIBLE, so the widget frame shows until set otherwise.
     */
    private int mWidgetVisibility;
    private View mRootView;
    private View mWidgetFrame;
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

    private int mSummaryLocation;
    /**
     * Static, so each constructed instance overwrites the limits every instance uses on its next
     * bind.
     */
    private static int TITLE_MAX_LENGTH;
    private static int TITLE_WITH_ICON_MAX_LENGHT;

    public PreferenceWithArrow(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs,defStyleAttr,defStyleRes);
    }

    public PreferenceWithArrow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs,defStyle,0);
    }

    public PreferenceWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0, 0);
    }

    public PreferenceWithArrow(Context context) {
        super(context);
        init(context,null , 0, 0);
    }

    /**
     * Landscape counts as horizontal only outside multi-window mode. Only an Activity context can
     * be checked for that; other contexts use orientation alone.
     */
    private boolean isHorzontal(Context context) {
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        boolean bRet = (ori == Configuration.ORIENTATION_LANDSCAPE);

        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            bRet = bRet && (!activity.isInMultiWindowMode());
        }

        return bRet;
    }

    public int getSummaryLocation() {
        return mSummaryLocation;
    }

    public int getWidgetVisibility() {
        return mWidgetVisibility;
    }

    /**
     * Called by every constructor. Calling it again re-reads the width limits and resets both
     * layout resources to the right-summary defaults.
     */
    public void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (isHorzontal(context)) {
            TITLE_MAX_LENGTH = context.getResources().getDimensionPixelSize(R.dimen.preference_title_maxWidth_horizontal);
            TITLE_WITH_ICON_MAX_LENGHT = context.getResources().getDimensionPixelSize(R.dimen.preference_title_maxWidth_with_icon_horizontal);
        } else {
            TITLE_MAX_LENGTH = context.getResources().getDimensionPixelSize(R.dimen.preference_title_maxWidth);
            TITLE_WITH_ICON_MAX_LENGHT = context.getResources().getDimensionPixelSize(R.dimen.preference_title_maxWidth_with_icon);
        }

        setLayoutResource(R.layout.zui_preference_label_appcompat);
        setWidgetLayoutResource(R.layout.preference_widget_forward);
        mBase.init(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // This holder's views already exist, so the layout resource set here only affects rows
        // inflated later. It keeps the resource in line with mSummaryLocation.
        if (mSummaryLocation == LOCATION_RIGHT) {
            setLayoutResource(R.layout.zui_preference_label_appcompat);
        } else {
            setLayoutResource(R.layout.preference_appcompat_zui);
        }
        setWidgetLayoutResource(R.layout.preference_widget_forward);
        mWidgetFrame = holder.findViewById(android.R.id.widget_frame);
        if (mWidgetFrame != null) {
            mWidgetFrame.setVisibility(mWidgetVisibility);
        }

        View titleView = holder.findViewById(android.R.id.title);
        if (titleView != null) {
            View i = holder.findViewById(android.R.id.icon);
            // 根据是否包含图标，设置题目的最大显示长度
            int maxWigth = (i != null && i.getVisibility() == View.VISIBLE) ?
                    TITLE_WITH_ICON_MAX_LENGHT:TITLE_MAX_LENGTH;
            if (titleView instanceof AppCompatTextView) {
                ((AppCompatTextView) titleView).setMaxWidth(maxWigth);
            } else if (titleView instanceof TextView) {
                ((TextView) titleView).setMaxWidth(maxWigth);
            }

        }

        // The bound row is kept so later setBackGround and setActivated calls can reach it.
        mRootView = holder.itemView;
        mBase.adjustPaddings(mRootView);
        if (mBgDrawable != null && mRootView != null) {
            mRootView.setBackground(mBgDrawable);
        }
    }


    public void setWidgetVisibility(int visibility) {
        mWidgetVisibility = visibility;
        if (mWidgetFrame != null) {
            mWidgetFrame.setVisibility(visibility);
        }
    }

    /**
     * Only chooses the layout for the next inflation; a row already bound keeps its layout.
     */
    public void setSummaryLocation(int location) {
        mSummaryLocation = location;
        if (mSummaryLocation == LOCATION_RIGHT) {
            setLayoutResource(R.layout.zui_preference_label_appcompat);
        } else {
            setLayoutResource(R.layout.preference_appcompat_zui);
        }
    }

    @Override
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
    @Override
    public void setPreferencePadding(int paddingLeft, int paddingRight) {
        mBase.setPreferencePadding(paddingLeft, paddingRight);
    }

    /**
     * 设置选中状态。 这个地方需要将cardstyle 发给 PreferenceBase:setActivated 函数
     */
    @Override
    public void setActivated(boolean activated) {
        boolean isGroupCardStyle = false;

        // Card style comes only from a parent PreferenceCategory; any other parent, or none,
        // counts as not card style.
        if (getParent() instanceof PreferenceCategory) {
            isGroupCardStyle = ((PreferenceCategory)(getParent())).isCardStyle();
        }

        mBase.setActivated(mRootView, activated, isGroupCardStyle);
    }
}
