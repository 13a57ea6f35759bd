/*
 * Binds the plane_item layout, exposing its text views, an icon, nested LinearLayouts and a
 * dash-line view under a LinearLayout root. Only the three-argument inflate is offered; it
 * inflates, optionally attaches, and calls bind. bind resolves ten children in a fixed order and
 * throws on the first one absent. The ids come from three resource classes (the app's,
 * androidx.core's and another library's), so the layout must use the matching ids.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;
import com.syteza.calendar.widget.XuiDashLine;

public final class PlaneItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView arrival;

  @NonNull
  public final TextView arrivaltime;

  @NonNull
  public final LinearLayout center;

  /**
   * Refers to the root itself, not to a child, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout clickLayout;

  @NonNull
  public final TextView depart;

  @NonNull
  public final TextView departtime;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout left;

  @NonNull
  public final XuiDashLine split;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView today;

  /**
   * The argument order must match the call at the end of bind. The arrivalTime, container and
   * departTime parameters feed arrivaltime, clickLayout and departtime.
   */
  private PlaneItemBinding(@NonNull LinearLayout rootView, @NonNull TextView arrival,
      @NonNull TextView arrivalTime, @NonNull LinearLayout center, @NonNull LinearLayout container,
      @NonNull TextView depart, @NonNull TextView departTime, @NonNull ImageView icon,
      @NonNull LinearLayout left, @NonNull XuiDashLine split, @NonNull TextView title,
      @NonNull TextView today) {
    this.rootView = rootView;
    this.arrival = arrival;
    this.arrivaltime = arrivalTime;
    this.center = center;
    this.clickLayout = container;
    this.depart = depart;
    this.departtime = departTime;
    this.icon = icon;
    this.left = left;
    this.split = split;
    this.title = title;
    this.today = today;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaneItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.plane_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaneItemBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set for the error below.
    int id;
    missingId: {
      id = R.id.arrival;
      TextView arrival = ViewBindings.findChildViewById(rootView, id);
      if (arrival == null) {
        break missingId;
      }

      id = R.id.arrivaltime;
      TextView arrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (arrivalTime == null) {
        break missingId;
      }

      id = R.id.center;
      LinearLayout center = ViewBindings.findChildViewById(rootView, id);
      if (center == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so it cannot be missing and id is left
      // untouched. The cast throws ClassCastException if the root is not a LinearLayout, before
      // any of the later lookups run.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.depart;
      TextView depart = ViewBindings.findChildViewById(rootView, id);
      if (depart == null) {
        break missingId;
      }

      id = R.id.departtime;
      TextView departTime = ViewBindings.findChildViewById(rootView, id);
      if (departTime == null) {
        break missingId;
      }

      // This id comes from androidx.core's resource class, not the app's. The layout's view must
      // be declared with that id for the lookup to match.
      id = androidx.core.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Like title below, this id is taken from the library's resource class, so a failure here
      // reports that library's resource name.
      id = zui.platform.R.id.left;
      LinearLayout left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.split;
      XuiDashLine split = ViewBindings.findChildViewById(rootView, id);
      if (split == null) {
        break missingId;
      }

      id = zui.platform.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.today;
      TextView today = ViewBindings.findChildViewById(rootView, id);
      if (today == null) {
        break missingId;
      }

      return new PlaneItemBinding((LinearLayout) rootView, arrival, arrivalTime, center, container,
          depart, departTime, icon, left, split, title, today);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
