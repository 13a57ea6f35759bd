/*
 * Gives typed access to the views of the grab-vote info layout, whose root is a ScrollView.
 * inflate creates the tree and passes its root to bind. bind looks up each required child by id in
 * a fixed order and wraps the toolbar container in a ToolbarBinding. It calls the private
 * constructor only when every lookup has succeeded; otherwise it throws a NullPointerException
 * naming the id that was missing. A returned binding therefore has all of its fields set.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syteza.calendar.R;

import androidx.viewbinding.ViewBindings;

/**
 * All references are final and point into the tree that starts at getRoot().
 */
public final class GrabVoteInfoBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * This button is looked up by the id grabVoteBtn, which differs from the field name.
   */
  @NonNull
  public final Button grabVoteButton;

  @NonNull
  public final RelativeLayout grabVoteRlSetReminderTime;

  @NonNull
  public final TextView grabVoteTvLinkContent;

  @NonNull
  public final TextView grabVoteTvPhoneContent;

  @NonNull
  public final TextView grabVoteTvReminder;

  @NonNull
  public final TextView grabVoteTvSummary;

  /**
   * Each numbered text field, 2 through 6, is found by the id with the same name and number.
   */
  @NonNull
  public final TextView grabVoteTvText2;

  @NonNull
  public final TextView grabVoteTvText3;

  @NonNull
  public final TextView grabVoteTvText4;

  @NonNull
  public final TextView grabVoteTvText5;

  @NonNull
  public final TextView grabVoteTvText6;

  @NonNull
  public final ImageView imageReminder;

  @NonNull
  public final ImageView imageTrain;

  @NonNull
  public final LinearLayout linkLayout;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final TextView reminderTitle;

  /**
   * This holds the nested ToolbarBinding built from the toolbar container, not the container view
   * itself.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * The constructor is private, so instances come only from bind, after each argument has been
   * checked for null there.
   */
  private GrabVoteInfoBinding(@NonNull ScrollView rootView, @NonNull Button grabVoteButton,
      @NonNull RelativeLayout grabVoteRlSetReminderTime, @NonNull TextView grabVoteTvLinkContent,
      @NonNull TextView grabVoteTvPhoneContent, @NonNull TextView grabVoteTvReminder,
      @NonNull TextView grabVoteTvSummary, @NonNull TextView grabVoteTvText2,
      @NonNull TextView grabVoteTvText3, @NonNull TextView grabVoteTvText4,
      @NonNull TextView grabVoteTvText5, @NonNull TextView grabVoteTvText6,
      @NonNull ImageView imageReminder, @NonNull ImageView imageTrain,
      @NonNull LinearLayout linkLayout, @NonNull LinearLayout phoneLayout,
      @NonNull TextView reminderTitle, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.grabVoteButton = grabVoteButton;
    this.grabVoteRlSetReminderTime = grabVoteRlSetReminderTime;
    this.grabVoteTvLinkContent = grabVoteTvLinkContent;
    this.grabVoteTvPhoneContent = grabVoteTvPhoneContent;
    this.grabVoteTvReminder = grabVoteTvReminder;
    this.grabVoteTvSummary = grabVoteTvSummary;
    this.grabVoteTvText2 = grabVoteTvText2;
    this.grabVoteTvText3 = grabVoteTvText3;
    this.grabVoteTvText4 = grabVoteTvText4;
    this.grabVoteTvText5 = grabVoteTvText5;
    this.grabVoteTvText6 = grabVoteTvText6;
    this.imageReminder = imageReminder;
    this.imageTrain = imageTrain;
    this.linkLayout = linkLayout;
    this.phoneLayout = phoneLayout;
    this.reminderTitle = reminderTitle;
    this.toolbar = toolbar;
  }

  /**
   * Returns the ScrollView that bind received, typed as a ScrollView.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static GrabVoteInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root carries no layout params from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GrabVoteInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, because attaching would make LayoutInflater.inflate return
    // the parent instead of the new root. Passing parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.grabvote_info_layout, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GrabVoteInfoBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its id.
    int id;
    // id is written before every search, so when a lookup breaks out of this block, id names the
    // view that failed.
    missingId: {
      id = R.id.grabVoteBtn;
      // The target type comes from this assignment. A view of another class under grabVoteBtn
      // throws a ClassCastException here rather than reaching the null check.
      Button grabVoteButton = ViewBindings.findChildViewById(rootView, id);
      if (grabVoteButton == null) {
        break missingId;
      }

      id = R.id.grabVoteRlSetReminderTime;
      RelativeLayout grabVoteRlSetReminderTime = ViewBindings.findChildViewById(rootView, id);
      if (grabVoteRlSetReminderTime == null) {
        break missingId;
      }

      id = R.id.grabVoteTvLinkContent;
      TextView grabVoteTvLinkContent = ViewBindings.findChildViewById(rootView, id);
      if (grabVoteTvLinkContent == null) {
        break missingId;
      }

      id = R.id.grabVoteTvPhoneContent;
      TextView grabVoteTvPhoneContent = ViewBindings.findChildViewById(rootView, id);
      if (grabVoteTvPhoneContent == null) {
        break missingId;
      }

      id = R.id.grabVoteTvReminder;
      TextView grabVoteTvReminder = ViewBindings.findChildViewById(rootView, id);
      if (grabVoteTvReminder == null) {
        break missingId;
      }

      id = R.id.grabVoteTvSummary;
      TextView grabVoteTvSummary = ViewBindings.findChildViewById(rootView, id);
      if (grabVoteTvSummary == null) {
        break missingId;
      }

      id = R.id.grabVoteTvText2;
      TextView grabVoteTvText2 = ViewBindings.findChildViewById(rootView, id);
      if (grabVoteTvText2 == null) {
        break missingId;
      }

      id = R.id.grabVoteTvText3;
      TextView grabVoteTvText3 = ViewBindings.findChildViewById(rootView, id);
      if (grabVoteTvText3 == null) {
        break missingId;
      }

      id = R.id.grabVoteTvText4;
      TextView grabVoteTvText4 = ViewBindings.findChildViewById(rootView, id);
      if (grabVoteTvText4 == null) {
        break missingId;
      }

      id = R.id.grabVoteTvText5;
      TextView grabVoteTvText5 = ViewBindings.findChildViewById(rootView, id);
      if (grabVoteTvText5 == null) {
        break missingId;
      }

      id = R.id.grabVoteTvText6;
      TextView grabVoteTvText6 = ViewBindings.findChildViewById(rootView, id);
      if (grabVoteTvText6 == null) {
        break missingId;
      }

      id = R.id.image_reminder;
      ImageView imageReminder = ViewBindings.findChildViewById(rootView, id);
      if (imageReminder == null) {
        break missingId;
      }

      id = R.id.image_train;
      ImageView imageTrain = ViewBindings.findChildViewById(rootView, id);
      if (imageTrain == null) {
        break missingId;
      }

      id = R.id.link_layout;
      LinearLayout linkLayout = ViewBindings.findChildViewById(rootView, id);
      if (linkLayout == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.reminder_title;
      TextView reminderTitle = ViewBindings.findChildViewById(rootView, id);
      if (reminderTitle == null) {
        break missingId;
      }

      // The toolbar is found as a plain View and then passed to ToolbarBinding.bind. It is the
      // last lookup, so a toolbar problem is reported only after every other view has been found.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The root is cast only once all children are found. If the root is not a ScrollView, this
      // throws a ClassCastException instead of the missing-view error.
      return new GrabVoteInfoBinding((ScrollView) rootView, grabVoteButton,
          grabVoteRlSetReminderTime, grabVoteTvLinkContent, grabVoteTvPhoneContent,
          grabVoteTvReminder, grabVoteTvSummary, grabVoteTvText2, grabVoteTvText3, grabVoteTvText4,
          grabVoteTvText5, grabVoteTvText6, imageReminder, imageTrain, linkLayout, phoneLayout,
          reminderTitle, binding_toolbar);
    }
    // The message carries the full resource name. For example, a missing reminder_title is
    // reported with a name ending in ":id/reminder_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
