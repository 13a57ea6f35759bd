/*
 * Wraps the month and week screen: a calendar view, a list frame, a top bar, an optional calendar
 * layout and an optional divider. inflate creates the tree and calls bind. bind requires the
 * calendar view and the list frame, and builds a nested TopBarBinding from the view found under
 * the toolbar id.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;
import com.syteza.calendar.widget.calendarview.CalendarLayout;
import com.syteza.calendar.widget.calendarview.CalendarView;

public final class MonthWeekBinding {
    private final LinearLayout rootView;

    /**
     * This can be null when the layout has no calendarLayout child, so callers must check it
     * before use; divider works the same way.
     */
    public final CalendarLayout calendarLayout;

    public final CalendarView calendarView;

    public final View divider;

    public final LinearLayout listFrame;

    /**
     * This is a nested binding, built by TopBarBinding.bind from the view found under the toolbar
     * id.
     */
    public final TopBarBinding topBar;

    private MonthWeekBinding(LinearLayout rootView, CalendarLayout calendarLayout,
            CalendarView calendarView, View divider, LinearLayout listFrame, TopBarBinding topBar) {
        this.rootView = rootView;
        this.calendarLayout = calendarLayout;
        this.calendarView = calendarView;
        this.divider = divider;
        this.listFrame = listFrame;
        this.topBar = topBar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MonthWeekBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.month_and_week_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MonthWeekBinding bind(View rootView) {
        int id;
        missingId: {
            // Not required; may be null
            CalendarLayout calendarLayout = ViewBindings.findChildViewById(rootView, R.id.calendarLayout);

            // The optional lookups leave id unchanged and never break out. The error message can
            // therefore only name calendarView, list_frame or toolbar.
            id = R.id.calendarView;
            CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
            if (calendarView == null) {
                break missingId;
            }

            // Not required; may be null
            View divider = ViewBindings.findChildViewById(rootView, R.id.divider);

            id = R.id.list_frame;
            LinearLayout listFrame = ViewBindings.findChildViewById(rootView, id);
            if (listFrame == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }
            // TopBarBinding.bind casts this view to Toolbar and requires its own children. Its
            // failures are thrown from there with its own ids, and only after this method's other
            // required views are found.
            TopBarBinding binding_topBar = TopBarBinding.bind(topBar);

            // The root must be a LinearLayout; it is cast only after every required lookup
            // succeeds.
            return new MonthWeekBinding((LinearLayout) rootView, calendarLayout, calendarView,
                    divider, listFrame, binding_topBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
