/*
 * Wraps the back and go controls of a vote time picker whose root is a LinearLayout. bind finds
 * both children in turn, throws naming the first missing id, and otherwise builds the binding.
 */
package app.calendar.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class VoteTimePickerBinding {
    private final LinearLayout rootView;

    /**
     * This is typed as a plain View, so any view class under voteTimePickerBack is accepted;
     * goButton works the same way.
     */
    public final View backButton;

    public final View goButton;

    private VoteTimePickerBinding(LinearLayout rootView, View backButton,
            View goButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.goButton = goButton;
    }

    public static VoteTimePickerBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.voteTimePickerBack;
            View backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.voteTimePickerGo;
            View goButton = ViewBindings.findChildViewById(rootView, id);
            if (goButton == null) {
                break missingId;
            }

            // The LinearLayout cast runs only after both buttons are found.
            return new VoteTimePickerBinding((LinearLayout) rootView, backButton, goButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
