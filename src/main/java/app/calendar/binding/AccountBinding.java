/*
 * Wraps the views of one account screen layout in typed final fields, so callers reach each view
 * once instead of searching the tree again. inflate builds the view tree and passes its root to
 * bind. bind looks up each required child by id and stops at the first one that is absent; if all
 * are found, it builds the binding through the private constructor. The fields are set only in
 * that constructor, so a binding stays tied to the one tree it was made from.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;
import com.syteza.calendar.widget.XuiDashLine;

public final class AccountBinding {
    /**
     * bind casts the supplied root to RelativeLayout, so a root of any other class fails with
     * ClassCastException instead of producing a binding.
     */
    private final RelativeLayout rootView;

    public final XuiDashLine accountDivider;

    public final TextView accountName;

    public final LinearLayout accountLayout;

    public final TextView lastSyncTime;

    public final LinearLayout lastSyncTimeLayout;

    public final TextView progressText;

    public final ProgressBar syncProgressBar;

    public final TextView serverUrl;

    public final TextView syncNowText;

    public final LinearLayout syncingLayout;

    private AccountBinding(RelativeLayout rootView, XuiDashLine accountDivider,
            LinearLayout accountLayout, LinearLayout lastSyncTimeLayout,
            LinearLayout syncingLayout, ProgressBar syncProgressBar, TextView accountName,
            TextView lastSyncTime, TextView progressText, TextView serverUrl,
            TextView syncNowText) {
        this.rootView = rootView;
        this.accountDivider = accountDivider;
        this.accountLayout = accountLayout;
        this.lastSyncTimeLayout = lastSyncTimeLayout;
        this.syncingLayout = syncingLayout;
        this.syncProgressBar = syncProgressBar;
        this.accountName = accountName;
        this.lastSyncTime = lastSyncTime;
        this.progressText = progressText;
        this.serverUrl = serverUrl;
        this.syncNowText = syncNowText;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static AccountBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is passed but attachment is always false, so the inflater can take layout
        // parameters from the parent without adding the view. The view is added by hand only when
        // attachToParent is true, and in that case parent must be non-null or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.lenovo_account_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AccountBinding bind(View rootView) {
        int id;
        // Each lookup first stores its id in the shared local id. When a check breaks out of this
        // labeled block, id still holds the resource that was missing, and the error below can
        // name it. The checks run in a fixed order, so only the first absent view is reported; if
        // both accountLlSyncing and accountTvServerUrl are missing, the message names
        // accountLlSyncing.
        missingId: {
            id = R.id.account_layout_divider;
            XuiDashLine accountDivider = ViewBindings.findChildViewById(rootView, id);
            if (accountDivider == null) {
                break missingId;
            }

            id = R.id.accountLlAccount;
            LinearLayout accountLayout = ViewBindings.findChildViewById(rootView, id);
            if (accountLayout == null) {
                break missingId;
            }

            id = R.id.accountLlLastSyncTime;
            LinearLayout lastSyncTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (lastSyncTimeLayout == null) {
                break missingId;
            }

            id = R.id.accountLlSyncing;
            LinearLayout syncingLayout = ViewBindings.findChildViewById(rootView, id);
            if (syncingLayout == null) {
                break missingId;
            }

            id = R.id.accountPbSyncProgressBar;
            ProgressBar syncProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (syncProgressBar == null) {
                break missingId;
            }

            id = R.id.accountTvAccountName;
            TextView accountName = ViewBindings.findChildViewById(rootView, id);
            if (accountName == null) {
                break missingId;
            }

            id = R.id.accountTvLastSyncTime;
            TextView lastSyncTime = ViewBindings.findChildViewById(rootView, id);
            if (lastSyncTime == null) {
                break missingId;
            }

            id = R.id.accountTvProgressText;
            TextView progressText = ViewBindings.findChildViewById(rootView, id);
            if (progressText == null) {
                break missingId;
            }

            id = R.id.accountTvServerUrl;
            TextView serverUrl = ViewBindings.findChildViewById(rootView, id);
            if (serverUrl == null) {
                break missingId;
            }

            id = R.id.accountTvSyncNowText;
            TextView syncNowText = ViewBindings.findChildViewById(rootView, id);
            if (syncNowText == null) {
                break missingId;
            }

            // This cast runs only after all ten lookups succeed, so a missing child view is
            // reported before a root of the wrong class.
            return new AccountBinding((RelativeLayout) rootView, accountDivider, accountLayout,
                    lastSyncTimeLayout, syncingLayout, syncProgressBar, accountName, lastSyncTime,
                    progressText, serverUrl, syncNowText);
        }
        // getResourceName turns the numeric id left by the failed check into its full resource
        // name for the message. No binding with null fields is ever returned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
