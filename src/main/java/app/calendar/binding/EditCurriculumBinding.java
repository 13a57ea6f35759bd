/*
 * View binding for the curriculum edit screen, whose root is a ScrollView. inflate inflates the
 * layout without attaching it, adds it to the parent if asked, and passes it to bind. bind looks
 * up each required child by id in a fixed order and returns a holder with final fields. If a
 * lookup finds nothing, bind stops there and throws NullPointerException naming that id's
 * resource. getRoot returns the root, which the scrollView field also holds.
 */
package app.calendar.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.syteza.calendar.R;

public final class EditCurriculumBinding {
  /**
   * The same ScrollView object as the public scrollView field, because bind passes the root for
   * both.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView addTimeButton;

  @NonNull
  public final LinearLayout appLayout;

  @NonNull
  public final LinearLayout normalLayout;

  @NonNull
  public final TextView reminderTypeCustom;

  @NonNull
  public final RecyclerView timeList;

  @NonNull
  public final TextView appText;

  @NonNull
  public final EditText titleEdit;

  private EditCurriculumBinding(@NonNull ScrollView rootView, @NonNull ScrollView scrollView,
      @NonNull TextView addTimeButton,
      @NonNull LinearLayout appLayout, @NonNull LinearLayout normalLayout,
      @NonNull TextView reminderTypeCustom, @NonNull RecyclerView timeList,
      @NonNull TextView appText, @NonNull EditText titleEdit) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.addTimeButton = addTimeButton;
    this.appLayout = appLayout;
    this.normalLayout = normalLayout;
    this.reminderTypeCustom = reminderTypeCustom;
    this.timeList = timeList;
    this.appText = appText;
    this.titleEdit = titleEdit;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditCurriculumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent, so
    // bind always receives the ScrollView.
    View root = inflater.inflate(R.layout.fragment_edit_curriculum, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditCurriculumBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a ScrollView fails with
      // ClassCastException, not a missing-id error.
      ScrollView view = (ScrollView) rootView;

      // Lookup order decides which id is named when several are missing. For example, if both the
      // add button and the time list are absent, only the add button's id is reported.
      id = R.id.mCurriculumBtnAddTime;
      TextView addTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (addTimeButton == null) {
        break missingId;
      }

      id = R.id.mCurriculumLlApp;
      LinearLayout appLayout = ViewBindings.findChildViewById(rootView, id);
      if (appLayout == null) {
        break missingId;
      }

      id = R.id.mCurriculumLlNormalLayout;
      LinearLayout normalLayout = ViewBindings.findChildViewById(rootView, id);
      if (normalLayout == null) {
        break missingId;
      }

      id = R.id.mCurriculumReminderTypeCustom;
      TextView reminderTypeCustom = ViewBindings.findChildViewById(rootView, id);
      if (reminderTypeCustom == null) {
        break missingId;
      }

      id = R.id.mCurriculumRvTime;
      RecyclerView timeList = ViewBindings.findChildViewById(rootView, id);
      if (timeList == null) {
        break missingId;
      }

      id = R.id.mCurriculumTvApp;
      TextView appText = ViewBindings.findChildViewById(rootView, id);
      if (appText == null) {
        break missingId;
      }

      id = R.id.mCurriculumTvTitle;
      EditText titleEdit = ViewBindings.findChildViewById(rootView, id);
      if (titleEdit == null) {
        break missingId;
      }

      // The root goes in twice, once as the private root and once as the public scrollView.
      return new EditCurriculumBinding(view, view, addTimeButton, appLayout,
          normalLayout, reminderTypeCustom, timeList, appText, titleEdit);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
