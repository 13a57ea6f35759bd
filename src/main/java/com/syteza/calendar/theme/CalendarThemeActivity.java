package com.syteza.calendar.theme;

import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * A screen with the app's toolbar: the subclass's layout holds the toolbar and its title view, and
 * {@link #configToolBar()} makes that toolbar the action bar, with the up arrow going back.
 */
public abstract class CalendarThemeActivity extends AppCompatActivity {
    public abstract Toolbar getToolbar();

    public abstract TextView getTileTextView();

    protected void configToolBar() {
        setSupportActionBar(getToolbar());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setToolBarTitle(getTitle());
    }

    public void setToolBarTitle(CharSequence title) {
        TextView titleView = getTileTextView();
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
