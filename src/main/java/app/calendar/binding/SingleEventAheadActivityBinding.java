/*
 * Binds a layout whose root is a LinearLayout to a ListView and to a nested ToolbarBinding for its
 * included toolbar. The single-argument inflate delegates with no parent and no attaching. The
 * three-argument form inflates, optionally attaches, then calls bind. bind finds the list and then
 * the toolbar view, and stops with a NullPointerException naming the first missing id.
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

public final class SingleEventAheadActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView aheadListView;

  /**
   * A nested binding built by ToolbarBinding.bind from the view found under R.id.toolbar, not a
   * raw view.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private SingleEventAheadActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ListView aheadListView, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.aheadListView = aheadListView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleEventAheadActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent for layout params, and attaching is skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleEventAheadActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root that bind expects.
    View root = inflater.inflate(R.layout.single_event_ahead_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleEventAheadActivityBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.aheadListView;
      ListView aheadListView = ViewBindings.findChildViewById(rootView, id);
      if (aheadListView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs only after the toolbar view is found, so a missing toolbar id is
      // reported by name before it is called.
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);

      return new SingleEventAheadActivityBinding((LinearLayout) rootView, aheadListView,
          toolbarBinding);
    }
    // If aheadListView is missing, the search stops there, the toolbar is never looked up, and
    // only aheadListView is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
