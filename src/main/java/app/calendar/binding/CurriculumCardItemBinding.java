/*
 * Gives typed access to the views of the curriculum_card_list_item layout. inflate builds that
 * layout and hands its root to bind. bind casts the root to LinearLayout, looks up eight child
 * views by id and passes them with the root to the private constructor. rootLayout and the private
 * root field end up pointing at the same LinearLayout, one exposed as a public field and the other
 * returned by getRoot.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class CurriculumCardItemBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root. bind fills it from the cast root rather than from an id lookup.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Typed only as View, so any view class under this id is accepted, unlike the TextView and
   * LinearLayout fields, whose lookups require those classes.
   */
  @NonNull
  public final View currCardItemLine;

  @NonNull
  public final LinearLayout currCardItemLl;

  @NonNull
  public final TextView currCardItemTvApp;

  @NonNull
  public final TextView currCardItemTvEndTime;

  @NonNull
  public final TextView currCardItemTvFromTime;

  @NonNull
  public final TextView currCardItemTvStartTime;

  @NonNull
  public final TextView currCardItemTvTitle;

  @NonNull
  public final View currCardItemView;

  /**
   * Private. Only bind calls it, after every lookup has returned non-null.
   */
  private CurriculumCardItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull View currCardItemLine,
      @NonNull LinearLayout currCardItemLl, @NonNull TextView currCardItemTvApp,
      @NonNull TextView currCardItemTvEndTime, @NonNull TextView currCardItemTvFromTime,
      @NonNull TextView currCardItemTvStartTime, @NonNull TextView currCardItemTvTitle,
      @NonNull View currCardItemView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.currCardItemLine = currCardItemLine;
    this.currCardItemLl = currCardItemLl;
    this.currCardItemTvApp = currCardItemTvApp;
    this.currCardItemTvEndTime = currCardItemTvEndTime;
    this.currCardItemTvFromTime = currCardItemTvFromTime;
    this.currCardItemTvStartTime = currCardItemTvStartTime;
    this.currCardItemTvTitle = currCardItemTvTitle;
    this.currCardItemView = currCardItemView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so the returned view is the new root, adds it to parent only on
   * request, and then binds it.
   */
  @NonNull
  public static CurriculumCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.curriculum_card_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurriculumCardItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException rather than with the missing-view message.
      LinearLayout rootLayout = (LinearLayout) rootView;
      id = R.id.currCardItemLine;
      // The eight ids are tried in this order, and id keeps the last one tried, which is what the
      // exception names if a break is taken.
      View currCardItemLine = ViewBindings.findChildViewById(rootView, id);
      if (currCardItemLine == null) {
        break missingId;
      }

      id = R.id.currCardItemLl;
      LinearLayout currCardItemLl = ViewBindings.findChildViewById(rootView, id);
      if (currCardItemLl == null) {
        break missingId;
      }

      id = R.id.currCardItemTvApp;
      TextView currCardItemTvApp = ViewBindings.findChildViewById(rootView, id);
      if (currCardItemTvApp == null) {
        break missingId;
      }

      id = R.id.currCardItemTvEndTime;
      TextView currCardItemTvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (currCardItemTvEndTime == null) {
        break missingId;
      }

      id = R.id.currCardItemTvFromTime;
      TextView currCardItemTvFromTime = ViewBindings.findChildViewById(rootView, id);
      if (currCardItemTvFromTime == null) {
        break missingId;
      }

      id = R.id.currCardItemTvStartTime;
      TextView currCardItemTvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (currCardItemTvStartTime == null) {
        break missingId;
      }

      id = R.id.currCardItemTvTitle;
      TextView currCardItemTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (currCardItemTvTitle == null) {
        break missingId;
      }

      id = R.id.currCardItemView;
      View currCardItemView = ViewBindings.findChildViewById(rootView, id);
      if (currCardItemView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The root is passed twice, once as the
      // private root and once as rootLayout.
      return new CurriculumCardItemBinding((LinearLayout) rootView, rootLayout, currCardItemLine,
          currCardItemLl, currCardItemTvApp, currCardItemTvEndTime, currCardItemTvFromTime,
          currCardItemTvStartTime, currCardItemTvTitle, currCardItemView);
    }
    // Only reached via break, with id set to the first child that was not found. For example, if
    // currCardItemTvApp is absent, the currCardItemLine and currCardItemLl lookups pass and the
    // message names currCardItemTvApp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
