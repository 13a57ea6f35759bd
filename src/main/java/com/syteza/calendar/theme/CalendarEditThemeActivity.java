package com.syteza.calendar.theme;

import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

/** An edit screen: its toolbar has a back view of its own in place of the up arrow. */
public abstract class CalendarEditThemeActivity extends CalendarThemeActivity {
    public abstract ImageView getBackTextView();

    @Override
    protected void configToolBar() {
        super.configToolBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        getBackTextView().setOnClickListener(v -> onBackPressed());
    }
}
