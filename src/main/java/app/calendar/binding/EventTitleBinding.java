/*
 * Binds an event's title bar: a LinearLayout root with a title and two date/time text views. It
 * has no inflate method. EventInfoBinding passes the subtree it found under event_title_bar to
 * bind, which checks the three ids in order and throws on the first one missing.
 */
package app.calendar.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import zui.platform.R;

public final class EventTitleBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from the title id in the platform R class, unlike the two date/time fields.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final TextView whenDatetime;

  @NonNull
  public final TextView whenTime;

  private EventTitleBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextView whenDatetime, @NonNull TextView whenTime) {
    this.rootView = rootView;
    this.title = title;
    this.whenDatetime = whenDatetime;
    this.whenTime = whenTime;
  }

  @NonNull
  public static EventTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Unqualified R here is zui.platform.R, while the next two ids are qualified with
      // com.syteza.calendar.R. The two R classes are separate, so each id must come from the package
      // whose layout defines it.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // whenDatetime and whenTime use the calendar package's ids. Changing the import at the top
      // would redirect these two lookups unless they stay fully qualified.
      id = com.syteza.calendar.R.id.when_datetime;
      TextView whenDatetime = ViewBindings.findChildViewById(rootView, id);
      if (whenDatetime == null) {
        break missingId;
      }

      id = com.syteza.calendar.R.id.when_time;
      TextView whenTime = ViewBindings.findChildViewById(rootView, id);
      if (whenTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException. The cast only runs
      // after all three text views are found.
      return new EventTitleBinding((LinearLayout) rootView, title, whenDatetime, whenTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
