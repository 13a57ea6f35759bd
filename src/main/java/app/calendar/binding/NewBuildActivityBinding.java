/*
 * Binds the newbuild_activity layout: a RecyclerView, an optional Guideline, a ViewPager2 and a
 * nested toolbar binding. Unlike the other bindings here, the root is kept as a plain View and
 * never cast, so any root type is accepted. bind checks the required ids in order, tolerates a
 * missing guideline, and throws on the first missing required view. inflate always delegates to
 * bind.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.syteza.calendar.R;

public final class NewBuildActivityBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView categoryList;

  /**
   * The only field that may be null. bind stores whatever the guideline lookup returned, so
   * callers must check it before use.
   */
  @Nullable
  public final Guideline guideline;

  @NonNull
  public final ViewPager2 pagerContainer;

  @NonNull
  public final ToolbarBinding2 toolbar;

  private NewBuildActivityBinding(@NonNull View rootView, @NonNull RecyclerView categoryList,
      @Nullable Guideline guideline, @NonNull ViewPager2 pagerContainer,
      @NonNull ToolbarBinding2 toolbar) {
    this.rootView = rootView;
    this.categoryList = categoryList;
    this.guideline = guideline;
    this.pagerContainer = pagerContainer;
    this.toolbar = toolbar;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NewBuildActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewBuildActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.newbuild_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewBuildActivityBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set for the error below.
    int id;
    missingId: {
      id = R.id.categoryList;
      RecyclerView categoryList = ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      // The guideline is optional and may be absent from the layout.
      Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guideline);

      // The guideline lookup does not update id, so id still holds R.id.categoryList until this
      // line. Because the guideline never breaks out of the block, that stale value is never
      // reported.
      id = R.id.pager_container;
      ViewPager2 pagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (pagerContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding2 binding_toolbar = ToolbarBinding2.bind(toolbar);

      // rootView is passed uncast, matching the View-typed root field.
      return new NewBuildActivityBinding(rootView, categoryList, guideline, pagerContainer,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
