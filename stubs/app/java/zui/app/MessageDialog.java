/*
 * Stand-in for the vendor UI platform's zui.app.MessageDialog: a plain AlertDialog with a title and
 * two buttons, built by its own Builder so that show() and create() hand back a MessageDialog.
 */
package zui.app;

import android.app.AlertDialog;
import android.content.Context;

public class MessageDialog extends AlertDialog {

    protected MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context mContext;
        private final int mThemeResId;
        private CharSequence mTitle;
        private CharSequence mPositiveText;
        private OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private OnClickListener mNegativeListener;
        private boolean mCancelable = true;
        private OnCancelListener mOnCancelListener;
        private int mMessageDialogType;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            mContext = context;
            mThemeResId = themeResId;
        }

        public Builder setTitle(int titleId) {
            return setTitle(mContext.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            mPositiveText = mContext.getText(textId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            mNegativeText = mContext.getText(textId);
            mNegativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        /** The vendor's look of the message (0: plain); the stand-in draws every type alike. */
        public Builder setMessageDialogType(int type) {
            mMessageDialogType = type;
            return this;
        }

        public MessageDialog create() {
            MessageDialog dialog = new MessageDialog(mContext, mThemeResId);
            dialog.setTitle(mTitle);
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            dialog.setCancelable(mCancelable);
            dialog.setOnCancelListener(mOnCancelListener);
            return dialog;
        }

        public MessageDialog show() {
            MessageDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
