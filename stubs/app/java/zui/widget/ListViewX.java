/*
 * Stand-in for the vendor UI platform's zui.widget.ListViewX: the platform's ListView with an edit
 * mode. In edit mode the rows are checked by taps (multiple choice) and a ListViewXEditBar (cancel,
 * selected count, select all) stands over the list; the listener hears each step.
 */
package zui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import zui.platform.R;

public class ListViewX extends ListView {

    public interface OnEditModeStateListener {
        void onPrepareEditMode(ListView view, boolean[] mask);

        void prepareCustomizedTitle(ListView view, View title);

        void onExitEditMode(ListView view, boolean[] mask);

        void onItemCheckedChanged(ListView view, int position, long id, boolean checked);

        void onMultiItemCheckedChanged(ListView view, boolean[] mask);

        String getCustomizedTitle(ListView view, int count);
    }

    private OnEditModeStateListener mListener;
    private ListViewXEditBar mEditBar;
    private boolean mEditMode;
    private int mListItemMode;

    public ListViewX(Context context) {
        super(context);
    }

    public ListViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnEditModeStateListener(OnEditModeStateListener listener) {
        mListener = listener;
    }

    /** The vendor's row style flags; the stand-in draws the rows as the adapter makes them. */
    public void setListItemMode(int mode) {
        mListItemMode = mode;
    }

    public void startEditMode() {
        if (mEditMode) {
            return;
        }
        mEditMode = true;
        clearChoices();
        setChoiceMode(CHOICE_MODE_MULTIPLE);
        if (mEditBar == null) {
            mEditBar = new ListViewXEditBar(this, R.layout.listview_x_edit_bar);
        }
        if (mListener != null) {
            mListener.onPrepareEditMode(this, checkedMask());
            mListener.prepareCustomizedTitle(this, mEditBar.getView());
        }
        mEditBar.updateTitle(0);
        if (getWindowToken() != null) {
            mEditBar.show();
        }
        invalidateViews();
    }

    public void stopEditMode() {
        if (!mEditMode) {
            return;
        }
        boolean[] mask = checkedMask();
        mEditMode = false;
        clearChoices();
        setChoiceMode(CHOICE_MODE_NONE);
        if (mEditBar != null) {
            mEditBar.close();
        }
        if (mListener != null) {
            mListener.onExitEditMode(this, mask);
        }
        invalidateViews();
    }

    void closeEditScreen() {
        stopEditMode();
    }

    void selectAllListItem(boolean select) {
        for (int i = getHeaderViewsCount(); i < getCount() - getFooterViewsCount(); i++) {
            setItemChecked(i, select);
        }
        if (mListener != null) {
            mListener.onMultiItemCheckedChanged(this, checkedMask());
        }
        mEditBar.updateTitle(getCheckedItemCount());
    }

    String getEditModeCustomizedTitle(int count) {
        return mListener != null ? mListener.getCustomizedTitle(this, count) : null;
    }

    ColorStateList getCustomizedLeftTextColor() {
        return null;
    }

    ColorStateList getCustomizedRightTextColor() {
        return null;
    }

    int getExtraTitlePaddingStartInEditMode() {
        return 0;
    }

    int getExtraTitlePaddingEndInEditMode() {
        return 0;
    }

    boolean isHorizonTheme() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        if (mEditMode) {
            if (mListener != null) {
                mListener.onItemCheckedChanged(this, position, id, isItemChecked(position));
            }
            mEditBar.updateTitle(getCheckedItemCount());
        }
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mEditBar != null) {
            mEditBar.close();
        }
        super.onDetachedFromWindow();
    }

    private boolean[] checkedMask() {
        boolean[] mask = new boolean[getCount()];
        for (int i = 0; i < mask.length; i++) {
            mask[i] = isItemChecked(i);
        }
        return mask;
    }
}
