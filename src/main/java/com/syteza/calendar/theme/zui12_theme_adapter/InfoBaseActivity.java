package com.syteza.calendar.theme.zui12_theme_adapter;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.syteza.calendar.R;
import com.syteza.calendar.theme.CalendarThemeActivity;

/**
 * A detail screen: the toolbar over the subclass's fragment for the item of the extra "id"; the
 * extra "bundle_key_is_from_notif" tells that a notification opened it.
 */
public abstract class InfoBaseActivity extends CalendarThemeActivity {
    public static final String EXTRA_FROM_NOTIFICATION = "bundle_key_is_from_notif";

    public abstract Fragment getFragment(long id, boolean isFromNotification);

    /** Theme of the fragments' delete confirmations. */
    public int getRightMessageDialogTheme() {
        return android.R.style.Theme_Material_Light_Dialog_Alert;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_base_activity);
        configToolBar();
        if (savedInstanceState == null) {
            Fragment fragment = getFragment(getIntent().getLongExtra("id", -1L),
                    getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, false));
            getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).commit();
        }
    }

    @Override
    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    @Override
    public TextView getTileTextView() {
        return findViewById(R.id.toolbar_title);
    }
}
