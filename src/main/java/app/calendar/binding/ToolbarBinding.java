/*
 * Binds an existing Toolbar view and exposes its action menu view and title text. It has no
 * inflate method, so it is used on a toolbar that already exists, such as one included in another
 * layout. bind requires both children and throws NullPointerException naming the first one it
 * cannot find. The root Toolbar is stored both as the private root and as the public toolbar
 * field.
 */
package app.calendar.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.syteza.calendar.R;

public final class ToolbarBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ActionMenuView actionMenuView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private ToolbarBinding(@NonNull Toolbar rootView, @NonNull ActionMenuView actionMenuView,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.actionMenuView = actionMenuView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The action menu is looked up before the root is cast, so a missing action menu is reported
      // even when the root is not a Toolbar.
      id = R.id.action_menu_view;
      ActionMenuView actionMenuView = ViewBindings.findChildViewById(rootView, id);
      if (actionMenuView == null) {
        break missingId;
      }

      // A root that is not a Toolbar throws ClassCastException here, after the action menu has
      // been found.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The toolbar is passed twice, so getRoot and the toolbar field return the same object.
      return new ToolbarBinding(toolbar, actionMenuView, toolbar, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
