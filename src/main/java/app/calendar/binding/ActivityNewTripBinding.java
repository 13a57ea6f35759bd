/*
 * Binds the activity_new_trip layout: a nested toolbar binding, a TabLayout and a ViewPager2 under
 * a LinearLayout root. bind resolves the toolbar first, then the tab layout, then the pager. The
 * first missing id aborts with a NullPointerException carrying its resource name. inflate is the
 * usual entry point and always ends in bind.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.syteza.calendar.R;

public final class ActivityNewTripBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding2 toolbar;

  @NonNull
  public final TabLayout tripTabLayout;

  @NonNull
  public final ViewPager2 tripViewPager;

  private ActivityNewTripBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding2 toolbar,
      @NonNull TabLayout tripTabLayout, @NonNull ViewPager2 tripViewPager) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tripTabLayout = tripTabLayout;
    this.tripViewPager = tripViewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_new_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewTripBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set for the error below.
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so anything thrown by
      // ToolbarBinding2.bind surfaces before the tab layout or pager are checked.
      ToolbarBinding2 binding_toolbar = ToolbarBinding2.bind(toolbar);

      id = R.id.tripTabLayout;
      TabLayout tripTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tripTabLayout == null) {
        break missingId;
      }

      id = R.id.tripViewPager;
      ViewPager2 tripViewPager = ViewBindings.findChildViewById(rootView, id);
      if (tripViewPager == null) {
        break missingId;
      }

      return new ActivityNewTripBinding((LinearLayout) rootView, binding_toolbar, tripTabLayout,
          tripViewPager);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message, so
    // the error shows which layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
