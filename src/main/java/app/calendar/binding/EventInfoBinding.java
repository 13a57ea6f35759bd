/*
 * Binds the event detail screen, whose root is a FrameLayout. The screen holds a loading panel, an
 * error message, a scrolling body of event fields and a bottom toolbar with three items. inflate
 * builds R.layout.event_info detached and passes the root to bind. bind resolves 26 ids in a fixed
 * order. Six of the found subtrees are wrapped in their own bindings: the four attendee rows, the
 * title bar and the expandable text. Those nested bind calls run their own lookups inside each
 * subtree and may throw. Construction therefore succeeds only when the whole tree, nested parts
 * included, matches.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

import zui.widget.BottomBarItem;
import zui.widget.BottomToolBar;

public final class EventInfoBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each of the four EventSubRowBinding fields wraps a different subtree. Each has its own title,
   * icon and four contact text views, reached through this binding rather than through ids on the
   * root.
   */
  @NonNull
  public final EventSubRowBinding abnegatorLayout;

  @NonNull
  public final EventSubRowBinding assentorLayout;

  @NonNull
  public final BottomToolBar bottomToolBar;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final TextView calendarAccountName;

  @NonNull
  public final Button deleteEventButton;

  @NonNull
  public final TextView eventInfoErrorMsg;

  /**
   * Bound from event_info_ll. The field names follow the ids, so a missing-view message can be
   * matched to a field by its id name.
   */
  @NonNull
  public final LinearLayout eventInfoLl;

  @NonNull
  public final RelativeLayout eventInfoLoadingMsg;

  @NonNull
  public final ProgressBar eventInfoProgressBar;

  @NonNull
  public final ScrollView eventInfoScrollView;

  @NonNull
  public final LinearLayout eventReminderLayout;

  /**
   * Wraps the title bar subtree. EventTitleBinding.bind requires title, when_datetime and
   * when_time inside it.
   */
  @NonNull
  public final EventTitleBinding eventTitleBar;

  @NonNull
  public final ExpandableTextBinding expandable;

  /**
   * leftButton, midButton and rightButton are toolbar items found by id anywhere under the root,
   * not through the bottomToolBar field.
   */
  @NonNull
  public final BottomBarItem leftButton;

  @NonNull
  public final LinearLayout memoLayout;

  @NonNull
  public final BottomBarItem midButton;

  @NonNull
  public final EventSubRowBinding noResponseLayout;

  @NonNull
  public final TextView organizer;

  @NonNull
  public final LinearLayout organizerContainer;

  @NonNull
  public final TextView reminderText;

  @NonNull
  public final BottomBarItem rightButton;

  @NonNull
  public final EventSubRowBinding tentativeLayout;

  @NonNull
  public final TextView whenRepeat;

  @NonNull
  public final TextView where;

  @NonNull
  public final LinearLayout whereLayout;

  /**
   * Constructor parameters are positional and many share a type: there are eight TextView and
   * seven LinearLayout. If a field is added, its place here and in bind's return statement must
   * agree, because a swapped pair compiles and silently binds the wrong views.
   */
  private EventInfoBinding(@NonNull FrameLayout rootView,
      @NonNull EventSubRowBinding abnegatorLayout, @NonNull EventSubRowBinding assentorLayout,
      @NonNull BottomToolBar bottomToolBar, @NonNull LinearLayout buttonLayout,
      @NonNull TextView calendarAccountName, @NonNull Button deleteEventButton,
      @NonNull TextView eventInfoErrorMsg, @NonNull LinearLayout eventInfoLl,
      @NonNull RelativeLayout eventInfoLoadingMsg, @NonNull ProgressBar eventInfoProgressBar,
      @NonNull ScrollView eventInfoScrollView, @NonNull LinearLayout eventReminderLayout,
      @NonNull EventTitleBinding eventTitleBar, @NonNull ExpandableTextBinding expandable,
      @NonNull BottomBarItem leftButton, @NonNull LinearLayout memoLayout,
      @NonNull BottomBarItem midButton, @NonNull EventSubRowBinding noResponseLayout,
      @NonNull TextView organizer, @NonNull LinearLayout organizerContainer,
      @NonNull TextView reminderText, @NonNull BottomBarItem rightButton,
      @NonNull EventSubRowBinding tentativeLayout, @NonNull TextView whenRepeat,
      @NonNull TextView where, @NonNull LinearLayout whereLayout) {
    this.rootView = rootView;
    this.abnegatorLayout = abnegatorLayout;
    this.assentorLayout = assentorLayout;
    this.bottomToolBar = bottomToolBar;
    this.buttonLayout = buttonLayout;
    this.calendarAccountName = calendarAccountName;
    this.deleteEventButton = deleteEventButton;
    this.eventInfoErrorMsg = eventInfoErrorMsg;
    this.eventInfoLl = eventInfoLl;
    this.eventInfoLoadingMsg = eventInfoLoadingMsg;
    this.eventInfoProgressBar = eventInfoProgressBar;
    this.eventInfoScrollView = eventInfoScrollView;
    this.eventReminderLayout = eventReminderLayout;
    this.eventTitleBar = eventTitleBar;
    this.expandable = expandable;
    this.leftButton = leftButton;
    this.memoLayout = memoLayout;
    this.midButton = midButton;
    this.noResponseLayout = noResponseLayout;
    this.organizer = organizer;
    this.organizerContainer = organizerContainer;
    this.reminderText = reminderText;
    this.rightButton = rightButton;
    this.tentativeLayout = tentativeLayout;
    this.whenRepeat = whenRepeat;
    this.where = where;
    this.whereLayout = whereLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only provides layout parameters at this point. If attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.event_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventInfoBinding bind(@NonNull View rootView) {
    int id;
    // The lookups follow the id names in alphabetical order. The first missing id breaks out, and
    // id still holds it. So if everything up to calendar_account_name exists but
    // delete_event_button does not, the exception names delete_event_button and no later id is
    // checked.
    missingId: {
      id = R.id.abnegator_layout;
      View abnegatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (abnegatorLayout == null) {
        break missingId;
      }
      // The nested bind runs at once, before any further lookup on the root. A missing child
      // inside this attendee row therefore raises its own exception, naming the row's inner id,
      // ahead of any missing id later in this method.
      EventSubRowBinding binding_abnegatorLayout = EventSubRowBinding.bind(abnegatorLayout);

      id = R.id.assentor_layout;
      View assentorLayout = ViewBindings.findChildViewById(rootView, id);
      if (assentorLayout == null) {
        break missingId;
      }
      // Each attendee row's bind searches only its own subtree. This lets the four rows, which use
      // the same inner ids such as contact_email_1, each resolve their own views instead of
      // whichever copy comes first in the tree.
      EventSubRowBinding binding_assentorLayout = EventSubRowBinding.bind(assentorLayout);

      id = R.id.bottomToolBar;
      BottomToolBar bottomToolBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolBar == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.calendar_account_name;
      TextView calendarAccountName = ViewBindings.findChildViewById(rootView, id);
      if (calendarAccountName == null) {
        break missingId;
      }

      id = R.id.delete_event_button;
      Button deleteEventButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteEventButton == null) {
        break missingId;
      }

      id = R.id.event_info_error_msg;
      TextView eventInfoErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (eventInfoErrorMsg == null) {
        break missingId;
      }

      id = R.id.event_info_ll;
      LinearLayout eventInfoLl = ViewBindings.findChildViewById(rootView, id);
      if (eventInfoLl == null) {
        break missingId;
      }

      id = R.id.event_info_loading_msg;
      RelativeLayout eventInfoLoadingMsg = ViewBindings.findChildViewById(rootView, id);
      if (eventInfoLoadingMsg == null) {
        break missingId;
      }

      id = R.id.event_info_progress_bar;
      ProgressBar eventInfoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (eventInfoProgressBar == null) {
        break missingId;
      }

      id = R.id.event_info_scroll_view;
      ScrollView eventInfoScrollView = ViewBindings.findChildViewById(rootView, id);
      if (eventInfoScrollView == null) {
        break missingId;
      }

      id = R.id.event_reminder_layout;
      LinearLayout eventReminderLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventReminderLayout == null) {
        break missingId;
      }

      id = R.id.event_title_bar;
      View eventTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (eventTitleBar == null) {
        break missingId;
      }
      // A failed lookup inside EventTitleBinding.bind throws from there. Only break leaves this
      // block, so that exception reaches the caller unchanged.
      EventTitleBinding binding_eventTitleBar = EventTitleBinding.bind(eventTitleBar);

      id = R.id.expandable;
      View expandable = ViewBindings.findChildViewById(rootView, id);
      if (expandable == null) {
        break missingId;
      }
      // ExpandableTextBinding.bind runs on the subtree found under R.id.expandable. Any exception
      // it throws reaches the caller unchanged.
      ExpandableTextBinding binding_expandable = ExpandableTextBinding.bind(expandable);

      id = R.id.left_button;
      BottomBarItem leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.memo_layout;
      LinearLayout memoLayout = ViewBindings.findChildViewById(rootView, id);
      if (memoLayout == null) {
        break missingId;
      }

      id = R.id.mid_button;
      BottomBarItem midButton = ViewBindings.findChildViewById(rootView, id);
      if (midButton == null) {
        break missingId;
      }

      id = R.id.no_response_layout;
      View noResponseLayout = ViewBindings.findChildViewById(rootView, id);
      if (noResponseLayout == null) {
        break missingId;
      }
      // Bound the same way as the other three attendee rows, scoped to the no_response_layout
      // subtree.
      EventSubRowBinding binding_noResponseLayout = EventSubRowBinding.bind(noResponseLayout);

      id = R.id.organizer;
      TextView organizer = ViewBindings.findChildViewById(rootView, id);
      if (organizer == null) {
        break missingId;
      }

      id = R.id.organizer_container;
      LinearLayout organizerContainer = ViewBindings.findChildViewById(rootView, id);
      if (organizerContainer == null) {
        break missingId;
      }

      id = R.id.reminder_text;
      TextView reminderText = ViewBindings.findChildViewById(rootView, id);
      if (reminderText == null) {
        break missingId;
      }

      id = R.id.right_button;
      BottomBarItem rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.tentative_layout;
      View tentativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (tentativeLayout == null) {
        break missingId;
      }
      // tentative_layout is the last of the four attendee rows. Like the others, it has to be a
      // LinearLayout holding the seven ids that EventSubRowBinding checks.
      EventSubRowBinding binding_tentativeLayout = EventSubRowBinding.bind(tentativeLayout);

      id = R.id.when_repeat;
      TextView whenRepeat = ViewBindings.findChildViewById(rootView, id);
      if (whenRepeat == null) {
        break missingId;
      }

      id = R.id.where;
      TextView where = ViewBindings.findChildViewById(rootView, id);
      if (where == null) {
        break missingId;
      }

      id = R.id.where_layout;
      LinearLayout whereLayout = ViewBindings.findChildViewById(rootView, id);
      if (whereLayout == null) {
        break missingId;
      }

      // The root is cast only after every lookup and nested bind has succeeded, so a missing view
      // is reported before a wrong root type.
      return new EventInfoBinding((FrameLayout) rootView, binding_abnegatorLayout,
          binding_assentorLayout, bottomToolBar, buttonLayout, calendarAccountName,
          deleteEventButton, eventInfoErrorMsg, eventInfoLl, eventInfoLoadingMsg,
          eventInfoProgressBar, eventInfoScrollView, eventReminderLayout, binding_eventTitleBar,
          binding_expandable, leftButton, memoLayout, midButton, binding_noResponseLayout,
          organizer, organizerContainer, reminderText, rightButton, binding_tentativeLayout,
          whenRepeat, where, whereLayout);
    }
    // getResourceName gives the full package:id/name form of the id that failed, which makes the
    // broken layout entry easy to find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
