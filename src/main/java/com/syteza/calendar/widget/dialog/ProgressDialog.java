package com.syteza.calendar.widget.dialog;

import android.content.Context;

/**
 * The app's wait dialog: a spinner and a message, in the given theme.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
