// Stand-in for the CFAlertDialog library (not served here): a small working dialog on Android's
// AlertDialog, with the title, the message and the buttons that call their listeners.
package com.crowdfire.cfalertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CFAlertDialog {

    public enum CFAlertStyle { ALERT }

    public enum CFAlertActionStyle { POSITIVE, NEGATIVE }

    public enum CFAlertActionAlignment { END }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            // The style is ignored: always a plain alert, unlike CFAlertDialog's bottom-sheet and
            // notification styles.
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /**
         * A positive button goes to the dialog's positive place, a negative one to its negative
         * place; the colours are the dialog's own.
         */
        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            if (style == CFAlertActionStyle.POSITIVE) {
                builder.setPositiveButton(text, listener);
            } else {
                builder.setNegativeButton(text, listener);
            }
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }
    }
}
