/*
 * Shows the edit-mode title bar of a ListViewX in a PopupWindow placed just above the list, with a
 * cancel button, a title that reports how many items are selected, and a select-all toggle. The
 * constructor inflates the given layout and wires cancel to the list's closeEditScreen and the
 * toggle to selectAllListItem. It also sizes the popup to the display width and the theme's action
 * bar height. updateTitle takes a selection count, rewrites the title and recomputes mAllSelectd,
 * which decides both the toggle's label and what the next toggle click asks for. show, refresh and
 * close only place, resize or dismiss that one popup.
 */
package zui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import zui.platform.R;

public class ListViewXEditBar {

	private static final String TAG = "ListViewXEditBar";
	private static final boolean DEBUG = false;
	private Context mContext;
	private View mContainerView;
	private ImageView mCancel;
	private TextView mSelectAll;
	private TextView mTitle;
	private View mDivider;
	private ListViewX mListView;

	private PopupWindow mPopWin = null;

	/** Whether all items are selected */
	private boolean mAllSelectd = true;

	/**
	 * Toggle label used while not every item is selected; read from resources once in the
	 * constructor.
	 */
	private final String SELECT_ALL;

	/**
	 * Toggle label used while every item is selected.
	 */
	private final String UNSELECT_ALL;

	/** to indicate the left and top of {@link ListViewX} in window */
	private int[] mOffset = { 0, 0 };

	/**
	 * Copied from the list's isHorizonTheme; when true, screenLayout switches the title to the
	 * horizontal toolbar text size.
	 */
	private boolean mIsHorizon;

	/**
	 * Popup height in pixels; show() also places the popup this many pixels above the list's top
	 * edge.
	 */
	private int mTitlebarHeight;

	/**
	 * The parent is cast to ListViewX, so passing any other ListView throws ClassCastException.
	 */
	public ListViewXEditBar(ListView parent, int resId) {
		mListView = (ListViewX) parent;
		mContext = mListView.getContext();
		// The list is passed only so the layout params resolve; the view is not attached and
		// becomes the popup's content below.
		View v = LayoutInflater.from(mContext).inflate(resId, mListView, false);
		mContainerView = v.findViewById(R.id.parentPanel);
		mCancel = v.findViewById(R.id.listviewx_cancel);
		setLeftTextColor(mListView.getCustomizedLeftTextColor());
		mSelectAll = v.findViewById(R.id.listviewx_select_all);
		setRightTextColor(mListView.getCustomizedRightTextColor());
		mTitle = v.findViewById(R.id.listviewx_edit_title);
		updateTitle(0);
		mDivider = v.findViewById(R.id.listviewx_edit_bar_divider);
		int extraPaddingStart = mListView.getExtraTitlePaddingStartInEditMode();
		int extraPaddingEnd = mListView.getExtraTitlePaddingEndInEditMode();
		// Only a side with a positive extra value is replaced; the other keeps the layout's
		// padding, e.g. start 24 and end 0 gives start 24 and the original end.
		if (extraPaddingStart > 0 || extraPaddingEnd > 0) {
			mContainerView.setPadding(
					(extraPaddingStart > 0 ? extraPaddingStart
							: mContainerView.getPaddingStart()),
					mContainerView.getPaddingTop(),
					(extraPaddingEnd > 0 ? extraPaddingEnd
							: mContainerView.getPaddingEnd()),
					mContainerView.getPaddingBottom());
		}
		SELECT_ALL = mContext.getResources().getString(
				R.string.listview_x_title_select_all);
		UNSELECT_ALL = mContext.getResources().getString(
				R.string.listview_x_title_unselect_all);

		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListView.closeEditScreen();
			}
		});
		mSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSelectAll();
			}
		});

		mIsHorizon = mListView.isHorizonTheme();
		// title bar's default height
		TypedValue tv = new TypedValue();
		mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv,
				true);
		// getDimension converts the resolved action bar size to pixels and the cast truncates,
		// e.g. 56dp at density 2.75 is 154.0, giving 154.
		mTitlebarHeight = (int) tv.getDimension(mContext.getResources()
				.getDisplayMetrics());
		mPopWin = new PopupWindow(v);

		screenLayout();
	}

	/**
	 * Asks for the opposite of the current state: when all are selected it passes false to clear
	 * them, otherwise true. mAllSelectd itself changes only in updateTitle.
	 */
	private void onSelectAll() {
		mListView.selectAllListItem(!mAllSelectd);
	}

	/**
	 * Width comes from the default display, not the list, and is reapplied on each show so it
	 * follows rotation.
	 */
	private void screenLayout() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(outMetrics);
		mPopWin.setWidth(outMetrics.widthPixels);
		mPopWin.setHeight(mTitlebarHeight);
		if (mIsHorizon && mTitle != null) {
			mTitle.setTextSize(
					TypedValue.COMPLEX_UNIT_PX,
					mContext.getResources().getDimensionPixelSize(
							R.dimen.text_size_title_zui_toolbar_horizontal));
		}
	}

	private void updateSelectAllText() {
		// The label names the action the next click will perform.
		if (mAllSelectd) {
			mSelectAll.setText(UNSELECT_ALL);
		} else {
			mSelectAll.setText(SELECT_ALL);
		}
	}

	/**
	 * Hide {@link ListViewXEditBar}
	 */
	public void close() {
		mPopWin.dismiss();
	}

	/**
	 * Get {@link ListViewXEditBar} title button
	 * 
	 * @return left, right, title and title divider view
	 */
	public View getView() {
		return mContainerView;
	}

	/**
	 * Update the popup size to the current display width
	 */
	public void refresh() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(outMetrics);
		// Resizes an already showing popup in place; its position is left unchanged.
		mPopWin.update(outMetrics.widthPixels, mTitlebarHeight);
	}

	/**
	 * Besides the background, resets the title colour, toggle colours and cancel icon to fixed
	 * resources, replacing any colours set through setRightTextColor.
	 */
	public void setEditBarBackground(int color) {
		if (mContainerView != null) {
			if (mTitle != null) {
				mTitle.setTextColor(mContext.getResources().getColor(
						R.color.primary_colorab_text_default_zui));
			}
			if (mSelectAll != null) {
				mSelectAll
				.setTextColor(mContext
						.getResources()
						.getColorStateList(
								R.color.listview_x_color_edit_title_option_text_zui));
			}
			if (mCancel != null) {
				mCancel.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.ic_color_clear_zui));
			}
			mContainerView.setBackgroundColor(color);
		}
	}

	/**
	 * Set the enabled state of this view
	 */
	public void setLeftButtonEnabled(boolean enabled) {
		if (mCancel != null) {
			mCancel.setEnabled(enabled);
		}
	}

	/**
	 * Set the enabled state of this view
	 */
	public void setRightButtonEnabled(boolean enabled) {
		if (mSelectAll != null) {
			mSelectAll.setEnabled(enabled);
		}
	}

	/**
	 * The left button color is not customizable; the given colors are ignored
	 */
	public void setLeftTextColor(ColorStateList colors) {
	}

	public void setRightTextColor(ColorStateList colors) {
		// A null colour list is ignored and the current colours stay.
		if (mSelectAll != null && colors != null) {
			mSelectAll.setTextColor(colors);
		}
	}


	public void show() {
		// Fills mOffset with the list's left and top in window coordinates.
		mListView.getLocationInWindow(mOffset);
		screenLayout();
		// The popup's bottom edge meets the list's top: a list top of 300 and height 154 gives y
		// 146.
		mPopWin.showAtLocation(mListView, Gravity.TOP, 0, mOffset[1]
				- mTitlebarHeight);
	}

	/**
	 * Show {@link ListViewXEditBar}
	 * 
	 */
	public void show(int x, int y) {
		// Uses the caller's offsets as given; mOffset is not updated.
		screenLayout();
		mPopWin.showAtLocation(mListView, Gravity.TOP, x, y);
	}

	/**
	 * Show or hide the divider below the {@link ListViewX}'s title
	 * 
	 * @param showing
	 *            show or hide the divider
	 */
	public void showDivider(boolean showing) {
		if (mDivider != null) {
			mDivider.setVisibility(showing ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Update({@link ListViewX} title, show how many items selected)
	 * 
	 * @param num
	 *            items selected count
	 */
	public void updateTitle(int num) {
		String customizedTitle = mListView.getEditModeCustomizedTitle(num);
		// A title from the list takes precedence; only null falls back to the plural, single or
		// none strings.
		if (customizedTitle == null) {
			if (num > 1) {
				customizedTitle = mContext.getResources().getString(
						R.string.listview_x_title_items_selected, num);
			} else if (num > 0) {
				customizedTitle = mContext.getResources().getString(
						R.string.listview_x_title_one_item_selected);
			} else {
				customizedTitle = mContext.getResources().getString(
						R.string.listview_x_title_no_item_selected);
			}
		}
		mTitle.setText(customizedTitle);

		// Compares against rows without headers and footers, e.g. count 12 with one header and one
		// footer gives 10. An empty list therefore counts 0 as all selected.
		if (num == (mListView.getCount() - mListView.getHeaderViewsCount() - mListView
				.getFooterViewsCount())) {
			mAllSelectd = true;
		} else {
			mAllSelectd = false;
		}
		updateSelectAllText();
	}

}
