/*
 * Gives typed access to the activity_full_year_by_month layout: an image, a text and a calendar
 * view, all children of a LinearLayout root. inflate creates the view tree and delegates to bind,
 * which checks the three ids in order and builds the instance only when all are present. Otherwise
 * it throws a NullPointerException naming the first missing id.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;
import com.syteza.calendar.widget.calendarview.CalendarView;

public final class ActivityFullYearByMonthBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView yearNavToday;

  @NonNull
  public final TextView yearTitle;

  @NonNull
  public final CalendarView yearView;

  private ActivityFullYearByMonthBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView yearNavToday, @NonNull TextView yearTitle,
      @NonNull CalendarView yearView) {
    this.rootView = rootView;
    this.yearNavToday = yearNavToday;
    this.yearTitle = yearTitle;
    this.yearView = yearView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullYearByMonthBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullYearByMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_full_year_by_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullYearByMonthBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set for the error below.
    int id;
    // Example: if yearNavToday and yearTitle are found but yearView is not, id still holds
    // R.id.yearView when the break fires, so the message names that resource.
    missingId: {
      id = R.id.yearNavToday;
      ImageView yearNavToday = ViewBindings.findChildViewById(rootView, id);
      if (yearNavToday == null) {
        break missingId;
      }

      id = R.id.yearTitle;
      TextView yearTitle = ViewBindings.findChildViewById(rootView, id);
      if (yearTitle == null) {
        break missingId;
      }

      id = R.id.yearView;
      CalendarView yearView = ViewBindings.findChildViewById(rootView, id);
      if (yearView == null) {
        break missingId;
      }

      // The cast requires the layout root itself to be a LinearLayout. Any other root type fails
      // here with ClassCastException, after all three lookups have succeeded.
      return new ActivityFullYearByMonthBinding((LinearLayout) rootView, yearNavToday, yearTitle,
          yearView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
