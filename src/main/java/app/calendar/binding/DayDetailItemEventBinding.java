/*
 * Wraps the day_detail_item_event layout. inflate or bind produce an instance whose fields point
 * at the root LinearLayout and at its date layout, date text, event line, location text and title.
 * bind casts the root first, then looks up four children in order and throws naming the first
 * absent id. rootContainer and the private root refer to the same view.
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

public final class DayDetailItemEventBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the private root. It is filled from the cast root, not from an id lookup.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout dateLayout;

  @NonNull
  public final TextView dateText;

  /**
   * Typed as plain View, so a view of any class may carry this id.
   */
  @NonNull
  public final View eventLine;

  @NonNull
  public final TextView eventLocation;

  @NonNull
  public final TextView title;

  /**
   * Private. Only bind calls it, after all four lookups have returned non-null.
   */
  private DayDetailItemEventBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootContainer, @NonNull LinearLayout dateLayout,
      @NonNull TextView dateText, @NonNull View eventLine, @NonNull TextView eventLocation,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.dateLayout = dateLayout;
    this.dateText = dateText;
    this.eventLine = eventLine;
    this.eventLocation = eventLocation;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so the new root is returned, adds it to parent only on request, and
   * binds it.
   */
  @NonNull
  public static DayDetailItemEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.day_detail_item_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayDetailItemEventBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // Casting before the lookups means a root that is not a LinearLayout throws
      // ClassCastException before any missing-view check.
      LinearLayout rootContainer = (LinearLayout) rootView;
      id = R.id.date_ll;
      LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.date_tv;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.event_line;
      View eventLine = ViewBindings.findChildViewById(rootView, id);
      if (eventLine == null) {
        break missingId;
      }

      id = R.id.event_location_tv;
      TextView eventLocation = ViewBindings.findChildViewById(rootView, id);
      if (eventLocation == null) {
        break missingId;
      }

      // The title id comes from the zui.platform resource class rather than the app's R, so the
      // layout's title view has to carry that library id.
      id = zui.platform.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DayDetailItemEventBinding((LinearLayout) rootView, rootContainer, dateLayout,
          dateText, eventLine, eventLocation, title);
    }
    // Reached only via break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
