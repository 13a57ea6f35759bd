/*
 * Binds a LinearLayout root to eight child views: a description EditText, gregorian, head and
 * lunar layouts, gregorian and lunar zui.widget Switch widgets, a reminder text view and a
 * countdown arrow ImageView. Only bind is offered, so the caller inflates the layout and passes
 * its root in. bind looks the views up in a fixed order. It either returns a binding holding all
 * of them or throws a NullPointerException naming the first id it could not find.
 */
package app.calendar.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

import zui.widget.Switch;

public final class RememberBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText descriptionEdit;

  @NonNull
  public final LinearLayout gregorianLayout;

  @NonNull
  public final LinearLayout headLayout;

  @NonNull
  public final LinearLayout lunarLayout;

  @NonNull
  public final Switch gregorianSwitch;

  @NonNull
  public final Switch lunarSwitch;

  @NonNull
  public final TextView reminderText;

  @NonNull
  public final ImageView countdownArrow;

  private RememberBinding(@NonNull LinearLayout rootView, @NonNull EditText descriptionEdit,
      @NonNull LinearLayout gregorianLayout, @NonNull LinearLayout headLayout,
      @NonNull LinearLayout lunarLayout, @NonNull Switch gregorianSwitch,
      @NonNull Switch lunarSwitch, @NonNull TextView reminderText,
      @NonNull ImageView countdownArrow) {
    this.rootView = rootView;
    this.descriptionEdit = descriptionEdit;
    this.gregorianLayout = gregorianLayout;
    this.headLayout = headLayout;
    this.lunarLayout = lunarLayout;
    this.gregorianSwitch = gregorianSwitch;
    this.lunarSwitch = lunarSwitch;
    this.reminderText = reminderText;
    this.countdownArrow = countdownArrow;
  }

  @NonNull
  public static RememberBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the failing id. For example, if
    // rememberLlLunar and rememberTvReminder are both absent, the message names rememberLlLunar,
    // because it is checked earlier.
    int id;
    missingId: {
      id = R.id.rememberEtDescription;
      EditText descriptionEdit = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEdit == null) {
        break missingId;
      }

      id = R.id.rememberLlGregorian;
      LinearLayout gregorianLayout = ViewBindings.findChildViewById(rootView, id);
      if (gregorianLayout == null) {
        break missingId;
      }

      id = R.id.rememberLlHead;
      LinearLayout headLayout = ViewBindings.findChildViewById(rootView, id);
      if (headLayout == null) {
        break missingId;
      }

      id = R.id.rememberLlLunar;
      LinearLayout lunarLayout = ViewBindings.findChildViewById(rootView, id);
      if (lunarLayout == null) {
        break missingId;
      }

      id = R.id.rememberStGregorian;
      Switch gregorianSwitch = ViewBindings.findChildViewById(rootView, id);
      if (gregorianSwitch == null) {
        break missingId;
      }

      id = R.id.rememberStLunar;
      Switch lunarSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lunarSwitch == null) {
        break missingId;
      }

      id = R.id.rememberTvReminder;
      TextView reminderText = ViewBindings.findChildViewById(rootView, id);
      if (reminderText == null) {
        break missingId;
      }

      // The arrow is checked last, so it is reported missing only when all seven earlier views
      // were found.
      id = R.id.reminder_countdown_arrow_custom;
      ImageView countdownArrow = ViewBindings.findChildViewById(rootView, id);
      if (countdownArrow == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a root of another type that has every id throws
      // ClassCastException here.
      return new RememberBinding((LinearLayout) rootView, descriptionEdit, gregorianLayout,
          headLayout, lunarLayout, gregorianSwitch, lunarSwitch, reminderText, countdownArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
