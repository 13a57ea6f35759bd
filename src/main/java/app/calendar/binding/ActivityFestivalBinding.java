/*
 * Gives typed access to the views of the activity_festival layout. inflate inflates without
 * attaching, adds the root to the parent only when asked, and then hands it to bind. bind looks up
 * the failure text, the picture and the toolbar by id in that order, wraps the toolbar in its own
 * ToolbarBinding and casts the root to LinearLayout.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

/**
 * Binds activity_festival: the toolbar, the festival picture and the failure text.
 */
public final class ActivityFestivalBinding {
  /**
   * Returned by getRoot; the other fields are children found inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView festivalFail;

  @NonNull
  public final ImageView festivalImage;

  @NonNull
  public final ToolbarBinding festivalToolBar;

  private ActivityFestivalBinding(@NonNull LinearLayout rootView, @NonNull TextView festivalFail,
      @NonNull ImageView festivalImage, @NonNull ToolbarBinding festivalToolBar) {
    this.rootView = rootView;
    this.festivalFail = festivalFail;
    this.festivalImage = festivalImage;
    this.festivalToolBar = festivalToolBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFestivalBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFestivalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_festival, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFestivalBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the lookup that failed, so the exception below names that resource.
    missingId: {
      id = R.id.festival_fail;
      TextView festivalFail = ViewBindings.findChildViewById(rootView, id);
      if (festivalFail == null) {
        break missingId;
      }

      id = R.id.festival_image;
      ImageView festivalImage = ViewBindings.findChildViewById(rootView, id);
      if (festivalImage == null) {
        break missingId;
      }

      id = R.id.festival_tool_bar;
      View festivalToolBar = ViewBindings.findChildViewById(rootView, id);
      if (festivalToolBar == null) {
        break missingId;
      }
      ToolbarBinding binding_festivalToolBar = ToolbarBinding.bind(festivalToolBar);

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ActivityFestivalBinding((LinearLayout) rootView, festivalFail, festivalImage,
          binding_festivalToolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
