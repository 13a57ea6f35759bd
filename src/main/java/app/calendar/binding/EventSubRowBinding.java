/*
 * Binds one attendee row: a title, an icon, a table row and four contact text views, all under a
 * LinearLayout root. There is no inflate method here. EventInfoBinding finds each row's subtree
 * and passes it to bind, so every lookup here is confined to that one row. bind checks seven child
 * ids in a fixed order and throws on the first one missing.
 */
package app.calendar.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class EventSubRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactEmail1;

  @NonNull
  public final TextView contactEmail2;

  @NonNull
  public final TextView contactEmail3;

  @NonNull
  public final TextView contactEmail4;

  /**
   * Holds the row's root view itself, so contactLayout and the private rootView are the same
   * object.
   */
  @NonNull
  public final LinearLayout contactLayout;

  @NonNull
  public final ImageView eventSubIcon;

  @NonNull
  public final TableRow eventSubRow;

  @NonNull
  public final TextView eventSubTitle;

  /**
   * The four contact views arrive in numbered order. Swapping any two compiles but shows addresses
   * in the wrong slots, because all four are TextView.
   */
  private EventSubRowBinding(@NonNull LinearLayout rootView, @NonNull TextView contactEmail1,
      @NonNull TextView contactEmail2, @NonNull TextView contactEmail3,
      @NonNull TextView contactEmail4, @NonNull LinearLayout contactLayout,
      @NonNull ImageView eventSubIcon, @NonNull TableRow eventSubRow,
      @NonNull TextView eventSubTitle) {
    this.rootView = rootView;
    this.contactEmail1 = contactEmail1;
    this.contactEmail2 = contactEmail2;
    this.contactEmail3 = contactEmail3;
    this.contactEmail4 = contactEmail4;
    this.contactLayout = contactLayout;
    this.eventSubIcon = eventSubIcon;
    this.eventSubRow = eventSubRow;
    this.eventSubTitle = eventSubTitle;
  }

  @NonNull
  public static EventSubRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The four email views are required. A row layout that shows fewer contacts must still
      // contain all four ids, or binding the whole event screen fails.
      id = R.id.contact_email_1;
      TextView contactEmail1 = ViewBindings.findChildViewById(rootView, id);
      if (contactEmail1 == null) {
        break missingId;
      }

      id = R.id.contact_email_2;
      TextView contactEmail2 = ViewBindings.findChildViewById(rootView, id);
      if (contactEmail2 == null) {
        break missingId;
      }

      id = R.id.contact_email_3;
      TextView contactEmail3 = ViewBindings.findChildViewById(rootView, id);
      if (contactEmail3 == null) {
        break missingId;
      }

      id = R.id.contact_email_4;
      TextView contactEmail4 = ViewBindings.findChildViewById(rootView, id);
      if (contactEmail4 == null) {
        break missingId;
      }

      // This cast sits between lookups. A non-LinearLayout root passes the four email checks and
      // then throws ClassCastException here, before the icon and title are looked up.
      LinearLayout contactLayout = (LinearLayout) rootView;

      id = R.id.event_sub_icon;
      ImageView eventSubIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventSubIcon == null) {
        break missingId;
      }

      // The field eventSubRow is bound from the id event_sub_row2. A missing-row message therefore
      // names event_sub_row2, not the field.
      id = R.id.event_sub_row2;
      TableRow eventSubRow = ViewBindings.findChildViewById(rootView, id);
      if (eventSubRow == null) {
        break missingId;
      }

      id = R.id.event_sub_title;
      TextView eventSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventSubTitle == null) {
        break missingId;
      }

      return new EventSubRowBinding((LinearLayout) rootView, contactEmail1, contactEmail2,
          contactEmail3, contactEmail4, contactLayout, eventSubIcon, eventSubRow, eventSubTitle);
    }
    // The message names the first id not found in this row's subtree. It does not say which of the
    // four rows it was, since all four share these ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
