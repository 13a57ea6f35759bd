/*
 * Stand-in for the vendor UI platform's zui.app.ProgressDialogX: the platform's ProgressDialog.
 */
package zui.app;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogX extends ProgressDialog {
    public ProgressDialogX(Context context) {
        super(context);
    }
}
