/*
 * Wraps the countdown editing form: a date row, its text, a title input and a nested binding for
 * the reminder section. inflate creates the tree and passes its root to bind. bind finds the plain
 * views first, then hands the reminder view to CountdownBinding.bind and stores the binding it
 * returns.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class EditCountdownBinding {
    private final LinearLayout rootView;

    public final LinearLayout dateLayout;

    public final TextView dateText;

    public final EditText titleInput;

    /**
     * This holds a binding object, not a view; it is built from the child found under
     * reminder_countdown_linearlayout.
     */
    public final CountdownBinding reminderCountdown;

    private EditCountdownBinding(LinearLayout rootView, LinearLayout dateLayout,
            TextView dateText, EditText titleInput, CountdownBinding reminderCountdown) {
        this.rootView = rootView;
        this.dateLayout = dateLayout;
        this.dateText = dateText;
        this.titleInput = titleInput;
        this.reminderCountdown = reminderCountdown;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EditCountdownBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Attachment is done by hand after inflation, so parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.editcountdown_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EditCountdownBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.countDownLlDate;
            LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
            if (dateLayout == null) {
                break missingId;
            }

            id = R.id.countDownTvDate;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.countDownTvTitle;
            EditText titleInput = ViewBindings.findChildViewById(rootView, id);
            if (titleInput == null) {
                break missingId;
            }

            id = R.id.reminder_countdown_linearlayout;
            // The reminder view is fetched as a plain View, because only CountdownBinding needs
            // its concrete class and children.
            View reminderCountdown = ViewBindings.findChildViewById(rootView, id);
            if (reminderCountdown == null) {
                break missingId;
            }
            // This runs only after the date row, date text, title and reminder view are all found,
            // so a missing outer view is reported before the nested bind starts.
            CountdownBinding binding_reminderCountdown = CountdownBinding.bind(reminderCountdown);

            // The root must be a LinearLayout; the cast happens after every lookup has succeeded.
            return new EditCountdownBinding((LinearLayout) rootView, dateLayout, dateText,
                    titleInput, binding_reminderCountdown);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
