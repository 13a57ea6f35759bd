/*
 * Holds typed references to the views of the countdown_info_fragment layout so callers can reach
 * them without repeated lookups. inflate builds the view tree from that layout and passes its root
 * to bind, and bind can also be called directly on a tree inflated elsewhere. bind resolves all
 * eighteen child views by id. Only when every one is found does it call the private constructor,
 * which stores them in final fields, and getRoot later hands back the same root. If any id is
 * absent, binding ends with an exception instead of returning a half-filled object.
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

public final class CountdownInfoBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot. bind casts it to
   * FrameLayout only after all child lookups succeed, so a root of another type throws
   * ClassCastException at that last step.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is final and set once by the constructor from a lookup in bind that
   * returned non-null, so none is null on a constructed binding.
   */
  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final BottomToolBar countBottomToolBar;

  @NonNull
  public final LinearLayout countLlDescription;

  @NonNull
  public final LinearLayout countLlHeadLayout;

  @NonNull
  public final RelativeLayout countRlLoadingMsg;

  @NonNull
  public final TextView countTvDate;

  @NonNull
  public final TextView countTvDescription;

  @NonNull
  public final TextView countTvOtherDate;

  @NonNull
  public final TextView countTvPastTime;

  @NonNull
  public final TextView countTvReminderLabel;

  @NonNull
  public final TextView countTvTitle;

  @NonNull
  public final LinearLayout countdownData;

  @NonNull
  public final TextView countdownNoData;

  @NonNull
  public final ProgressBar eventInfoProgressBar;

  @NonNull
  public final ScrollView eventInfoScrollView;

  @NonNull
  public final ImageView iconType;

  @NonNull
  public final BottomBarItem leftButton;

  @NonNull
  public final BottomBarItem rightButton;

  /**
   * Private so that only bind can create an instance. The arguments arrive already checked for
   * null, and the constructor just stores them.
   */
  private CountdownInfoBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout buttonLayout,
      @NonNull BottomToolBar countBottomToolBar, @NonNull LinearLayout countLlDescription,
      @NonNull LinearLayout countLlHeadLayout, @NonNull RelativeLayout countRlLoadingMsg,
      @NonNull TextView countTvDate, @NonNull TextView countTvDescription,
      @NonNull TextView countTvOtherDate, @NonNull TextView countTvPastTime,
      @NonNull TextView countTvReminderLabel, @NonNull TextView countTvTitle,
      @NonNull LinearLayout countdownData, @NonNull TextView countdownNoData,
      @NonNull ProgressBar eventInfoProgressBar, @NonNull ScrollView eventInfoScrollView,
      @NonNull ImageView iconType, @NonNull BottomBarItem leftButton,
      @NonNull BottomBarItem rightButton) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.countBottomToolBar = countBottomToolBar;
    this.countLlDescription = countLlDescription;
    this.countLlHeadLayout = countLlHeadLayout;
    this.countRlLoadingMsg = countRlLoadingMsg;
    this.countTvDate = countTvDate;
    this.countTvDescription = countTvDescription;
    this.countTvOtherDate = countTvOtherDate;
    this.countTvPastTime = countTvPastTime;
    this.countTvReminderLabel = countTvReminderLabel;
    this.countTvTitle = countTvTitle;
    this.countdownData = countdownData;
    this.countdownNoData = countdownNoData;
    this.eventInfoProgressBar = eventInfoProgressBar;
    this.eventInfoScrollView = eventInfoScrollView;
    this.iconType = iconType;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
  }

  /**
   * Returns the same view that was passed to bind, typed as FrameLayout.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so LayoutInflater returns the new root rather than parent,
   * while a non-null parent still supplies layout parameters. When attachToParent is true the root
   * is added to parent afterwards, so a caller asking for attachment has to pass a non-null
   * parent. The tree is then bound.
   */
  @NonNull
  public static CountdownInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.countdown_info_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order from button_layout to right_button, and id always holds the id
   * currently being tried. When a lookup returns null, the break leaves the labeled block with
   * that id still set. For example, if countTvDate is absent, the first five lookups pass, the
   * sixth fails, and the message names the countTvDate resource.
   */
  @NonNull
  public static CountdownInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      id = R.id.button_layout;
      // findChildViewById is generic, so the declared local type decides the cast: a view found
      // under this id but of another class throws ClassCastException here rather than yielding
      // null.
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.countBottomToolBar;
      BottomToolBar countBottomToolBar = ViewBindings.findChildViewById(rootView, id);
      if (countBottomToolBar == null) {
        break missingId;
      }

      id = R.id.countLlDescription;
      LinearLayout countLlDescription = ViewBindings.findChildViewById(rootView, id);
      if (countLlDescription == null) {
        break missingId;
      }

      id = R.id.countLlHeadLayout;
      LinearLayout countLlHeadLayout = ViewBindings.findChildViewById(rootView, id);
      if (countLlHeadLayout == null) {
        break missingId;
      }

      id = R.id.countRlLoadingMsg;
      RelativeLayout countRlLoadingMsg = ViewBindings.findChildViewById(rootView, id);
      if (countRlLoadingMsg == null) {
        break missingId;
      }

      id = R.id.countTvDate;
      TextView countTvDate = ViewBindings.findChildViewById(rootView, id);
      if (countTvDate == null) {
        break missingId;
      }

      id = R.id.countTvDescription;
      TextView countTvDescription = ViewBindings.findChildViewById(rootView, id);
      if (countTvDescription == null) {
        break missingId;
      }

      id = R.id.countTvOtherDate;
      TextView countTvOtherDate = ViewBindings.findChildViewById(rootView, id);
      if (countTvOtherDate == null) {
        break missingId;
      }

      id = R.id.countTvPastTime;
      TextView countTvPastTime = ViewBindings.findChildViewById(rootView, id);
      if (countTvPastTime == null) {
        break missingId;
      }

      id = R.id.countTvReminderLabel;
      TextView countTvReminderLabel = ViewBindings.findChildViewById(rootView, id);
      if (countTvReminderLabel == null) {
        break missingId;
      }

      id = R.id.countTvTitle;
      TextView countTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (countTvTitle == null) {
        break missingId;
      }

      id = R.id.countdownData;
      LinearLayout countdownData = ViewBindings.findChildViewById(rootView, id);
      if (countdownData == null) {
        break missingId;
      }

      id = R.id.countdownNoData;
      TextView countdownNoData = ViewBindings.findChildViewById(rootView, id);
      if (countdownNoData == null) {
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

      id = R.id.right_button;
      BottomBarItem rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null, and the root cast to FrameLayout
      // happens here, after the child checks.
      return new CountdownInfoBinding((FrameLayout) rootView, buttonLayout, countBottomToolBar,
          countLlDescription, countLlHeadLayout, countRlLoadingMsg, countTvDate,
          countTvDescription, countTvOtherDate, countTvPastTime, countTvReminderLabel,
          countTvTitle, countdownData, countdownNoData, eventInfoProgressBar, eventInfoScrollView,
          iconType, leftButton, rightButton);
    }
    // Reached only through a break. getResourceName turns the integer id into the resource's full
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is the same whichever view is absent; only the name in the message
    // differs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
