/*
 * Binds the eventinfoattendees layout, a LinearLayout root holding an AttendeesView and an
 * included toolbar that is wrapped in its own ToolbarBinding. The one-argument inflate passes a
 * null parent and no attach. The three-argument form inflates and attaches only when asked. Both
 * end in bind, which throws a NullPointerException naming the first required id it cannot find.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;
import com.syteza.calendar.event.options.AttendeesView;

public final class AttendeesBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AttendeesView attendeeList;

  @NonNull
  public final ToolbarBinding toolbar;

  private AttendeesBinding(@NonNull LinearLayout rootView, @NonNull AttendeesView attendeeList,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.attendeeList = attendeeList;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttendeesBinding inflate(@NonNull LayoutInflater inflater) {
    // attachToParent stays false here, so the null parent is never reached by addView in the
    // overload below.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttendeesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards only on request; with attachToParent
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.eventinfoattendees, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttendeesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.attendeeList;
      AttendeesView attendeeList = ViewBindings.findChildViewById(rootView, id);
      if (attendeeList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is looked up as a plain View first, so a missing include is reported with
      // R.id.toolbar before ToolbarBinding.bind ever runs.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new AttendeesBinding((LinearLayout) rootView, attendeeList, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
