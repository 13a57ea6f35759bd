/*
 * Wraps one event list item that holds two parallel sets of views, one with a 12hr suffix and one
 * with a 24hr suffix. Each set has a body layout, a date layout, start and end date texts, a
 * title, a location, a curriculum title and a vertical divider. One divider line is shared by both
 * sets. inflate creates the item and passes its root to bind. bind requires all seventeen
 * children, checks them in a fixed order and returns the binding only when every one is found.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class LeftEventsItemBinding {
    /**
     * getRoot returns this view, which is the same object as the public rootLayout field.
     */
    private final RelativeLayout rootView;

    public final LinearLayout bodyLayout12hr;

    public final LinearLayout bodyLayout24hr;

    public final TextView curriculum12Title;

    public final TextView curriculum24Title;

    public final TextView dateEnd12hr;

    public final TextView dateEnd24hr;

    public final LinearLayout dateLayout12hr;

    public final LinearLayout dateLayout24hr;

    public final TextView dateStart12hr;

    public final TextView dateStart24hr;

    public final View dividerLine;

    public final TextView eventLocation12hr;

    public final TextView eventLocation24hr;

    /**
     * bind assigns this from the cast root, so it is the same RelativeLayout that getRoot returns,
     * reachable as a field.
     */
    public final RelativeLayout rootLayout;

    public final TextView title12hr;

    public final TextView title24hr;

    public final View verticalDividerLine12hr;

    public final View verticalDividerLine24hr;

    /**
     * The nineteen parameters are positional, and many share a type: ten TextView, four
     * LinearLayout, three View and two RelativeLayout. Swapping a 12hr and a 24hr argument would
     * compile silently, so edits must keep each argument lined up with its field.
     */
    private LeftEventsItemBinding(RelativeLayout rootView, LinearLayout bodyLayout12hr,
            LinearLayout bodyLayout24hr, TextView curriculum12Title, TextView curriculum24Title,
            TextView dateEnd12hr, TextView dateEnd24hr, LinearLayout dateLayout12hr,
            LinearLayout dateLayout24hr, TextView dateStart12hr, TextView dateStart24hr,
            View dividerLine, TextView eventLocation12hr, TextView eventLocation24hr,
            RelativeLayout rootLayout, TextView title12hr, TextView title24hr,
            View verticalDividerLine12hr, View verticalDividerLine24hr) {
        this.rootView = rootView;
        this.bodyLayout12hr = bodyLayout12hr;
        this.bodyLayout24hr = bodyLayout24hr;
        this.curriculum12Title = curriculum12Title;
        this.curriculum24Title = curriculum24Title;
        this.dateEnd12hr = dateEnd12hr;
        this.dateEnd24hr = dateEnd24hr;
        this.dateLayout12hr = dateLayout12hr;
        this.dateLayout24hr = dateLayout24hr;
        this.dateStart12hr = dateStart12hr;
        this.dateStart24hr = dateStart24hr;
        this.dividerLine = dividerLine;
        this.eventLocation12hr = eventLocation12hr;
        this.eventLocation24hr = eventLocation24hr;
        this.rootLayout = rootLayout;
        this.title12hr = title12hr;
        this.title24hr = title24hr;
        this.verticalDividerLine12hr = verticalDividerLine12hr;
        this.verticalDividerLine24hr = verticalDividerLine24hr;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static LeftEventsItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only. The item joins the parent solely through the
        // explicit addView, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.leftscreen_events_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LeftEventsItemBinding bind(View rootView) {
        int id;
        // All seventeen lookups are required; none is optional. Each one stores its id before
        // searching, so a break leaves id on the first missing view. For example, if title_24hr is
        // the only child absent, the first fifteen checks pass and the message names title_24hr.
        missingId: {
            id = R.id.boday_layout_12hr;
            // The lookup result is cast to the declared type on assignment, so a view of the wrong
            // class under an id throws ClassCastException at that line instead of a missing-id
            // error.
            LinearLayout bodyLayout12hr = ViewBindings.findChildViewById(rootView, id);
            if (bodyLayout12hr == null) {
                break missingId;
            }

            id = R.id.boday_layout_24hr;
            LinearLayout bodyLayout24hr = ViewBindings.findChildViewById(rootView, id);
            if (bodyLayout24hr == null) {
                break missingId;
            }

            id = R.id.curriculum_12title;
            TextView curriculum12Title = ViewBindings.findChildViewById(rootView, id);
            if (curriculum12Title == null) {
                break missingId;
            }

            id = R.id.curriculum_24title;
            TextView curriculum24Title = ViewBindings.findChildViewById(rootView, id);
            if (curriculum24Title == null) {
                break missingId;
            }

            id = R.id.date_end_12hr;
            TextView dateEnd12hr = ViewBindings.findChildViewById(rootView, id);
            if (dateEnd12hr == null) {
                break missingId;
            }

            id = R.id.date_end_24hr;
            TextView dateEnd24hr = ViewBindings.findChildViewById(rootView, id);
            if (dateEnd24hr == null) {
                break missingId;
            }

            id = R.id.date_layout_12hr;
            LinearLayout dateLayout12hr = ViewBindings.findChildViewById(rootView, id);
            if (dateLayout12hr == null) {
                break missingId;
            }

            id = R.id.date_layout_24hr;
            LinearLayout dateLayout24hr = ViewBindings.findChildViewById(rootView, id);
            if (dateLayout24hr == null) {
                break missingId;
            }

            id = R.id.date_start_12hr;
            TextView dateStart12hr = ViewBindings.findChildViewById(rootView, id);
            if (dateStart12hr == null) {
                break missingId;
            }

            id = R.id.date_start_24hr;
            TextView dateStart24hr = ViewBindings.findChildViewById(rootView, id);
            if (dateStart24hr == null) {
                break missingId;
            }

            // This is typed as a plain View, so any view class under divider_line is accepted; the
            // two vertical dividers below work the same way.
            id = R.id.divider_line;
            View dividerLine = ViewBindings.findChildViewById(rootView, id);
            if (dividerLine == null) {
                break missingId;
            }

            id = R.id.event_location_12hr;
            TextView eventLocation12hr = ViewBindings.findChildViewById(rootView, id);
            if (eventLocation12hr == null) {
                break missingId;
            }

            id = R.id.event_location_24hr;
            TextView eventLocation24hr = ViewBindings.findChildViewById(rootView, id);
            if (eventLocation24hr == null) {
                break missingId;
            }

            // This cast sits between the lookups. A root that is not a RelativeLayout therefore
            // throws ClassCastException after the first thirteen lookups pass, before title_12hr
            // and the later ids are checked. A missing title view in such a layout is never
            // reported.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.title_12hr;
            TextView title12hr = ViewBindings.findChildViewById(rootView, id);
            if (title12hr == null) {
                break missingId;
            }

            id = R.id.title_24hr;
            TextView title24hr = ViewBindings.findChildViewById(rootView, id);
            if (title24hr == null) {
                break missingId;
            }

            id = R.id.vertical_divider_line_12hr;
            View verticalDividerLine12hr = ViewBindings.findChildViewById(rootView, id);
            if (verticalDividerLine12hr == null) {
                break missingId;
            }

            id = R.id.vertical_divider_line_24hr;
            View verticalDividerLine24hr = ViewBindings.findChildViewById(rootView, id);
            if (verticalDividerLine24hr == null) {
                break missingId;
            }

            // The root is cast a second time here; both casts give the same object, stored as
            // rootView and as rootLayout.
            return new LeftEventsItemBinding((RelativeLayout) rootView, bodyLayout12hr,
                    bodyLayout24hr, curriculum12Title, curriculum24Title, dateEnd12hr, dateEnd24hr,
                    dateLayout12hr, dateLayout24hr, dateStart12hr, dateStart24hr, dividerLine,
                    eventLocation12hr, eventLocation24hr, rootLayout, title12hr, title24hr,
                    verticalDividerLine12hr, verticalDividerLine24hr);
        }
        // Reached only through a break, so id always names one of the seventeen required children.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
