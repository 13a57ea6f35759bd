/*
 * View binding for a layout with a FrameLayout root that combines a toolbar, a countdown tip, an
 * empty-state group and a main frame. inflate inflates the layout detached, attaches it when
 * asked, and calls bind. bind resolves eight required ids in order, and for the toolbar child it
 * runs ToolbarBinding.bind and stores that nested binding. A missing id ends the block and throws
 * NullPointerException naming it. The nested bind can throw the same kind of error for the
 * toolbar's own children.
 */
package app.calendar.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.syteza.calendar.R;

public final class ToolbarDownInfoBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView countDownTip;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final TextView mListTvAdd;

  @NonNull
  public final Guideline mTopGuideline;

  @NonNull
  public final FrameLayout mainFrame;

  /**
   * Nested binding for the included toolbar. It gives access to the toolbar's action menu and
   * title through this field.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ToolbarDownInfoBinding(@NonNull FrameLayout rootView, @NonNull TextView countDownTip,
      @NonNull ImageView emptyIcon, @NonNull TextView emptyText,
      @NonNull ConstraintLayout emptyView, @NonNull TextView mListTvAdd,
      @NonNull Guideline mTopGuideline, @NonNull FrameLayout mainFrame,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.countDownTip = countDownTip;
    this.emptyIcon = emptyIcon;
    this.emptyText = emptyText;
    this.emptyView = emptyView;
    this.mListTvAdd = mListTvAdd;
    this.mTopGuideline = mTopGuideline;
    this.mainFrame = mainFrame;
    this.toolbar = toolbar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarDownInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, attachToParent is false, so the layout is never added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarDownInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the FrameLayout root. attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.toolbar_down_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarDownInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.countDownTip;
      TextView countDownTip = ViewBindings.findChildViewById(rootView, id);
      if (countDownTip == null) {
        break missingId;
      }

      id = R.id.curr_empty_iv;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.curr_empty_tv;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.curr_list_cl_empty;
      ConstraintLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.curr_list_tv_add;
      TextView mListTvAdd = ViewBindings.findChildViewById(rootView, id);
      if (mListTvAdd == null) {
        break missingId;
      }

      // The guideline is looked up like any other view and is exposed as a required field, so the
      // layout must contain it.
      id = R.id.curr_top_guideline;
      Guideline mTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (mTopGuideline == null) {
        break missingId;
      }

      id = R.id.main_frame;
      FrameLayout mainFrame = ViewBindings.findChildViewById(rootView, id);
      if (mainFrame == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View because ToolbarBinding.bind casts it to Toolbar itself.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // If the toolbar lacks its action menu or title, this call throws its own
      // NullPointerException naming that inner id instead of returning.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The root cast runs only after every child and the nested toolbar binding succeed.
      return new ToolbarDownInfoBinding((FrameLayout) rootView, countDownTip, emptyIcon, emptyText,
          emptyView, mListTvAdd, mTopGuideline, mainFrame, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
