/*
 * Holds typed references to the progress bar, refresh view, loading layout and recycler view of
 * the alllist_fragment layout, so callers need not look each one up by id. inflate builds the view
 * tree and hands its root to bind. bind finds each child by id and casts the root to
 * RelativeLayout. It returns a binding only when all four views are present; otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;
import com.syteza.calendar.widget.xrefreshview.XRefreshView;

public final class AllListFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final XRefreshView refreshView;

  @NonNull
  public final RelativeLayout agendaRlLoading;

  @NonNull
  public final RecyclerView agendaRv;

  private AllListFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull XRefreshView refreshView,
      @NonNull RelativeLayout loadingLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.refreshView = refreshView;
    this.agendaRlLoading = loadingLayout;
    this.agendaRv = recyclerView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AllListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned view as the layout root rather than
    // the parent. When attachToParent is true, the root is added by hand, so parent must then be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.alllist_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllListFragmentBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id that failed. Checks run
    // in the order progress bar, refresh view, loading layout, recycler view, so only the first
    // missing one is reported.
    int id;
    missingId: {
      id = R.id.agenda_info_progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.agendaRefreshView;
      XRefreshView refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.agendaRlLoading;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.agendaRv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A layout root that is not a RelativeLayout ends in ClassCastException here, not in the
      // missing-id message.
      return new AllListFragmentBinding((RelativeLayout) rootView, progressBar, refreshView,
          loadingLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
