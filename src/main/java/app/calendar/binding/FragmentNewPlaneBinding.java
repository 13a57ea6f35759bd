/*
 * View binding for the new-flight form, whose root is a ScrollView. inflate inflates the layout
 * without attaching it, adds it to the parent when asked, and passes the result to bind. bind
 * resolves six required children in a fixed order and builds a holder with final fields. The first
 * lookup that returns null ends the block, and the method throws NullPointerException naming that
 * id.
 */
package app.calendar.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syteza.calendar.R;

public final class FragmentNewPlaneBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText arrivalEdit;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final EditText departureEdit;

  @NonNull
  public final EditText flightNumberEdit;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final TextView startTimeText;

  private FragmentNewPlaneBinding(@NonNull ScrollView rootView, @NonNull EditText arrivalEdit,
      @NonNull Button submitButton, @NonNull EditText departureEdit,
      @NonNull EditText flightNumberEdit, @NonNull LinearLayout leftLayout,
      @NonNull TextView startTimeText) {
    this.rootView = rootView;
    this.arrivalEdit = arrivalEdit;
    this.submitButton = submitButton;
    this.departureEdit = departureEdit;
    this.flightNumberEdit = flightNumberEdit;
    this.leftLayout = leftLayout;
    this.startTimeText = startTimeText;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewPlaneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent. A null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_new_plane, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewPlaneBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The labelled block records the current id before each lookup, so a break leaves id set to
      // the missing one.
      id = R.id.planeArrivalPlace;
      EditText arrivalEdit = ViewBindings.findChildViewById(rootView, id);
      if (arrivalEdit == null) {
        break missingId;
      }

      id = R.id.planeBtnSubmit;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.planeDeparturePlace;
      EditText departureEdit = ViewBindings.findChildViewById(rootView, id);
      if (departureEdit == null) {
        break missingId;
      }

      id = R.id.planeFlightNumber;
      EditText flightNumberEdit = ViewBindings.findChildViewById(rootView, id);
      if (flightNumberEdit == null) {
        break missingId;
      }

      id = R.id.planeLlLeft;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.planeTvStartTime;
      TextView startTimeText = ViewBindings.findChildViewById(rootView, id);
      if (startTimeText == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a non-ScrollView root with all
      // children present fails here with ClassCastException.
      return new FragmentNewPlaneBinding((ScrollView) rootView, arrivalEdit, submitButton,
          departureEdit, flightNumberEdit, leftLayout, startTimeText);
    }
    // Reached only through a break, when id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
