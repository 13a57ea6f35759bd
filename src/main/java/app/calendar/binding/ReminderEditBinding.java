/*
 * Binds an already inflated reminder editing form: an editable description, a repeat row with its
 * text and arrow icon, and a time row with its text. There is no inflate method, so the caller
 * supplies the root. bind resolves six ids in a fixed order, stops at the first one missing and
 * throws naming it.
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

public final class ReminderEditBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText reminderDescription;

  @NonNull
  public final LinearLayout repeatLayout;

  @NonNull
  public final TextView repeatText;

  /**
   * repeatArrow comes from reminder_repeattype_arrow_custom. A missing-arrow error therefore shows
   * that id, which differs in style from the camel-case ids around it.
   */
  @NonNull
  public final ImageView repeatArrow;

  @NonNull
  public final LinearLayout timeLayout;

  @NonNull
  public final TextView timeText;

  /**
   * Five of the six views share a type with at least one other: two LinearLayout and two TextView,
   * so swapped arguments still compile. The repeat and time rows must stay in the positions bind
   * passes them.
   */
  private ReminderEditBinding(@NonNull LinearLayout rootView,
      @NonNull EditText reminderDescription, @NonNull LinearLayout repeatLayout,
      @NonNull TextView repeatText, @NonNull ImageView repeatArrow,
      @NonNull LinearLayout timeLayout, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.reminderDescription = reminderDescription;
    this.repeatLayout = repeatLayout;
    this.repeatText = repeatText;
    this.repeatArrow = repeatArrow;
    this.timeLayout = timeLayout;
    this.timeText = timeText;
  }

  @NonNull
  public static ReminderEditBinding bind(@NonNull View rootView) {
    int id;
    // The ids are checked description, repeat row, repeat text, arrow, time row, time text. If
    // only reminderTimeTxt is absent, the first five succeed and the message names
    // reminderTimeTxt.
    missingId: {
      id = R.id.reminderDescription;
      EditText reminderDescription = ViewBindings.findChildViewById(rootView, id);
      if (reminderDescription == null) {
        break missingId;
      }

      id = R.id.reminderRepeatLayout;
      LinearLayout repeatLayout = ViewBindings.findChildViewById(rootView, id);
      if (repeatLayout == null) {
        break missingId;
      }

      id = R.id.reminderRepeatTxt;
      TextView repeatText = ViewBindings.findChildViewById(rootView, id);
      if (repeatText == null) {
        break missingId;
      }

      id = R.id.reminder_repeattype_arrow_custom;
      ImageView repeatArrow = ViewBindings.findChildViewById(rootView, id);
      if (repeatArrow == null) {
        break missingId;
      }

      id = R.id.reminderTimeLayout;
      LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.reminderTimeTxt;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all six children are found. A wrong root type
      // fails with ClassCastException, but only when no child is missing.
      return new ReminderEditBinding((LinearLayout) rootView, reminderDescription, repeatLayout,
          repeatText, repeatArrow, timeLayout, timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
