/*
 * Binds one curriculum-item layout, whose root is a LinearLayout, to typed references for its
 * time-frame, date, repeat and layout views. inflate builds the layout unattached, optionally adds
 * it to the parent, and hands the root to bind. bind first casts the root, then looks up ten ids
 * one after another. The first missing id throws a NullPointerException carrying that id's
 * resource name. The root is passed twice to the constructor, as rootView and as container.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class FragmentCurriculumItemBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root LinearLayout itself, so container == getRoot(); it is not found by id.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView deleteTimeFrame;

  @NonNull
  public final LinearLayout endDateLayout;

  @NonNull
  public final LinearLayout endLayout;

  @NonNull
  public final LinearLayout repeatLayout;

  @NonNull
  public final LinearLayout startLayout;

  @NonNull
  public final TextView endDate;

  @NonNull
  public final TextView lastEndDate;

  @NonNull
  public final TextView repeatRule;

  @NonNull
  public final TextView startDate;

  @NonNull
  public final TextView timeFrame;

  /**
   * Parameters follow bind's lookup order; several share the types TextView and LinearLayout, so
   * the argument order alone ties each field to the right view.
   */
  private FragmentCurriculumItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView deleteTimeFrame,
      @NonNull LinearLayout endDateLayout, @NonNull LinearLayout endLayout,
      @NonNull LinearLayout repeatLayout, @NonNull LinearLayout startLayout,
      @NonNull TextView endDate, @NonNull TextView lastEndDate, @NonNull TextView repeatRule,
      @NonNull TextView startDate, @NonNull TextView timeFrame) {
    this.rootView = rootView;
    this.container = container;
    this.deleteTimeFrame = deleteTimeFrame;
    this.endDateLayout = endDateLayout;
    this.endLayout = endLayout;
    this.repeatLayout = repeatLayout;
    this.startLayout = startLayout;
    this.endDate = endDate;
    this.lastEndDate = lastEndDate;
    this.repeatRule = repeatRule;
    this.startDate = startDate;
    this.timeFrame = timeFrame;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCurriculumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the LinearLayout root that bind casts; the parent
    // is used only for layout params.
    View root = inflater.inflate(R.layout.fragment_curriculum_item, parent, false);
    // attachToParent true requires a non-null parent, because the view is added to it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCurriculumItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of the wrong type throws a
      // ClassCastException before any id is checked.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.curriculum_tv_time_frame_delete;
      // Each lookup searches only the root's descendants and returns the first match in child
      // order, so a duplicate id deeper in the tree is never reached.
      TextView deleteTimeFrame = ViewBindings.findChildViewById(rootView, id);
      if (deleteTimeFrame == null) {
        break missingId;
      }

      id = R.id.mCurriculumLlEndDateLayout;
      LinearLayout endDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (endDateLayout == null) {
        break missingId;
      }

      id = R.id.mCurriculumLlEndLayout;
      LinearLayout endLayout = ViewBindings.findChildViewById(rootView, id);
      if (endLayout == null) {
        break missingId;
      }

      id = R.id.mCurriculumLlRepeatLayout;
      LinearLayout repeatLayout = ViewBindings.findChildViewById(rootView, id);
      if (repeatLayout == null) {
        break missingId;
      }

      id = R.id.mCurriculumLlStartLayout;
      LinearLayout startLayout = ViewBindings.findChildViewById(rootView, id);
      if (startLayout == null) {
        break missingId;
      }

      id = R.id.mCurriculumTvEndDate;
      TextView endDate = ViewBindings.findChildViewById(rootView, id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.mCurriculumTvLastEndDate;
      TextView lastEndDate = ViewBindings.findChildViewById(rootView, id);
      if (lastEndDate == null) {
        break missingId;
      }

      id = R.id.mCurriculumTvRepeatRule;
      TextView repeatRule = ViewBindings.findChildViewById(rootView, id);
      if (repeatRule == null) {
        break missingId;
      }

      id = R.id.mCurriculumTvStartDate;
      TextView startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.mCurriculumTvTimeFrame;
      TextView timeFrame = ViewBindings.findChildViewById(rootView, id);
      if (timeFrame == null) {
        break missingId;
      }

      // rootView and container are both the same LinearLayout root, cast once more here.
      return new FragmentCurriculumItemBinding((LinearLayout) rootView, container, deleteTimeFrame,
          endDateLayout, endLayout, repeatLayout, startLayout, endDate, lastEndDate, repeatRule,
          startDate, timeFrame);
    }
    // id still holds the failed lookup's value; if mCurriculumTvRepeatRule is missing, the message
    // names it, and the later lookups for start date and time frame are never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
