/*
 * Binds a layout whose root is a LinearLayout to the ListView found under timeZoneListView.
 * inflate builds the layout unattached, optionally adds it to the parent, then calls bind. bind
 * makes one lookup and throws a NullPointerException naming the id if that lookup fails.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class TimezoneListFragmentLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView timeZoneListView;

  private TimezoneListFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ListView timeZoneListView) {
    this.rootView = rootView;
    this.timeZoneListView = timeZoneListView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimezoneListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the LinearLayout root itself; with true it would return the
    // parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.timezone_list_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimezoneListFragmentLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.timeZoneListView;
      // Only the root's descendants are searched, so a root that is itself a ListView with this id
      // is not matched.
      ListView timeZoneListView = ViewBindings.findChildViewById(rootView, id);
      if (timeZoneListView == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds; a ViewGroup root of another type throws a
      // ClassCastException here.
      return new TimezoneListFragmentLayoutBinding((LinearLayout) rootView, timeZoneListView);
    }
    // With a single lookup, id can only be R.id.timeZoneListView when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
