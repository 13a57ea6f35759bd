/*
 * Binds the views of a settings layout that offers three radio options. Each option sits in its
 * own row container with a title, and two of the rows also have a summary. bind resolves the
 * required ids in a fixed order and turns two included containers into nested bindings: the time
 * picker through VoteTimePickerBinding.bind and the toolbar through ToolbarBinding.bind. Either
 * every field ends up set, or bind throws naming the first id it could not find.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syteza.calendar.R;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and assigned once by the private constructor.
 */
public final class SettingsLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton festivalCheckbox;

  @NonNull
  public final TextView festivalSummary;

  @NonNull
  public final TextView festivalTitle;

  /**
   * This holds the nested binding built from the container found by grabvote_time_selected_layout,
   * not the container view itself.
   */
  @NonNull
  public final VoteTimePickerBinding grabVoteTimeSelectedLayout;

  /**
   * This is a child found by main_layout, distinct from rootView, which is the root LinearLayout
   * itself.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final RadioButton notshowCheckbox;

  @NonNull
  public final TextView notshowTitle;

  @NonNull
  public final RadioButton setdateCheckbox;

  @NonNull
  public final TextView setdateSummary;

  @NonNull
  public final TextView setdateTitle;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final RelativeLayout voteRlFestival;

  @NonNull
  public final RelativeLayout voteRlNoShow;

  @NonNull
  public final RelativeLayout voteRlSetDate;

  /**
   * The constructor is private, so only bind creates instances, after it has checked each argument
   * for null.
   */
  private SettingsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton festivalCheckbox, @NonNull TextView festivalSummary,
      @NonNull TextView festivalTitle, @NonNull VoteTimePickerBinding grabVoteTimeSelectedLayout,
      @NonNull LinearLayout mainLayout, @NonNull RadioButton notshowCheckbox,
      @NonNull TextView notshowTitle, @NonNull RadioButton setdateCheckbox,
      @NonNull TextView setdateSummary, @NonNull TextView setdateTitle,
      @NonNull ToolbarBinding toolbar, @NonNull RelativeLayout voteRlFestival,
      @NonNull RelativeLayout voteRlNoShow, @NonNull RelativeLayout voteRlSetDate) {
    this.rootView = rootView;
    this.festivalCheckbox = festivalCheckbox;
    this.festivalSummary = festivalSummary;
    this.festivalTitle = festivalTitle;
    this.grabVoteTimeSelectedLayout = grabVoteTimeSelectedLayout;
    this.mainLayout = mainLayout;
    this.notshowCheckbox = notshowCheckbox;
    this.notshowTitle = notshowTitle;
    this.setdateCheckbox = setdateCheckbox;
    this.setdateSummary = setdateSummary;
    this.setdateTitle = setdateTitle;
    this.toolbar = toolbar;
    this.voteRlFestival = voteRlFestival;
    this.voteRlNoShow = voteRlNoShow;
    this.voteRlSetDate = voteRlSetDate;
  }

  /**
   * Returns the LinearLayout root that was passed to bind.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach, so the returned view is the layout root rather than the parent.
    // Passing parent still gives the root matching layout params.
    View root = inflater.inflate(R.layout.grabe_settings_layout, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its id.
    int id;
    // Each lookup first stores its id, so a break from this block leaves id naming the missing
    // view.
    missingId: {
      id = R.id.festival_checkbox;
      RadioButton festivalCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (festivalCheckbox == null) {
        break missingId;
      }

      id = R.id.festival_summary;
      TextView festivalSummary = ViewBindings.findChildViewById(rootView, id);
      if (festivalSummary == null) {
        break missingId;
      }

      id = R.id.festival_title;
      TextView festivalTitle = ViewBindings.findChildViewById(rootView, id);
      if (festivalTitle == null) {
        break missingId;
      }

      id = R.id.grabvote_time_selected_layout;
      // Only the container's presence is checked here. The nested bind then runs at once, so the
      // lookups after it happen only once that call returns.
      View grabVoteTimeSelectedLayout = ViewBindings.findChildViewById(rootView, id);
      if (grabVoteTimeSelectedLayout == null) {
        break missingId;
      }
      VoteTimePickerBinding binding_grabVoteTimeSelectedLayout = VoteTimePickerBinding.bind(grabVoteTimeSelectedLayout);

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.notshow_checkbox;
      RadioButton notshowCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (notshowCheckbox == null) {
        break missingId;
      }

      id = R.id.notshow_title;
      TextView notshowTitle = ViewBindings.findChildViewById(rootView, id);
      if (notshowTitle == null) {
        break missingId;
      }

      id = R.id.setdate_checkbox;
      RadioButton setdateCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (setdateCheckbox == null) {
        break missingId;
      }

      id = R.id.setdate_summary;
      TextView setdateSummary = ViewBindings.findChildViewById(rootView, id);
      if (setdateSummary == null) {
        break missingId;
      }

      id = R.id.setdate_title;
      TextView setdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (setdateTitle == null) {
        break missingId;
      }

      // The toolbar container is likewise turned into a nested ToolbarBinding straight after it is
      // found.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The row containers are resolved after the toolbar. For example, a layout missing both the
      // toolbar and voteRlNoShow reports only the toolbar.
      id = R.id.voteRlFestival;
      RelativeLayout voteRlFestival = ViewBindings.findChildViewById(rootView, id);
      if (voteRlFestival == null) {
        break missingId;
      }

      id = R.id.voteRlNoShow;
      RelativeLayout voteRlNoShow = ViewBindings.findChildViewById(rootView, id);
      if (voteRlNoShow == null) {
        break missingId;
      }

      id = R.id.voteRlSetDate;
      RelativeLayout voteRlSetDate = ViewBindings.findChildViewById(rootView, id);
      if (voteRlSetDate == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after every lookup has succeeded, so a root of
      // another class throws a ClassCastException instead.
      return new SettingsLayoutBinding((LinearLayout) rootView, festivalCheckbox, festivalSummary,
          festivalTitle, binding_grabVoteTimeSelectedLayout, mainLayout, notshowCheckbox,
          notshowTitle, setdateCheckbox, setdateSummary, setdateTitle, binding_toolbar,
          voteRlFestival, voteRlNoShow, voteRlSetDate);
    }
    // getResourceName gives the full package:type/entry name, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
