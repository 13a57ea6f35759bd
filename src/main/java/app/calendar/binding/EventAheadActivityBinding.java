/*
 * Binds the event_ahead_activity layout: a LinearLayout, a Switch, a ListView and a nested toolbar
 * binding, all under a LinearLayout root. bind checks the four ids in declaration order, wrapping
 * the toolbar view last, and returns the binding only when every lookup succeeds. inflate feeds it
 * a freshly inflated root. Every public field is therefore non-null for the life of the instance.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

import zui.widget.Switch;

public final class EventAheadActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout aheadNoReminderLl;

  /**
   * The generic lookup casts to this imported Switch class on assignment. A view of another type
   * under that id fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final Switch aheadNoReminderSwitch;

  @NonNull
  public final ListView eventAheadListView;

  @NonNull
  public final ToolbarBinding toolbar;

  private EventAheadActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout aheadNoReminderLl, @NonNull Switch aheadNoReminderSwitch,
      @NonNull ListView eventAheadListView, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.aheadNoReminderLl = aheadNoReminderLl;
    this.aheadNoReminderSwitch = aheadNoReminderSwitch;
    this.eventAheadListView = eventAheadListView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventAheadActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventAheadActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches by itself here; attaching is done with addView instead. That way
    // bind always receives the inflated layout root rather than the parent that attach-mode
    // inflation would return.
    View root = inflater.inflate(R.layout.event_ahead_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventAheadActivityBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set for the error below.
    int id;
    missingId: {
      id = R.id.aheadNoReminderLl;
      LinearLayout aheadNoReminderLl = ViewBindings.findChildViewById(rootView, id);
      if (aheadNoReminderLl == null) {
        break missingId;
      }

      id = R.id.aheadNoReminderSwitch;
      Switch aheadNoReminderSwitch = ViewBindings.findChildViewById(rootView, id);
      if (aheadNoReminderSwitch == null) {
        break missingId;
      }

      id = R.id.eventAheadListView;
      ListView eventAheadListView = ViewBindings.findChildViewById(rootView, id);
      if (eventAheadListView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Wrapping happens only after the null check above, so the nested binding is created last,
      // just before the constructor.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new EventAheadActivityBinding((LinearLayout) rootView, aheadNoReminderLl,
          aheadNoReminderSwitch, eventAheadListView, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
