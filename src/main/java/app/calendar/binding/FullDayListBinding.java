/*
 * View binding for the full-day event list, whose root is a BounceScroller. inflate inflates the
 * layout detached, attaches it when asked, and calls bind. bind requires the event list and the
 * full-day container and throws NullPointerException naming whichever is missing first. It also
 * looks up an empty-state layout and a dash line but accepts null for either, so callers must
 * check those two fields before use.
 */
package app.calendar.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.syteza.calendar.R;
import com.syteza.calendar.widget.XuiDashLine;
import com.syteza.calendar.widget.month.BounceScroller;

public final class FullDayListBinding {
  @NonNull
  private final BounceScroller rootView;

  /**
   * Null when the layout has no child with this id. bind does not treat its absence as an error.
   */
  @Nullable
  public final LinearLayout emptyView;

  @NonNull
  public final RecyclerView eventList;

  /**
   * Typed as a plain View, so any view class with this id satisfies bind.
   */
  @NonNull
  public final View fullDayContainter;

  /**
   * Optional like emptyView and may be null.
   */
  @Nullable
  public final XuiDashLine xuiDashLine;

  private FullDayListBinding(@NonNull BounceScroller rootView, @Nullable LinearLayout emptyView,
      @NonNull RecyclerView eventList, @NonNull View fullDayContainter,
      @Nullable XuiDashLine xuiDashLine) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.eventList = eventList;
    this.fullDayContainter = fullDayContainter;
    this.xuiDashLine = xuiDashLine;
  }

  @NonNull
  public BounceScroller getRoot() {
    return rootView;
  }

  @NonNull
  public static FullDayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so bind gets the BounceScroller root itself.
    View root = inflater.inflate(R.layout.full_day_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullDayListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing;
    // emptyView and xuiDashLine are optional and may be null.
    int id;
    missingId: {
      // Looked up without setting id, so a missing empty view neither breaks out nor appears in
      // any error message.
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, R.id.emptyView);

      id = R.id.eventList;
      RecyclerView eventList = ViewBindings.findChildViewById(rootView, id);
      if (eventList == null) {
        break missingId;
      }

      id = R.id.full_day_containter_layout;
      View fullDayContainter = ViewBindings.findChildViewById(rootView, id);
      if (fullDayContainter == null) {
        break missingId;
      }

      // Optional lookup like emptyView, so a null result is stored as is.
      XuiDashLine xuiDashLine = ViewBindings.findChildViewById(rootView, R.id.xuiDashLine);

      // The root cast happens after the required lookups, so a root that is not a BounceScroller
      // throws ClassCastException here.
      return new FullDayListBinding((BounceScroller) rootView, emptyView, eventList,
          fullDayContainter, xuiDashLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
