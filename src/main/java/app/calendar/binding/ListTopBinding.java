/*
 * Binds the allist_top layout, a LinearLayout whose root also serves as topLayout. The progress
 * bar, content layout, pull view and text view are found by id. inflate builds the tree, adds it
 * to parent when asked and passes it to bind. bind returns a binding only when every lookup
 * succeeds. Otherwise it throws a NullPointerException naming the first missing id, checked in the
 * order progress bar, content, pull, text.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class ListTopBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Filled from the root view itself, so it is the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Typed only as View, so callers get no subclass methods without a cast.
   */
  @NonNull
  public final View pullView;

  @NonNull
  public final TextView topText;

  private ListTopBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout containerLayout, @NonNull LinearLayout contentLayout,
      @NonNull View pullView, @NonNull TextView topText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.topLayout = containerLayout;
    this.contentLayout = contentLayout;
    this.pullView = pullView;
    this.topText = topText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the root is added with addView after
    // inflation.
    View root = inflater.inflate(R.layout.allist_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListTopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root layout doubles as the container
      LinearLayout containerLayout = (LinearLayout) rootView;

      // A root that is not a LinearLayout fails at the container cast above with
      // ClassCastException, not with the missing-id message.
      id = R.id.top_layout_content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.top_layout_pull;
      View pullView = ViewBindings.findChildViewById(rootView, id);
      if (pullView == null) {
        break missingId;
      }

      id = R.id.top_tv;
      TextView topText = ViewBindings.findChildViewById(rootView, id);
      if (topText == null) {
        break missingId;
      }

      return new ListTopBinding((LinearLayout) rootView, progressBar, containerLayout,
          contentLayout, pullView, topText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
