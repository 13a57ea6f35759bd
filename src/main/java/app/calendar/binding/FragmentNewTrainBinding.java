/*
 * View binding for the new-train form, whose root is a ScrollView. inflate inflates the layout
 * detached, adds it to the parent when asked, and passes it to bind. bind resolves seven required
 * children one after another and builds a holder of final fields. It breaks out at the first id
 * that has no matching view and throws NullPointerException with that id's resource name. The
 * submit button, the text fields and the start-time text are all exposed as public fields.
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

public final class FragmentNewTrainBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText trainArrivalEdit;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final EditText departureEdit;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final EditText seatNumberEdit;

  @NonNull
  public final EditText trainNumberEdit;

  @NonNull
  public final TextView startTimeText;

  private FragmentNewTrainBinding(@NonNull ScrollView rootView, @NonNull EditText trainArrivalEdit,
      @NonNull Button submitButton, @NonNull EditText departureEdit,
      @NonNull LinearLayout leftLayout, @NonNull EditText seatNumberEdit,
      @NonNull EditText trainNumberEdit, @NonNull TextView startTimeText) {
    this.rootView = rootView;
    this.trainArrivalEdit = trainArrivalEdit;
    this.submitButton = submitButton;
    this.departureEdit = departureEdit;
    this.leftLayout = leftLayout;
    this.seatNumberEdit = seatNumberEdit;
    this.trainNumberEdit = trainNumberEdit;
    this.startTimeText = startTimeText;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewTrainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so root is the layout's own root view. Attaching is done
    // separately below so bind is not handed the parent.
    View root = inflater.inflate(R.layout.fragment_new_train, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewTrainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each id is stored before its lookup so that, on a break, id names the view that was not
      // found.
      id = R.id.trainArrivalPlace;
      EditText trainArrivalEdit = ViewBindings.findChildViewById(rootView, id);
      if (trainArrivalEdit == null) {
        break missingId;
      }

      id = R.id.trainBtnSubmit;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.trainDeparturePlace;
      EditText departureEdit = ViewBindings.findChildViewById(rootView, id);
      if (departureEdit == null) {
        break missingId;
      }

      id = R.id.trainLlLeft;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      // The seat and train number fields come after the left layout in the lookup order, so a
      // missing left layout is reported before either of them.
      id = R.id.trainSeatNumber;
      EditText seatNumberEdit = ViewBindings.findChildViewById(rootView, id);
      if (seatNumberEdit == null) {
        break missingId;
      }

      id = R.id.trainTrainNumber;
      EditText trainNumberEdit = ViewBindings.findChildViewById(rootView, id);
      if (trainNumberEdit == null) {
        break missingId;
      }

      id = R.id.trainTvStartTime;
      TextView startTimeText = ViewBindings.findChildViewById(rootView, id);
      if (startTimeText == null) {
        break missingId;
      }

      // The ScrollView cast runs last, after all seven children are found.
      return new FragmentNewTrainBinding((ScrollView) rootView, trainArrivalEdit, submitButton,
          departureEdit, leftLayout, seatNumberEdit, trainNumberEdit, startTimeText);
    }
    // The message names the first id in lookup order whose view is absent, not every missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
