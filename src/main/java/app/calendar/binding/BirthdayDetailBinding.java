/*
 * Holds typed references to every view of the birthday detail screen so callers can use fields
 * instead of repeated id searches. A binding is built through inflate or bind. inflate builds the
 * layout's view tree and hands its root to bind. bind finds each required child by id in a fixed
 * order, wraps the toolbar container in its own ToolbarBinding, and passes everything to the
 * private constructor. Either the whole object is built with every field non-null, or bind throws
 * and names the first id it could not find.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syteza.calendar.R;
import com.syteza.calendar.birthday.MaskedImage;

import androidx.viewbinding.ViewBindings;
import zui.widget.BottomBarItem;
import zui.widget.BottomToolBar;

/**
 * Every field is final and set once in the constructor, and each one points into the tree rooted
 * at getRoot().
 */
public final class BirthdayDetailBinding {
  /**
   * This is the root of the layout. It stays private and is exposed only through getRoot(), with
   * its concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView birthdayIvCallBtn;

  @NonNull
  public final ImageView birthdayIvReminderBtn;

  @NonNull
  public final ImageView birthdayIvSmsBtn;

  @NonNull
  public final LinearLayout birthdayLlNextLunar;

  @NonNull
  public final LinearLayout birthdayLlNextSolar;

  @NonNull
  public final LinearLayout birthdayLlPhone;

  @NonNull
  public final LinearLayout birthdayLlRemarks;

  @NonNull
  public final LinearLayout birthdayLlReminder;

  /**
   * This view is looked up by the id birthday_photo, not by an id matching the field name, so
   * renaming either one does not rename the other.
   */
  @NonNull
  public final MaskedImage birthdayPhoto;

  @NonNull
  public final TextView birthdayTvLunarDate;

  @NonNull
  public final TextView birthdayTvName;

  @NonNull
  public final TextView birthdayTvNextLunar;

  @NonNull
  public final TextView birthdayTvNextLunarSub;

  @NonNull
  public final TextView birthdayTvNextSolar;

  @NonNull
  public final TextView birthdayTvNextSolarSub;

  @NonNull
  public final TextView birthdayTvPhone;

  @NonNull
  public final TextView birthdayTvRemarks;

  @NonNull
  public final TextView birthdayTvReminderType;

  @NonNull
  public final TextView birthdayTvSolarDate;

  @NonNull
  public final TextView birthdayTvZodiac;

  @NonNull
  public final BottomToolBar bottomToolBar;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final BottomBarItem leftButton;

  @NonNull
  public final BottomBarItem rightButton;

  /**
   * This is not a view but the nested binding for the toolbar container, built by
   * ToolbarBinding.bind while bind runs.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * The constructor is private, so the only way in is bind, which has already checked each
   * argument for null. It stores the references without further checks.
   */
  private BirthdayDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView birthdayIvCallBtn, @NonNull ImageView birthdayIvReminderBtn,
      @NonNull ImageView birthdayIvSmsBtn, @NonNull LinearLayout birthdayLlNextLunar,
      @NonNull LinearLayout birthdayLlNextSolar, @NonNull LinearLayout birthdayLlPhone,
      @NonNull LinearLayout birthdayLlRemarks, @NonNull LinearLayout birthdayLlReminder,
      @NonNull MaskedImage birthdayPhoto, @NonNull TextView birthdayTvLunarDate,
      @NonNull TextView birthdayTvName, @NonNull TextView birthdayTvNextLunar,
      @NonNull TextView birthdayTvNextLunarSub, @NonNull TextView birthdayTvNextSolar,
      @NonNull TextView birthdayTvNextSolarSub, @NonNull TextView birthdayTvPhone,
      @NonNull TextView birthdayTvRemarks, @NonNull TextView birthdayTvReminderType,
      @NonNull TextView birthdayTvSolarDate, @NonNull TextView birthdayTvZodiac,
      @NonNull BottomToolBar bottomToolBar, @NonNull LinearLayout buttonLayout,
      @NonNull BottomBarItem leftButton, @NonNull BottomBarItem rightButton,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.birthdayIvCallBtn = birthdayIvCallBtn;
    this.birthdayIvReminderBtn = birthdayIvReminderBtn;
    this.birthdayIvSmsBtn = birthdayIvSmsBtn;
    this.birthdayLlNextLunar = birthdayLlNextLunar;
    this.birthdayLlNextSolar = birthdayLlNextSolar;
    this.birthdayLlPhone = birthdayLlPhone;
    this.birthdayLlRemarks = birthdayLlRemarks;
    this.birthdayLlReminder = birthdayLlReminder;
    this.birthdayPhoto = birthdayPhoto;
    this.birthdayTvLunarDate = birthdayTvLunarDate;
    this.birthdayTvName = birthdayTvName;
    this.birthdayTvNextLunar = birthdayTvNextLunar;
    this.birthdayTvNextLunarSub = birthdayTvNextLunarSub;
    this.birthdayTvNextSolar = birthdayTvNextSolar;
    this.birthdayTvNextSolarSub = birthdayTvNextSolarSub;
    this.birthdayTvPhone = birthdayTvPhone;
    this.birthdayTvRemarks = birthdayTvRemarks;
    this.birthdayTvReminderType = birthdayTvReminderType;
    this.birthdayTvSolarDate = birthdayTvSolarDate;
    this.birthdayTvZodiac = birthdayTvZodiac;
    this.bottomToolBar = bottomToolBar;
    this.buttonLayout = buttonLayout;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same view that was handed to bind. For an inflated binding, this is the view that
   * callers attach to a window or to a parent.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * This form uses no parent and no attaching. The root then gets no layout params from a parent,
   * so whoever adds it later has to supply them.
   */
  @NonNull
  public static BirthdayDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BirthdayDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false even when attaching is requested, because
    // LayoutInflater.inflate returns the parent rather than the new root when it attaches. Passing
    // parent still lets the root's layout params be built for that parent type.
    View root = inflater.inflate(R.layout.birthday_detail_new, parent, false);
    // parent must be non-null whenever attachToParent is true; otherwise the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind also works on a tree inflated elsewhere, as long as the tree holds every listed id
   * beneath its root and the root itself is a RelativeLayout.
   */
  @NonNull
  public static BirthdayDetailBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its id.
    int id;
    // Each step stores the id before searching. A break out of this labeled block therefore leaves
    // id holding the id that failed, so the code after the block can name it.
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if both birthdayTvPhone
      // and birthdayTvZodiac are absent, only birthdayTvPhone is reported.
      id = R.id.birthdayIvCallBtn;
      ImageView birthdayIvCallBtn = ViewBindings.findChildViewById(rootView, id);
      if (birthdayIvCallBtn == null) {
        break missingId;
      }

      id = R.id.birthdayIvReminderBtn;
      ImageView birthdayIvReminderBtn = ViewBindings.findChildViewById(rootView, id);
      if (birthdayIvReminderBtn == null) {
        break missingId;
      }

      id = R.id.birthdayIvSmsBtn;
      ImageView birthdayIvSmsBtn = ViewBindings.findChildViewById(rootView, id);
      if (birthdayIvSmsBtn == null) {
        break missingId;
      }

      id = R.id.birthdayLlNextLunar;
      LinearLayout birthdayLlNextLunar = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLlNextLunar == null) {
        break missingId;
      }

      id = R.id.birthdayLlNextSolar;
      LinearLayout birthdayLlNextSolar = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLlNextSolar == null) {
        break missingId;
      }

      id = R.id.birthdayLlPhone;
      LinearLayout birthdayLlPhone = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLlPhone == null) {
        break missingId;
      }

      id = R.id.birthdayLlRemarks;
      LinearLayout birthdayLlRemarks = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLlRemarks == null) {
        break missingId;
      }

      id = R.id.birthdayLlReminder;
      LinearLayout birthdayLlReminder = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLlReminder == null) {
        break missingId;
      }

      id = R.id.birthday_photo;
      // findChildViewById is generic in its return type. A view of the wrong class under this id
      // passes the null check and then fails with a ClassCastException at this assignment.
      MaskedImage birthdayPhoto = ViewBindings.findChildViewById(rootView, id);
      if (birthdayPhoto == null) {
        break missingId;
      }

      id = R.id.birthdayTvLunarDate;
      TextView birthdayTvLunarDate = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTvLunarDate == null) {
        break missingId;
      }

      id = R.id.birthdayTvName;
      TextView birthdayTvName = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTvName == null) {
        break missingId;
      }

      id = R.id.birthdayTvNextLunar;
      TextView birthdayTvNextLunar = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTvNextLunar == null) {
        break missingId;
      }

      id = R.id.birthdayTvNextLunarSub;
      TextView birthdayTvNextLunarSub = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTvNextLunarSub == null) {
        break missingId;
      }

      id = R.id.birthdayTvNextSolar;
      TextView birthdayTvNextSolar = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTvNextSolar == null) {
        break missingId;
      }

      id = R.id.birthdayTvNextSolarSub;
      TextView birthdayTvNextSolarSub = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTvNextSolarSub == null) {
        break missingId;
      }

      id = R.id.birthdayTvPhone;
      TextView birthdayTvPhone = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTvPhone == null) {
        break missingId;
      }

      id = R.id.birthdayTvRemarks;
      TextView birthdayTvRemarks = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTvRemarks == null) {
        break missingId;
      }

      id = R.id.birthdayTvReminderType;
      TextView birthdayTvReminderType = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTvReminderType == null) {
        break missingId;
      }

      id = R.id.birthdayTvSolarDate;
      TextView birthdayTvSolarDate = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTvSolarDate == null) {
        break missingId;
      }

      id = R.id.birthdayTvZodiac;
      TextView birthdayTvZodiac = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTvZodiac == null) {
        break missingId;
      }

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

      id = R.id.left_button;
      BottomBarItem leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.right_button;
      BottomBarItem rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // The toolbar is fetched as a plain View because only its presence is checked here. It is
      // then handed to ToolbarBinding.bind, and that result is stored instead of the view.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The root is cast only after every lookup has succeeded. A root of another class therefore
      // throws a ClassCastException rather than the missing-view error.
      return new BirthdayDetailBinding((RelativeLayout) rootView, birthdayIvCallBtn,
          birthdayIvReminderBtn, birthdayIvSmsBtn, birthdayLlNextLunar, birthdayLlNextSolar,
          birthdayLlPhone, birthdayLlRemarks, birthdayLlReminder, birthdayPhoto,
          birthdayTvLunarDate, birthdayTvName, birthdayTvNextLunar, birthdayTvNextLunarSub,
          birthdayTvNextSolar, birthdayTvNextSolarSub, birthdayTvPhone, birthdayTvRemarks,
          birthdayTvReminderType, birthdayTvSolarDate, birthdayTvZodiac, bottomToolBar, buttonLayout,
          leftButton, rightButton, binding_toolbar);
    }
    // getResourceName returns the full name in package:type/entry form. For example, a missing
    // birthdayTvZodiac yields a message ending in ":id/birthdayTvZodiac".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a required view fail as soon as it is bound, rather
    // than later when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
