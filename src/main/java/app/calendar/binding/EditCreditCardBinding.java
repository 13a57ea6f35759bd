/*
 * Wraps the credit card reminder form in typed final fields under a ScrollView root. The form
 * holds a title and description input, a bank picker image, and day-of-month and reminder-time
 * rows with their texts. inflate creates the tree and calls bind. bind resolves seven required
 * children in a fixed order and returns a binding only if all of them exist.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class EditCreditCardBinding {
    /**
     * The root is cast to ScrollView only after all seven lookups succeed.
     */
    private final ScrollView rootView;

    public final TextView dayOfMonth;

    public final LinearLayout dayOfMonthLayout;

    public final EditText description;

    public final TextView reminderTime;

    public final LinearLayout reminderTimeLayout;

    public final ImageView selectBank;

    public final EditText title;

    private EditCreditCardBinding(ScrollView rootView, TextView dayOfMonth,
            LinearLayout dayOfMonthLayout, EditText description, TextView reminderTime,
            LinearLayout reminderTimeLayout, ImageView selectBank, EditText title) {
        this.rootView = rootView;
        this.dayOfMonth = dayOfMonth;
        this.dayOfMonthLayout = dayOfMonthLayout;
        this.description = description;
        this.reminderTime = reminderTime;
        this.reminderTimeLayout = reminderTimeLayout;
        this.selectBank = selectBank;
        this.title = title;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static EditCreditCardBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachment off gives the root its parent-based layout
        // parameters. The conditional addView below then attaches it, and that call needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.edit_creditcard_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EditCreditCardBinding bind(View rootView) {
        int id;
        // The shared id is updated before each lookup, so a break leaves it on the failing
        // resource. Because creditEtDescription is checked first, a layout missing both the
        // description and the reminder time text reports creditEtDescription.
        missingId: {
            id = R.id.creditEtDescription;
            EditText description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.creditEtTitle;
            // The generic lookup result is cast to EditText on assignment, so a view of another
            // class under creditEtTitle throws ClassCastException here rather than a missing-id
            // error.
            EditText title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.creditIvSelectBank;
            ImageView selectBank = ViewBindings.findChildViewById(rootView, id);
            if (selectBank == null) {
                break missingId;
            }

            id = R.id.creditLlDayOfMonth;
            LinearLayout dayOfMonthLayout = ViewBindings.findChildViewById(rootView, id);
            if (dayOfMonthLayout == null) {
                break missingId;
            }

            id = R.id.creditLlReminderTime;
            LinearLayout reminderTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (reminderTimeLayout == null) {
                break missingId;
            }

            id = R.id.creditTvDayOfMonth;
            TextView dayOfMonth = ViewBindings.findChildViewById(rootView, id);
            if (dayOfMonth == null) {
                break missingId;
            }

            id = R.id.creditTvReminderTime;
            TextView reminderTime = ViewBindings.findChildViewById(rootView, id);
            if (reminderTime == null) {
                break missingId;
            }

            // The arguments are positional and follow the constructor, not the lookup order.
            // Several share a type, such as the two EditText, two TextView and two LinearLayout,
            // so a swapped pair would compile and bind the wrong view to a field.
            return new EditCreditCardBinding((ScrollView) rootView, dayOfMonth, dayOfMonthLayout,
                    description, reminderTime, reminderTimeLayout, selectBank, title);
        }
        // getResourceName converts the id left by the failing check into a readable name for the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
