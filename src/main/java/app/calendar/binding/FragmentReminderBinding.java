/*
 * Gives typed access to the fragment_reminder layout. inflate inflates detached, attaches the root
 * only on request and then binds it. bind finds four children by id, wraps the fourth in
 * ReminderEditBinding and casts the root to LinearLayout. Field names differ from the ids:
 * titleEdit is reminderEtTitle, dateLayout is reminderLlDate, dateText is reminderTvDate and
 * reminderEdit is reminderLlContent.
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

/**
 * Typed view references for fragment_reminder: the title, the date row and the reminder part (reminderEdit is a nested
 * binding, not a view).
 */
public final class FragmentReminderBinding {
    private final LinearLayout rootView;

    public final EditText titleEdit;

    public final LinearLayout dateLayout;

    public final TextView dateText;

    public final ReminderEditBinding reminderEdit;

    private FragmentReminderBinding(LinearLayout rootView, EditText titleEdit, LinearLayout dateLayout,
            TextView dateText, ReminderEditBinding reminderEdit) {
        this.rootView = rootView;
        this.titleEdit = titleEdit;
        this.dateLayout = dateLayout;
        this.dateText = dateText;
        this.reminderEdit = reminderEdit;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentReminderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while not attaching gives the root layout params from it; attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_reminder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The first absent id in lookup order is reported.
     */
    public static FragmentReminderBinding bind(View rootView) {
        int id;
        // A break keeps id at the lookup that failed, so the exception below reports that resource
        // name.
        missingId: {
            id = R.id.reminderEtTitle;
            EditText titleEdit = ViewBindings.findChildViewById(rootView, id);
            if (titleEdit == null) {
                break missingId;
            }

            id = R.id.reminderLlDate;
            LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
            if (dateLayout == null) {
                break missingId;
            }

            id = R.id.reminderTvDate;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.reminderLlContent;
            View reminderEdit = ViewBindings.findChildViewById(rootView, id);
            if (reminderEdit == null) {
                break missingId;
            }

            // A root that is not a LinearLayout makes this cast throw ClassCastException.
            return new FragmentReminderBinding((LinearLayout) rootView, titleEdit, dateLayout, dateText,
                    ReminderEditBinding.bind(reminderEdit));
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
