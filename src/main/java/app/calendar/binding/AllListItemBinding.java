/*
 * Wraps the inflated list-row layout and holds typed references to its eight views, so callers do
 * not look them up again. Callers get an instance from inflate, which builds the layout, or from
 * bind, which takes a view that already exists. bind finds each child by id in a fixed order. The
 * first id that is missing stops the search and throws a NullPointerException naming that id.
 * Every view reference is final, and the binding does not copy or own the views.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class AllListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a child lookup: bind passes the root LinearLayout itself here, so clickLayout and
   * getRoot() return the same object.
   */
  @NonNull
  public final LinearLayout clickLayout;

  @NonNull
  public final View line;

  @NonNull
  public final RelativeLayout rightLayout;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView time1;

  @NonNull
  public final TextView time2;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView todayImg;

  private AllListItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemLayout,
      @NonNull View line, @NonNull RelativeLayout rightLayout, @NonNull TextView subTitle,
      @NonNull TextView time1, @NonNull TextView time2, @NonNull TextView title,
      @NonNull ImageView todayImg) {
    this.rootView = rootView;
    this.clickLayout = itemLayout;
    this.line = line;
    this.rightLayout = rightLayout;
    this.subTitle = subTitle;
    this.time1 = time1;
    this.time2 = time2;
    this.title = title;
    this.todayImg = todayImg;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root, not the parent, and
    // bind gets the right view; the parent still supplies the layout params.
    View root = inflater.inflate(R.layout.alllist_item, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllListItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout fails here with a
      // ClassCastException, not the named missing-id exception.
      LinearLayout itemLayout = (LinearLayout) rootView;

      id = R.id.line;
      // findChildViewById searches the root's children and their descendants in child order and
      // returns the first match; it never returns the root itself, and it returns null if the root
      // is not a ViewGroup.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.right_layout;
      RelativeLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.time1;
      TextView time1 = ViewBindings.findChildViewById(rootView, id);
      if (time1 == null) {
        break missingId;
      }

      id = R.id.time2;
      TextView time2 = ViewBindings.findChildViewById(rootView, id);
      if (time2 == null) {
        break missingId;
      }

      // The title id comes from the zui.platform R class, not the app's own R, so the layout must
      // use that id for this view to be found.
      id = zui.platform.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.today_img;
      ImageView todayImg = ViewBindings.findChildViewById(rootView, id);
      if (todayImg == null) {
        break missingId;
      }

      return new AllListItemBinding((LinearLayout) rootView, itemLayout, line, rightLayout,
          subTitle, time1, time2, title, todayImg);
    }
    // Reached only through a break, with id still holding the lookup that failed; if time1 is
    // absent, id is R.id.time1 and the message ends with its full "package:type/entry" resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
