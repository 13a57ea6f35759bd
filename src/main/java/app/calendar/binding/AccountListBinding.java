/*
 * Gives typed access to the account list screen: a sticky-header list plus a nested toolbar
 * binding. inflate and inflateAttach build the tree from R.layout.activity_set_account and pass
 * its root to bind, which can also wrap a tree inflated elsewhere. bind either returns an object
 * with every field filled or throws, so callers never see a half-built binding.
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
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class AccountListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StickyListHeadersListView accountListView;

  @NonNull
  public final ToolbarBinding toolbar;

  private AccountListBinding(@NonNull LinearLayout rootView,
      @NonNull StickyListHeadersListView accountListView, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.accountListView = accountListView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAttach(inflater, null, false);
  }

  @NonNull
  public static AccountListBinding inflateAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflation always happens detached and attaching is done by hand afterwards. A non-null
    // parent still supplies layout parameters. With attachToRoot true the parent must be non-null,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_set_account, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountListBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of the labeled block. id still holds the id that failed, so a
    // found list with a missing toolbar produces a message naming the toolbar id.
    missingId: {
      id = R.id.accountListView;
      StickyListHeadersListView accountListView = ViewBindings.findChildViewById(rootView, id);
      if (accountListView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The root of the layout must be a LinearLayout, or this cast throws ClassCastException.
      return new AccountListBinding((LinearLayout) rootView, accountListView, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
