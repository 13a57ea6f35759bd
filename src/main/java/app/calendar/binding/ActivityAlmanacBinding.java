/*
 * Wraps the activity_almanac layout, holding typed references to its frame container and to a
 * nested toolbar binding. Callers get an instance from inflate, which inflates the layout and
 * hands the root to bind, or they call bind directly on a root that is already inflated. bind
 * looks up each required child in a fixed order and throws on the first one it cannot find, so a
 * constructed instance never holds a null view.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class ActivityAlmanacBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout almanacFrame;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityAlmanacBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout almanacFrame, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.almanacFrame = almanacFrame;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlmanacBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlmanacBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater give the root layout params
    // from the parent without adding it. The add happens below only on request, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.activity_almanac, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlmanacBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set for the error below.
    int id;
    missingId: {
      id = R.id.almanac_frame;
      FrameLayout almanacFrame = ViewBindings.findChildViewById(rootView, id);
      if (almanacFrame == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityAlmanacBinding((LinearLayout) rootView, almanacFrame, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
