/*
 * Binds the bottom strip layout, whose root LinearLayout is also the bottomLayout field, together
 * with one text view found inside it. inflate always inflates detached and attaches afterwards
 * only on request, then defers to bind. bind checks the single child id and throws with that id's
 * resource name when it is absent.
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

public final class AllistBottomBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView bottomTv;

  private AllistBottomBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomContainer, @NonNull TextView bottomText) {
    this.rootView = rootView;
    this.bottomLayout = bottomContainer;
    this.bottomTv = bottomText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllistBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.allist_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllistBottomBinding bind(@NonNull View rootView) {
    // The cast runs before the lookup, so a root of another type throws ClassCastException even if
    // bottom_tv exists.
    LinearLayout bottomContainer = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.bottom_tv;
      TextView bottomText = ViewBindings.findChildViewById(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      return new AllistBottomBinding((LinearLayout) rootView, bottomContainer, bottomText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
