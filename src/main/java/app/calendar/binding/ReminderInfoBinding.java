/*
 * Binds the reminder detail screen, whose root is a FrameLayout. The screen holds a loading panel
 * with a progress bar, a no-data message, a scrolling body with head and description rows, and a
 * bottom toolbar with left and right items. inflate builds R.layout.reminder_info_fragment
 * detached and passes its root to bind. bind resolves 18 ids with no nested bindings, stopping at
 * the first one missing. Several field names differ from their ids, and two ids share their names
 * with the event detail screen.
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

public final class ReminderInfoBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * Bound from event_info_progress_bar, the same id name the event screen uses. A missing-view
   * error here names that id, not progressBar.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * Bound from event_info_scroll_view. As with progressBar, the id name, not the field name,
   * appears in a missing-view message.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView iconType;

  /**
   * leftButton and rightButton are found by id anywhere under the root, separately from
   * reminderToolBar.
   */
  @NonNull
  public final BottomBarItem leftButton;

  @NonNull
  public final LinearLayout reminderData;

  /**
   * Bound from reminderInfoBottomToolBar. The field name drops the Info and Bottom parts of the
   * id.
   */
  @NonNull
  public final BottomToolBar reminderToolBar;

  @NonNull
  public final LinearLayout descriptionLayout;

  @NonNull
  public final LinearLayout headLayout;

  /**
   * loadingLayout comes from reminderInfoRlLoadingMsg, and the other reminderInfo* ids map to the
   * shorter field names below in the same way.
   */
  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView descriptionText;

  /**
   * noDataText is bound from reminderNoData. It is declared among the other TextView fields but
   * comes after titleText in constructor order.
   */
  @NonNull
  public final TextView noDataText;

  @NonNull
  public final TextView otherDateText;

  @NonNull
  public final TextView pastTimeText;

  @NonNull
  public final TextView reminderLabel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final BottomBarItem rightButton;

  /**
   * Parameters are positional, and 15 of the 18 share a type with another: eight TextView, five
   * LinearLayout and two BottomBarItem. The order here, not the field or assignment order, must
   * match bind's return statement. There titleText is followed by noDataText and then rightButton.
   */
  private ReminderInfoBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull ProgressBar progressBar,
      @NonNull ScrollView scrollView, @NonNull ImageView iconType,
      @NonNull BottomBarItem leftButton, @NonNull LinearLayout reminderData,
      @NonNull BottomToolBar reminderToolBar, @NonNull LinearLayout descriptionLayout,
      @NonNull LinearLayout headLayout, @NonNull RelativeLayout loadingLayout,
      @NonNull TextView dateText, @NonNull TextView descriptionText,
      @NonNull TextView otherDateText, @NonNull TextView pastTimeText,
      @NonNull TextView reminderLabel, @NonNull TextView titleText,
      @NonNull TextView noDataText, @NonNull BottomBarItem rightButton) {
    // Assignment order does not matter here. Each parameter is stored under its own name, as with
    // noDataText, assigned last.
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.iconType = iconType;
    this.leftButton = leftButton;
    this.reminderData = reminderData;
    this.reminderToolBar = reminderToolBar;
    this.descriptionLayout = descriptionLayout;
    this.headLayout = headLayout;
    this.loadingLayout = loadingLayout;
    this.dateText = dateText;
    this.descriptionText = descriptionText;
    this.otherDateText = otherDateText;
    this.pastTimeText = pastTimeText;
    this.reminderLabel = reminderLabel;
    this.titleText = titleText;
    this.rightButton = rightButton;
    this.noDataText = noDataText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReminderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached and attaching is manual. If attachToParent is true, parent must
    // be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.reminder_info_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReminderInfoBinding bind(@NonNull View rootView) {
    int id;
    // The lookups follow the id names in alphabetical order, not the field order. For example, if
    // button_layout and event_info_progress_bar are found but event_info_scroll_view is not, id
    // still holds event_info_scroll_view, and icon_type and every later id are never checked.
    missingId: {
      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.event_info_progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.event_info_scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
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

      id = R.id.reminderData;
      LinearLayout reminderData = ViewBindings.findChildViewById(rootView, id);
      if (reminderData == null) {
        break missingId;
      }

      id = R.id.reminderInfoBottomToolBar;
      BottomToolBar reminderToolBar = ViewBindings.findChildViewById(rootView, id);
      if (reminderToolBar == null) {
        break missingId;
      }

      id = R.id.reminderInfoLlDescription;
      LinearLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.reminderInfoLlHead;
      LinearLayout headLayout = ViewBindings.findChildViewById(rootView, id);
      if (headLayout == null) {
        break missingId;
      }

      id = R.id.reminderInfoRlLoadingMsg;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.reminderInfoTvDate;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.reminderInfoTvDescription;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.reminderInfoTvOtherDate;
      TextView otherDateText = ViewBindings.findChildViewById(rootView, id);
      if (otherDateText == null) {
        break missingId;
      }

      id = R.id.reminderInfoTvPastTime;
      TextView pastTimeText = ViewBindings.findChildViewById(rootView, id);
      if (pastTimeText == null) {
        break missingId;
      }

      id = R.id.reminderInfoTvReminderLabel;
      TextView reminderLabel = ViewBindings.findChildViewById(rootView, id);
      if (reminderLabel == null) {
        break missingId;
      }

      id = R.id.reminderInfoTvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // reminderNoData is required like every other id. The layout must contain the no-data text
      // even when a reminder loads and the text is never shown.
      id = R.id.reminderNoData;
      TextView noDataText = ViewBindings.findChildViewById(rootView, id);
      if (noDataText == null) {
        break missingId;
      }

      id = R.id.right_button;
      BottomBarItem rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, not this method's lookup order.
      // The root is cast to FrameLayout only after all 18 lookups succeed, so a wrong root type
      // shows up only when no child is missing.
      return new ReminderInfoBinding((FrameLayout) rootView, buttonLayout, progressBar, scrollView,
          iconType, leftButton, reminderData, reminderToolBar, descriptionLayout, headLayout,
          loadingLayout, dateText, descriptionText, otherDateText, pastTimeText, reminderLabel,
          titleText, noDataText, rightButton);
    }
    // getResourceName gives the package:id/name form of the id that failed. For the shared ids
    // that is the event_info name, even though the lookup ran on the reminder screen.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
