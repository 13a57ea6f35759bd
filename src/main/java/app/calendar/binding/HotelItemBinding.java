/*
 * Binds the hotel_item layout, a LinearLayout root holding the text views depart, departtime,
 * title and today, an icon, a left container and an XuiDashLine named split. bind casts the root
 * and looks up seven children, three of them by ids from library resource classes. It then passes
 * everything to the private constructor. clickLayout receives the cast root, so clickLayout and
 * getRoot return the same view.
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

public final class HotelItemBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by id: it is the root itself, passed in as the constructor's rootLayout
   * argument, so a listener set on it applies to the whole item.
   */
  @NonNull
  public final LinearLayout clickLayout;

  @NonNull
  public final TextView depart;

  /**
   * The field keeps the id's lowercase spelling, while the constructor parameter and the bind
   * local use departTime.
   */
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
   * rootLayout is stored as clickLayout, and departTime as departtime.
   */
  private HotelItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootLayout,
      @NonNull TextView depart, @NonNull TextView departTime, @NonNull ImageView icon,
      @NonNull LinearLayout left, @NonNull XuiDashLine split, @NonNull TextView title,
      @NonNull TextView today) {
    this.rootView = rootView;
    this.clickLayout = rootLayout;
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
  public static HotelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hotel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotelItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another class fails with ClassCastException
      // before the missing-view check.
      LinearLayout rootLayout = (LinearLayout) rootView;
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

      // icon is looked up by androidx.core's id, and left and title below by zui.platform's ids.
      // The layout's views must carry those library ids, not ids from the app's own R.
      id = androidx.core.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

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

      // Reached only when all seven lookups succeeded. The root is passed twice, as the private
      // root and as clickLayout.
      return new HotelItemBinding((LinearLayout) rootView, rootLayout, depart, departTime, icon,
          left, split, title, today);
    }
    // Reached only through a break, with id still holding the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
