/*
 * View binding for one train list row, whose root is a LinearLayout. inflate inflates the row
 * detached, attaches it when asked, and calls bind. bind resolves ten required children in a fixed
 * order and builds a holder of final fields. The first missing id raises NullPointerException
 * naming it. The root serves both as the private root and as the public clickLayout. Three of the
 * ids come from library R classes rather than the app's own.
 */
package app.calendar.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syteza.calendar.R;
import com.syteza.calendar.widget.XuiDashLine;

public final class TrainItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView arrival;

  @NonNull
  public final TextView arrivaltime;

  @NonNull
  public final LinearLayout center;

  /**
   * Holds the root LinearLayout, the same object getRoot returns.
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

  /**
   * Typed as the app's XuiDashLine, so a view with this id of another class fails the cast during
   * lookup.
   */
  @NonNull
  public final XuiDashLine split;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView today;

  private TrainItemBinding(@NonNull LinearLayout rootView, @NonNull TextView arrival,
      @NonNull TextView arrivaltime, @NonNull LinearLayout center, @NonNull LinearLayout container,
      @NonNull TextView depart, @NonNull TextView departtime, @NonNull ImageView icon,
      @NonNull LinearLayout left, @NonNull XuiDashLine split, @NonNull TextView title,
      @NonNull TextView today) {
    this.rootView = rootView;
    this.arrival = arrival;
    this.arrivaltime = arrivaltime;
    this.center = center;
    // The parameter named container is stored as clickLayout.
    this.clickLayout = container;
    this.depart = depart;
    this.departtime = departtime;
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
  public static TrainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so root is the row's own LinearLayout.
    View root = inflater.inflate(R.layout.train_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrainItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.arrival;
      TextView arrival = ViewBindings.findChildViewById(rootView, id);
      if (arrival == null) {
        break missingId;
      }

      id = R.id.arrivaltime;
      TextView arrivaltime = ViewBindings.findChildViewById(rootView, id);
      if (arrivaltime == null) {
        break missingId;
      }

      id = R.id.center;
      LinearLayout center = ViewBindings.findChildViewById(rootView, id);
      if (center == null) {
        break missingId;
      }

      // The root is cast in the middle of the lookups. A non-LinearLayout root fails with
      // ClassCastException only after arrival, arrivaltime and center are found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.depart;
      TextView depart = ViewBindings.findChildViewById(rootView, id);
      if (depart == null) {
        break missingId;
      }

      id = R.id.departtime;
      TextView departtime = ViewBindings.findChildViewById(rootView, id);
      if (departtime == null) {
        break missingId;
      }

      // This id comes from androidx.core's R class, so the row must use that library id for its
      // icon.
      id = androidx.core.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Both this id and the title id below come from zui.platform.R, so the layout must reference
      // that package's ids.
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

      // The root goes in twice, once as the private root and once as clickLayout.
      return new TrainItemBinding(container, arrival, arrivaltime, center, container,
          depart, departtime, icon, left, split, title, today);
    }
    // Reached only by a break, so id names the first child in lookup order that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
