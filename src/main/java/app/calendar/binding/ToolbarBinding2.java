/*
 * Wraps the views of a toolbar whose root is itself a Toolbar: an action menu, a back image and a
 * title text. The class has only bind, which works on a view that already exists. bind checks each
 * required child in turn and throws on the first one it cannot find.
 */
package app.calendar.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class ToolbarBinding2 {
    private final Toolbar rootView;

    public final ActionMenuView actionMenuView;

    public final ImageView backButton;

    /**
     * This is set from the cast root, so it is the same object as rootView.
     */
    public final Toolbar toolbar;

    public final TextView toolbarTitle;

    private ToolbarBinding2(Toolbar rootView, ActionMenuView actionMenuView,
            ImageView backButton, Toolbar toolbar,
            TextView toolbarTitle) {
        this.rootView = rootView;
        this.actionMenuView = actionMenuView;
        this.backButton = backButton;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    public static ToolbarBinding2 bind(View rootView) {
        int id;
        missingId: {
            id = R.id.action_menu_view;
            ActionMenuView actionMenuView = ViewBindings.findChildViewById(rootView, id);
            if (actionMenuView == null) {
                break missingId;
            }

            id = R.id.backtext;
            // The child under the backtext id must be an ImageView; the assignment casts it and
            // throws ClassCastException for any other class.
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            // This cast runs after the action menu and back button are found, so a non-Toolbar
            // root fails before the title lookup.
            Toolbar toolbar = (Toolbar) rootView;

            id = R.id.toolbar_title;
            TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTitle == null) {
                break missingId;
            }

            return new ToolbarBinding2((Toolbar) rootView, actionMenuView, backButton, toolbar,
                    toolbarTitle);
        }
        // id still holds the lookup that returned null when this line is reached.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
