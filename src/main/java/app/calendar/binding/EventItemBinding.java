/*
 * Gives typed access to the event_item layout. inflate always inflates detached and adds the root
 * itself only when asked. bind looks up four children by id, wraps the last one in RememberBinding
 * and casts the root to LinearLayout. Field names differ from the ids: titleEdit is
 * rememberEtTitle, dateLayout is rememberLlDate, dateText is rememberTvDate and remember is
 * rememberLlContent.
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
 * Typed view references for event_item: the title, the date row and the anniversary part (remember is a nested
 * binding, not a view).
 */
public final class EventItemBinding {
    private final LinearLayout rootView;

    public final EditText titleEdit;

    public final LinearLayout dateLayout;

    public final TextView dateText;

    public final RememberBinding remember;

    private EventItemBinding(LinearLayout rootView, EditText titleEdit, LinearLayout dateLayout,
            TextView dateText, RememberBinding remember) {
        this.rootView = rootView;
        this.titleEdit = titleEdit;
        this.dateLayout = dateLayout;
        this.dateText = dateText;
        this.remember = remember;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EventItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching lets the root take its layout params from it;
        // with attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.event_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The first absent id in lookup order is reported.
     */
    public static EventItemBinding bind(View rootView) {
        int id;
        // Each break leaves id at the lookup that failed, and the exception below names it.
        missingId: {
            id = R.id.rememberEtTitle;
            EditText titleEdit = ViewBindings.findChildViewById(rootView, id);
            if (titleEdit == null) {
                break missingId;
            }

            id = R.id.rememberLlDate;
            LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
            if (dateLayout == null) {
                break missingId;
            }

            id = R.id.rememberTvDate;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = R.id.rememberLlContent;
            View remember = ViewBindings.findChildViewById(rootView, id);
            if (remember == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new EventItemBinding((LinearLayout) rootView, titleEdit, dateLayout, dateText,
                    RememberBinding.bind(remember));
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
