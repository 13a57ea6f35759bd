/*
 * Holds the views of the event_account_activity layout: a ListView and a nested ToolbarBinding
 * under a LinearLayout root. inflate builds the tree and passes the root to bind. bind finds the
 * list, then the toolbar, and only then constructs the binding; a missing view ends in a
 * NullPointerException naming its id.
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

public final class EventAccountActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView accountList;

  @NonNull
  public final ToolbarBinding toolbar;

  private EventAccountActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ListView accountList, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.accountList = accountList;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventAccountActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventAccountActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.event_account_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventAccountActivityBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set for the error below.
    int id;
    missingId: {
      // The list is checked before the toolbar, so when both are absent the error names
      // accountList.
      id = R.id.accountList;
      ListView accountList = ViewBindings.findChildViewById(rootView, id);
      if (accountList == null) {
        break missingId;
      }

      // The toolbar is found as a plain View and wrapped only once it is known to be non-null, so
      // ToolbarBinding.bind never receives null from here.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new EventAccountActivityBinding((LinearLayout) rootView, accountList, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
