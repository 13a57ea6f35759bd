/*
 * Binds the event_lastdate_activity layout: a LinearLayout root with a date row layout, a Switch,
 * two text views and an included toolbar wrapped in ToolbarBinding. Both inflate overloads end in
 * bind, and the one-argument form uses no parent and never attaches. bind checks the five ids in a
 * fixed order and stops at the first missing one. It turns that id's resource name into the
 * message of a NullPointerException.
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

import zui.widget.Switch;

public final class LastDateBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lastDateLayout;

  /**
   * Switch here is zui.widget.Switch, not android.widget.Switch.
   */
  @NonNull
  public final Switch overSwitch;

  @NonNull
  public final TextView overTextView;

  @NonNull
  public final TextView overtimeTextView;

  @NonNull
  public final ToolbarBinding toolbar;

  private LastDateBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lastDateLayout,
      @NonNull Switch overSwitch, @NonNull TextView overTextView,
      @NonNull TextView overtimeTextView, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.lastDateLayout = lastDateLayout;
    this.overSwitch = overSwitch;
    this.overTextView = overTextView;
    this.overtimeTextView = overtimeTextView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LastDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LastDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand only when asked; with attachToParent true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.event_lastdate_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LastDateBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after a break the throw below can name it.
    int id;
    missingId: {
      id = R.id.lastLlDate;
      LinearLayout lastDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastDateLayout == null) {
        break missingId;
      }

      id = R.id.lastSwOver;
      Switch overSwitch = ViewBindings.findChildViewById(rootView, id);
      if (overSwitch == null) {
        break missingId;
      }

      id = R.id.lastTvOverText;
      TextView overTextView = ViewBindings.findChildViewById(rootView, id);
      if (overTextView == null) {
        break missingId;
      }

      id = R.id.lastTvOvertime;
      TextView overtimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (overtimeTextView == null) {
        break missingId;
      }

      // The toolbar is checked last, so ToolbarBinding.bind runs only after the four other views
      // were found. For example, a missing lastTvOvertime is reported before the toolbar is ever
      // touched.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new LastDateBinding((LinearLayout) rootView, lastDateLayout, overSwitch,
          overTextView, overtimeTextView, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
