/*
 * Wraps the top bar shown inside a Toolbar root: an action menu, a date layout, and texts for the
 * day, month, month unit, year and a lunar countdown. Only bind is provided; MonthWeekBinding
 * calls it on the view it finds under its toolbar id. bind checks each required child in order and
 * either returns a full binding or throws for the first missing id.
 */
package app.calendar.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class TopBarBinding {
    private final Toolbar rootView;

    public final ActionMenuView actionMenuView;

    /**
     * This is set from the same cast as rootView, so both fields point to one Toolbar.
     */
    public final Toolbar toolbar;

    public final LinearLayout dateLayout;

    public final TextView dayText;

    public final TextView lunarCountdownText;

    public final TextView monthText;

    public final TextView monthUnitText;

    public final TextView yearText;

    private TopBarBinding(Toolbar rootView, ActionMenuView actionMenuView,
            Toolbar toolbar, LinearLayout dateLayout, TextView dayText,
            TextView lunarCountdownText, TextView monthText,
            TextView monthUnitText, TextView yearText) {
        this.rootView = rootView;
        this.actionMenuView = actionMenuView;
        this.toolbar = toolbar;
        this.dateLayout = dateLayout;
        this.dayText = dayText;
        this.lunarCountdownText = lunarCountdownText;
        this.monthText = monthText;
        this.monthUnitText = monthUnitText;
        this.yearText = yearText;
    }

    public static TopBarBinding bind(View rootView) {
        int id;
        missingId: {
            // action_menu_view is checked first. If it and top_button_year are both missing, the
            // message names action_menu_view.
            id = R.id.action_menu_view;
            ActionMenuView actionMenuView = ViewBindings.findChildViewById(rootView, id);
            if (actionMenuView == null) {
                break missingId;
            }

            // This cast comes after the first lookup. A root that is not a Toolbar but does
            // contain an action_menu_view child throws ClassCastException here, before the date
            // and text views are checked.
            Toolbar toolbar = (Toolbar) rootView;

            id = R.id.top_button_date_layout;
            LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
            if (dateLayout == null) {
                break missingId;
            }

            id = R.id.top_button_day;
            TextView dayText = ViewBindings.findChildViewById(rootView, id);
            if (dayText == null) {
                break missingId;
            }

            id = R.id.top_button_lunar_countdown;
            TextView lunarCountdownText = ViewBindings.findChildViewById(rootView, id);
            if (lunarCountdownText == null) {
                break missingId;
            }

            id = R.id.top_button_month;
            TextView monthText = ViewBindings.findChildViewById(rootView, id);
            if (monthText == null) {
                break missingId;
            }

            id = R.id.top_button_month_unit;
            TextView monthUnitText = ViewBindings.findChildViewById(rootView, id);
            if (monthUnitText == null) {
                break missingId;
            }

            id = R.id.top_button_year;
            TextView yearText = ViewBindings.findChildViewById(rootView, id);
            if (yearText == null) {
                break missingId;
            }

            // The root is cast again for the private field; it is the same Toolbar as the toolbar
            // field.
            return new TopBarBinding((Toolbar) rootView, actionMenuView, toolbar, dateLayout,
                    dayText, lunarCountdownText, monthText, monthUnitText, yearText);
        }
        // Reached only through a break, with id holding the first required child that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
