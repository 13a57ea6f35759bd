/*
 * Binds the views of the curriculum_info_fragment layout to typed final fields. inflate creates
 * the tree and passes its root to bind, which looks up seventeen children. Only if all of them
 * exist does it build the binding around the root cast to FrameLayout. Field names differ from the
 * resource ids: bind maps, for instance, currInfoTvTitle to title and currInfoBottomToolBar to
 * infoBottomToolBar. The link between layout and field therefore lives only in the id constants
 * used in bind, and renaming an id in the layout requires changing the matching constant there.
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

public final class CurriculumInfoBinding {
  /**
   * Private root, returned by getRoot. It is cast to FrameLayout only after all child lookups
   * succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * Filled from currInfoBottomToolBar. The fields from here through title likewise come from
   * currInfo-prefixed ids, such as appLayout from currInfoLlApp and loadingMsg from
   * currInfoLoadingMsg.
   */
  @NonNull
  public final BottomToolBar infoBottomToolBar;

  @NonNull
  public final LinearLayout appLayout;

  @NonNull
  public final LinearLayout headLayout;

  @NonNull
  public final RelativeLayout loadingMsg;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView otherDate;

  @NonNull
  public final TextView reminderLabel;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout curriculumData;

  @NonNull
  public final TextView curriculumNoData;

  /**
   * The progress bar, scroll view, icon and both bottom-bar buttons use the same ids as
   * CountdownInfoBinding. Each lookup searches only below the given root, so sharing ids across
   * the two layouts does not mix their views.
   */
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
   * Private. Called only from bind once all seventeen lookups have returned non-null.
   */
  private CurriculumInfoBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout buttonLayout,
      @NonNull BottomToolBar infoBottomToolBar, @NonNull LinearLayout appLayout,
      @NonNull LinearLayout headLayout, @NonNull RelativeLayout loadingMsg, @NonNull TextView date,
      @NonNull TextView description, @NonNull TextView otherDate, @NonNull TextView reminderLabel,
      @NonNull TextView title, @NonNull LinearLayout curriculumData,
      @NonNull TextView curriculumNoData, @NonNull ProgressBar eventInfoProgressBar,
      @NonNull ScrollView eventInfoScrollView, @NonNull ImageView iconType,
      @NonNull BottomBarItem leftButton, @NonNull BottomBarItem rightButton) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.infoBottomToolBar = infoBottomToolBar;
    this.appLayout = appLayout;
    this.headLayout = headLayout;
    this.loadingMsg = loadingMsg;
    this.date = date;
    this.description = description;
    this.otherDate = otherDate;
    this.reminderLabel = reminderLabel;
    this.title = title;
    this.curriculumData = curriculumData;
    this.curriculumNoData = curriculumNoData;
    this.eventInfoProgressBar = eventInfoProgressBar;
    this.eventInfoScrollView = eventInfoScrollView;
    this.iconType = iconType;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
  }

  /**
   * Returns the root passed to bind, typed as FrameLayout.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the returned view is the new root, adds it to parent only
   * when attachToParent is true, and then binds it.
   */
  @NonNull
  public static CurriculumInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.curriculum_info_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are tried in a fixed order, and id holds the one being tried, so a break leaves it
   * pointing at the first absent view. For example, if currInfoTvOtherDate is missing, the seven
   * lookups before it succeed and the message names currInfoTvOtherDate.
   */
  @NonNull
  public static CurriculumInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      id = R.id.button_layout;
      // The local's declared type sets the cast performed by the generic lookup, so a view of
      // another class under this id throws ClassCastException here instead of returning null.
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.currInfoBottomToolBar;
      BottomToolBar infoBottomToolBar = ViewBindings.findChildViewById(rootView, id);
      if (infoBottomToolBar == null) {
        break missingId;
      }

      id = R.id.currInfoLlApp;
      LinearLayout appLayout = ViewBindings.findChildViewById(rootView, id);
      if (appLayout == null) {
        break missingId;
      }

      id = R.id.currInfoLlHeadLayout;
      LinearLayout headLayout = ViewBindings.findChildViewById(rootView, id);
      if (headLayout == null) {
        break missingId;
      }

      id = R.id.currInfoLoadingMsg;
      RelativeLayout loadingMsg = ViewBindings.findChildViewById(rootView, id);
      if (loadingMsg == null) {
        break missingId;
      }

      id = R.id.currInfoTvDate;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.currInfoTvDescription;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.currInfoTvOtherDate;
      TextView otherDate = ViewBindings.findChildViewById(rootView, id);
      if (otherDate == null) {
        break missingId;
      }

      id = R.id.currInfoTvReminderLabel;
      TextView reminderLabel = ViewBindings.findChildViewById(rootView, id);
      if (reminderLabel == null) {
        break missingId;
      }

      id = R.id.currInfoTvTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.curriculumData;
      LinearLayout curriculumData = ViewBindings.findChildViewById(rootView, id);
      if (curriculumData == null) {
        break missingId;
      }

      id = R.id.curriculumNoData;
      TextView curriculumNoData = ViewBindings.findChildViewById(rootView, id);
      if (curriculumNoData == null) {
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

      // Reached only after every lookup passed, and the root cast to FrameLayout happens here,
      // after all child checks.
      return new CurriculumInfoBinding((FrameLayout) rootView, buttonLayout, infoBottomToolBar,
          appLayout, headLayout, loadingMsg, date, description, otherDate, reminderLabel, title,
          curriculumData, curriculumNoData, eventInfoProgressBar, eventInfoScrollView, iconType,
          leftButton, rightButton);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
