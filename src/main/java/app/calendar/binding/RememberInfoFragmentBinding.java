/*
 * Binds the remember_info_fragment layout under a FrameLayout root. Its children are a
 * ProgressBar, a ScrollView, an ImageView, a RelativeLayout, several LinearLayouts and TextViews,
 * a BottomToolBar and two BottomBarItems. inflate, the only factory besides bind, inflates against
 * an explicit parent with an attach flag and then delegates. bind resolves eighteen child ids in a
 * fixed order, stops at the first one absent and reports its resource name, so every field of a
 * returned instance is non-null. The cast to FrameLayout comes last, after all the lookups
 * succeed.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

import zui.widget.BottomBarItem;
import zui.widget.BottomToolBar;

public final class RememberInfoFragmentBinding {
  /**
   * Typed as FrameLayout because bind casts the inflated root to that type; getRoot hands it back
   * unchanged.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ProgressBar eventInfoProgressBar;

  @NonNull
  public final ScrollView eventInfoScrollView;

  @NonNull
  public final ImageView iconType;

  /**
   * Both bar items are looked up from the fragment root directly, not through
   * rememberInfoBottomToolBar. They only need to sit somewhere under the root with the right id.
   */
  @NonNull
  public final BottomBarItem leftButton;

  @NonNull
  public final LinearLayout rememberData;

  @NonNull
  public final BottomToolBar rememberInfoBottomToolBar;

  @NonNull
  public final LinearLayout rememberInfoLlDescription;

  @NonNull
  public final LinearLayout rememberInfoLlHeadLayout;

  @NonNull
  public final RelativeLayout rememberInfoLoadingMsg;

  @NonNull
  public final TextView rememberInfoTvDate;

  @NonNull
  public final TextView rememberInfoTvDescription;

  @NonNull
  public final TextView rememberInfoTvOtherDate;

  @NonNull
  public final TextView rememberInfoTvPastTime;

  @NonNull
  public final TextView rememberInfoTvReminderLabel;

  @NonNull
  public final TextView rememberInfoTvTitle;

  /**
   * Like the other fields, it is set only when found. bind never stores null, so callers can use
   * it without a check.
   */
  @NonNull
  public final TextView rememberNoData;

  @NonNull
  public final BottomBarItem rightButton;

  /**
   * The eighteen view parameters follow the root in the same alphabetical-by-field order that bind
   * passes them. Seven of them are TextViews, so reordering either side still compiles and
   * silently swaps those views.
   */
  private RememberInfoFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull ProgressBar eventInfoProgressBar,
      @NonNull ScrollView eventInfoScrollView, @NonNull ImageView iconType,
      @NonNull BottomBarItem leftButton, @NonNull LinearLayout rememberData,
      @NonNull BottomToolBar rememberInfoBottomToolBar,
      @NonNull LinearLayout rememberInfoLlDescription,
      @NonNull LinearLayout rememberInfoLlHeadLayout,
      @NonNull RelativeLayout rememberInfoLoadingMsg, @NonNull TextView rememberInfoTvDate,
      @NonNull TextView rememberInfoTvDescription, @NonNull TextView rememberInfoTvOtherDate,
      @NonNull TextView rememberInfoTvPastTime, @NonNull TextView rememberInfoTvReminderLabel,
      @NonNull TextView rememberInfoTvTitle, @NonNull TextView rememberNoData,
      @NonNull BottomBarItem rightButton) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.eventInfoProgressBar = eventInfoProgressBar;
    this.eventInfoScrollView = eventInfoScrollView;
    this.iconType = iconType;
    this.leftButton = leftButton;
    this.rememberData = rememberData;
    this.rememberInfoBottomToolBar = rememberInfoBottomToolBar;
    this.rememberInfoLlDescription = rememberInfoLlDescription;
    this.rememberInfoLlHeadLayout = rememberInfoLlHeadLayout;
    this.rememberInfoLoadingMsg = rememberInfoLoadingMsg;
    this.rememberInfoTvDate = rememberInfoTvDate;
    this.rememberInfoTvDescription = rememberInfoTvDescription;
    this.rememberInfoTvOtherDate = rememberInfoTvOtherDate;
    this.rememberInfoTvPastTime = rememberInfoTvPastTime;
    this.rememberInfoTvReminderLabel = rememberInfoTvReminderLabel;
    this.rememberInfoTvTitle = rememberInfoTvTitle;
    this.rememberNoData = rememberNoData;
    this.rightButton = rightButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RememberInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the FrameLayout root layout params suited
    // to parent, while bind still receives the root itself.
    View root = inflater.inflate(R.layout.remember_info_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RememberInfoFragmentBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set for the error below.
    int id;
    missingId: {
      // Lookups run in the same order as the constructor parameters, so the first absent id in
      // that order is the one reported.
      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.event_info_progress_bar;
      ProgressBar eventInfoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (eventInfoProgressBar == null) {
        break missingId;
      }

      id = R.id.event_info_scroll_view;
      ScrollView eventInfoScrollView = ViewBindings.findChildViewById(rootView, id);
      if (eventInfoScrollView == null) {
        break missingId;
      }

      id = R.id.icon_type;
      ImageView iconType = ViewBindings.findChildViewById(rootView, id);
      if (iconType == null) {
        break missingId;
      }

      id = R.id.left_button;
      BottomBarItem leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.rememberData;
      LinearLayout rememberData = ViewBindings.findChildViewById(rootView, id);
      if (rememberData == null) {
        break missingId;
      }

      // Found by its own id like every other child. Finding this toolbar says nothing about
      // left_button or right_button, which are checked separately.
      id = R.id.rememberInfoBottomToolBar;
      BottomToolBar rememberInfoBottomToolBar = ViewBindings.findChildViewById(rootView, id);
      if (rememberInfoBottomToolBar == null) {
        break missingId;
      }

      id = R.id.rememberInfoLlDescription;
      LinearLayout rememberInfoLlDescription = ViewBindings.findChildViewById(rootView, id);
      if (rememberInfoLlDescription == null) {
        break missingId;
      }

      id = R.id.rememberInfoLlHeadLayout;
      LinearLayout rememberInfoLlHeadLayout = ViewBindings.findChildViewById(rootView, id);
      if (rememberInfoLlHeadLayout == null) {
        break missingId;
      }

      // The RelativeLayout and the ProgressBar are separate lookups, so each must carry its own id
      // in the layout even if one contains the other.
      id = R.id.rememberInfoLoadingMsg;
      RelativeLayout rememberInfoLoadingMsg = ViewBindings.findChildViewById(rootView, id);
      if (rememberInfoLoadingMsg == null) {
        break missingId;
      }

      // From here the TextView lookups differ only in id, so the generic call cannot catch a text
      // view placed under the wrong id. Only a missing id, or a view that is not a TextView,
      // fails.
      id = R.id.rememberInfoTvDate;
      TextView rememberInfoTvDate = ViewBindings.findChildViewById(rootView, id);
      if (rememberInfoTvDate == null) {
        break missingId;
      }

      id = R.id.rememberInfoTvDescription;
      TextView rememberInfoTvDescription = ViewBindings.findChildViewById(rootView, id);
      if (rememberInfoTvDescription == null) {
        break missingId;
      }

      id = R.id.rememberInfoTvOtherDate;
      TextView rememberInfoTvOtherDate = ViewBindings.findChildViewById(rootView, id);
      if (rememberInfoTvOtherDate == null) {
        break missingId;
      }

      id = R.id.rememberInfoTvPastTime;
      TextView rememberInfoTvPastTime = ViewBindings.findChildViewById(rootView, id);
      if (rememberInfoTvPastTime == null) {
        break missingId;
      }

      id = R.id.rememberInfoTvReminderLabel;
      TextView rememberInfoTvReminderLabel = ViewBindings.findChildViewById(rootView, id);
      if (rememberInfoTvReminderLabel == null) {
        break missingId;
      }

      id = R.id.rememberInfoTvTitle;
      TextView rememberInfoTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (rememberInfoTvTitle == null) {
        break missingId;
      }

      id = R.id.rememberNoData;
      TextView rememberNoData = ViewBindings.findChildViewById(rootView, id);
      if (rememberNoData == null) {
        break missingId;
      }

      id = R.id.right_button;
      BottomBarItem rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // The FrameLayout cast is the last check. A root of another type throws ClassCastException
      // here, after all eighteen lookups have already succeeded.
      return new RememberInfoFragmentBinding((FrameLayout) rootView, buttonLayout,
          eventInfoProgressBar, eventInfoScrollView, iconType, leftButton, rememberData,
          rememberInfoBottomToolBar, rememberInfoLlDescription, rememberInfoLlHeadLayout,
          rememberInfoLoadingMsg, rememberInfoTvDate, rememberInfoTvDescription,
          rememberInfoTvOtherDate, rememberInfoTvPastTime, rememberInfoTvReminderLabel,
          rememberInfoTvTitle, rememberNoData, rightButton);
    }
    // Reached only through a break, so id always holds a value assigned inside the block.
    // getResourceName converts it to the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
