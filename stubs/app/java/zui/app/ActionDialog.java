/*
 * Stand-in for the vendor UI platform's zui.app.ActionDialog: a plain AlertDialog; its Builder is
 * the platform's AlertDialog.Builder with the option list (setOptionItems) as a plain item list.
 */
package zui.app;

import android.app.AlertDialog;
import android.content.Context;

public class ActionDialog extends AlertDialog {
    private Context mParentContext;

    public ActionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** The context the dialog was opened from; the stand-in keeps it and places the dialog as usual. */
    public void setParentContext(Context parentContext) {
        mParentContext = parentContext;
    }

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        public Builder setOptionItems(CharSequence[] items, OnClickListener listener) {
            setItems(items, listener);
            return this;
        }
    }
}
