/*
 * Binds the allist_head layout, a RelativeLayout whose two text views, date_left and date_right,
 * are found by id, while the root itself serves as headLayout. inflate builds the tree, adds it to
 * parent when asked and passes it to bind. bind returns a binding when both text views are
 * present. Otherwise it throws a NullPointerException carrying the missing id's resource name.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class DateHeadBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dateLeft;

  @NonNull
  public final TextView dateRight;

  /**
   * Holds the same object as rootView, so getRoot() and headLayout refer to one view.
   */
  @NonNull
  public final RelativeLayout headLayout;

  private DateHeadBinding(@NonNull RelativeLayout rootView, @NonNull TextView dateLeft,
      @NonNull TextView dateRight, @NonNull RelativeLayout dateContainer) {
    this.rootView = rootView;
    this.dateLeft = dateLeft;
    this.dateRight = dateRight;
    this.headLayout = dateContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, the addView call below throws.
    View root = inflater.inflate(R.layout.allist_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateHeadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.date_left;
      TextView dateLeft = ViewBindings.findChildViewById(rootView, id);
      if (dateLeft == null) {
        break missingId;
      }

      id = R.id.date_right;
      TextView dateRight = ViewBindings.findChildViewById(rootView, id);
      if (dateRight == null) {
        break missingId;
      }

      // The root layout doubles as the date container
      RelativeLayout dateContainer = (RelativeLayout) rootView;

      // rootView is cast to RelativeLayout. If the layout root is another type, the first cast
      // throws ClassCastException before the constructor runs, rather than giving the missing-id
      // message.
      return new DateHeadBinding((RelativeLayout) rootView, dateLeft, dateRight, dateContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
