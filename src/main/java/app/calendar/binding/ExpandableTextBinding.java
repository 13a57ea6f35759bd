/*
 * Binds an ExpandableTextView root to its two child text views, expand_collapse and
 * expandable_text. Only bind is offered. It casts the given view, looks up both children in order
 * and returns the binding, or throws a NullPointerException naming the first id not found.
 */
package app.calendar.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;
import com.syteza.calendar.event.info.ExpandableTextView;

public final class ExpandableTextBinding {
  @NonNull
  private final ExpandableTextView rootView;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final ExpandableTextView expandableView;

  @NonNull
  public final TextView expandCollapse;

  @NonNull
  public final TextView expandableText;

  private ExpandableTextBinding(@NonNull ExpandableTextView rootView,
      @NonNull ExpandableTextView expandableView, @NonNull TextView expandCollapse,
      @NonNull TextView expandableText) {
    this.rootView = rootView;
    this.expandableView = expandableView;
    this.expandCollapse = expandCollapse;
    this.expandableText = expandableText;
  }

  @NonNull
  public static ExpandableTextBinding bind(@NonNull View rootView) {
    // The cast below runs before id is first set, so a root of another type ends in
    // ClassCastException rather than the missing-id message.
    int id;
    missingId: {
      // The root view is itself the expandable view
      ExpandableTextView expandableView = (ExpandableTextView) rootView;

      id = R.id.expand_collapse;
      TextView expandCollapse = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapse == null) {
        break missingId;
      }

      id = R.id.expandable_text;
      TextView expandableText = ViewBindings.findChildViewById(rootView, id);
      if (expandableText == null) {
        break missingId;
      }

      return new ExpandableTextBinding((ExpandableTextView) rootView, expandableView, expandCollapse,
          expandableText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
