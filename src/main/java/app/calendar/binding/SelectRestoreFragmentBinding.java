/*
 * Binds a restore-selection layout with a RelativeLayout root to its list, its delete button and
 * the layout around that button. inflate builds the layout unattached, adds it to the parent when
 * asked, and passes the root to bind. bind looks up three ids in order. A missing id throws a
 * NullPointerException naming it, and the root is cast only once all three are found.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

import zui.widget.ListViewX;

public final class SelectRestoreFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under the platform id android.R.id.list, not an app id, and cast to ListViewX at the
   * assignment in bind.
   */
  @NonNull
  public final ListViewX list;

  @NonNull
  public final TextView deleteButton;

  /**
   * The field name differs from the constructor parameter deleteLayout; the constructor stores one
   * into the other.
   */
  @NonNull
  public final LinearLayout restoreLlDeleteLayout;

  private SelectRestoreFragmentBinding(@NonNull RelativeLayout rootView, @NonNull ListViewX list,
      @NonNull TextView deleteButton, @NonNull LinearLayout deleteLayout) {
    this.rootView = rootView;
    this.list = list;
    this.deleteButton = deleteButton;
    this.restoreLlDeleteLayout = deleteLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectRestoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the RelativeLayout root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.select_restore_fragment1, parent, false);
    // A true attachToParent needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectRestoreFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = android.R.id.list;
      // A view under android.R.id.list that is not a ListViewX throws a ClassCastException here,
      // not the named exception.
      ListViewX list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.restoreBtnDelete;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.restoreLlDeleteLayout;
      LinearLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all three lookups succeed.
      return new SelectRestoreFragmentBinding((RelativeLayout) rootView, list, deleteButton,
          deleteLayout);
    }
    // id is the last one set before the break; if only restoreLlDeleteLayout is missing, the
    // message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
