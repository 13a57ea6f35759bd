/*
 * Wraps the views of the birthday editing form in typed final fields, with a ScrollView as the
 * root. inflate creates the tree and hands its root to bind. bind checks eight required children
 * in a fixed order and either returns a complete binding or throws on the first one it cannot
 * find.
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

public final class EditBirthdayBinding {
    /**
     * bind casts the root to ScrollView after every child is found, so getRoot always returns that
     * ScrollView.
     */
    private final ScrollView rootView;

    public final ImageView addFromContact;

    public final EditText contactPhoneInput;

    public final LinearLayout dateLayout;

    public final TextView editButton;

    public final EditText nameInput;

    public final EditText notesInput;

    public final TextView reminderText;

    public final LinearLayout reminderLayout;

    private EditBirthdayBinding(ScrollView rootView, ImageView addFromContact,
            EditText contactPhoneInput, LinearLayout dateLayout, TextView editButton,
            EditText nameInput, EditText notesInput, TextView reminderText,
            LinearLayout reminderLayout) {
        this.rootView = rootView;
        this.addFromContact = addFromContact;
        this.contactPhoneInput = contactPhoneInput;
        this.dateLayout = dateLayout;
        this.editButton = editButton;
        this.nameInput = nameInput;
        this.notesInput = notesInput;
        this.reminderText = reminderText;
        this.reminderLayout = reminderLayout;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static EditBirthdayBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here. The explicit addView below is the only
        // place the view joins the parent, so a null parent is allowed only when attachToParent is
        // false.
        View root = inflater.inflate(R.layout.editbirthday_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EditBirthdayBinding bind(View rootView) {
        int id;
        // The lookup order is not the field order: birthdayEtNotes is checked first and
        // birthdayTvReminder last. If the notes field and the reminder text are both absent, the
        // message names birthdayEtNotes.
        missingId: {
            id = R.id.birthdayEtNotes;
            EditText notesInput = ViewBindings.findChildViewById(rootView, id);
            if (notesInput == null) {
                break missingId;
            }

            id = R.id.birthdayIvAddFromContact;
            ImageView addFromContact = ViewBindings.findChildViewById(rootView, id);
            if (addFromContact == null) {
                break missingId;
            }

            id = R.id.birthdayLlDate;
            LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
            if (dateLayout == null) {
                break missingId;
            }

            id = R.id.birthdayLlReminder;
            LinearLayout reminderLayout = ViewBindings.findChildViewById(rootView, id);
            if (reminderLayout == null) {
                break missingId;
            }

            id = R.id.birthdayTvContactPhone;
            // The generic lookup result is cast to the declared EditText at this assignment. A
            // view of another class under this id therefore throws ClassCastException here instead
            // of breaking out with a missing-id error.
            EditText contactPhoneInput = ViewBindings.findChildViewById(rootView, id);
            if (contactPhoneInput == null) {
                break missingId;
            }

            id = R.id.birthdayTvEdit;
            TextView editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            id = R.id.birthdayTvName;
            EditText nameInput = ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = R.id.birthdayTvReminder;
            TextView reminderText = ViewBindings.findChildViewById(rootView, id);
            if (reminderText == null) {
                break missingId;
            }

            // The constructor parameters are positional, and several share a type: three EditText,
            // two TextView and two LinearLayout. Reordering them would still compile, so any
            // change must keep them lined up with the fields.
            return new EditBirthdayBinding((ScrollView) rootView, addFromContact, contactPhoneInput,
                    dateLayout, editButton, nameInput, notesInput, reminderText, reminderLayout);
        }
        // Reached only through a break, with id holding the first lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
