/*
 * Stand-in for the vendor UI platform's zui.appcompat.preference.Preference: the AndroidX Preference
 * with a row background, row paddings and an activated state.
 */
package zui.appcompat.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import zui.util.PreferenceBase;

public class Preference extends androidx.preference.Preference {
    private final PreferenceBase mBase = new PreferenceBase(this::notifyChanged);
    private Drawable mBackground;
    private View mItemView;

    public Preference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mItemView = holder.itemView;
        mBase.adjustPaddings(mItemView);
        if (mBackground != null) {
            mItemView.setBackground(mBackground);
        }
    }

    public void setBackGround(Drawable background) {
        mBackground = background;
        notifyChanged();
    }

    public void setPreferencePadding(int paddingLeft, int paddingRight) {
        mBase.setPreferencePadding(paddingLeft, paddingRight);
    }

    public void setActivated(boolean activated) {
        mBase.setActivated(mItemView, activated, false);
    }
}
