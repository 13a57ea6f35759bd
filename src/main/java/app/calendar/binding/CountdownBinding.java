/*
 * Binds an already inflated countdown form: an editable description, a reminder row and the row's
 * text. This type has no inflate method, so the caller must inflate the layout itself and hand the
 * root to bind. bind looks the three children up in a fixed order and stops at the first one
 * missing.
 */
package app.calendar.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class CountdownBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText countDownDescription;

  @NonNull
  public final LinearLayout reminderLayout;

  @NonNull
  public final TextView reminderText;

  private CountdownBinding(@NonNull LinearLayout rootView, @NonNull EditText countDownDescription,
      @NonNull LinearLayout reminderLayout, @NonNull TextView reminderText) {
    this.rootView = rootView;
    this.countDownDescription = countDownDescription;
    this.reminderLayout = reminderLayout;
    this.reminderText = reminderText;
  }

  @NonNull
  public static CountdownBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. If the description and reminder row exist but
    // countdownTvReminder does not, id ends as that id and the exception message names it.
    missingId: {
      id = R.id.countDownTvDescription;
      EditText countDownDescription = ViewBindings.findChildViewById(rootView, id);
      if (countDownDescription == null) {
        break missingId;
      }

      id = R.id.countdownLlReminder;
      LinearLayout reminderLayout = ViewBindings.findChildViewById(rootView, id);
      if (reminderLayout == null) {
        break missingId;
      }

      id = R.id.countdownTvReminder;
      TextView reminderText = ViewBindings.findChildViewById(rootView, id);
      if (reminderText == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed. A missing child therefore reports
      // NullPointerException before a wrong root type can report ClassCastException.
      return new CountdownBinding((LinearLayout) rootView, countDownDescription, reminderLayout,
          reminderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
