/*
 * Wraps a layout whose root is a LinearLayout and exposes that root as container; the analytical
 * event info binding uses it for its disclaimer divider.
 */
package app.calendar.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class DisclaimerDividerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  private DisclaimerDividerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @NonNull
  public static DisclaimerDividerBinding bind(@NonNull View rootView) {
    // The explicit check is needed because casting null succeeds, and without it a binding with
    // null fields would be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // container and rootView are the same LinearLayout; a root of any other type throws a
    // ClassCastException.
    LinearLayout container = (LinearLayout) rootView;
    return new DisclaimerDividerBinding((LinearLayout) rootView, container);
  }
}
