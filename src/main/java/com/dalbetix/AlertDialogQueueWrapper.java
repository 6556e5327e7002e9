/*
 * Builds one MBaseAlertDialog through chained setters and shows it with its button labels kept in
 * the case they were given. The dialog is made in the constructor, and every setter writes
 * straight onto it and returns this. show() or showDialog() comes last, so the case change reaches
 * buttons that are already set.
 */
package com.dalbetix;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

public class AlertDialogQueueWrapper {
    private MBaseAlertDialog dialog;
    private Context context;

    public AlertDialogQueueWrapper(Context context) {
        dialog = new MBaseAlertDialog(context);
        this.context = context;
    }

    public MBaseAlertDialog show() {
        return showDialog(false);
    }

    /**
     * With show false the dialog is shown here first; with true it is not shown and only its
     * buttons are adjusted. The null checks skip any of the three buttons that getButton does not
     * return.
     */
    public MBaseAlertDialog showDialog(boolean show) {
        if (!show) {
            dialog.show();
        }
        MBaseAlertDialog alertDialog = dialog;
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);

        if (positiveButton != null) {
            positiveButton.setAllCaps(false);
        }
        if (negativeButton != null) {
            negativeButton.setAllCaps(false);
        }
        if (neutralButton != null) {
            neutralButton.setAllCaps(false);
        }
        return alertDialog;
    }

    public AlertDialogQueueWrapper setMessage(@Nullable CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    public AlertDialogQueueWrapper setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        // The resource ID is resolved to text here because setButton takes the label as a
        // CharSequence.
        String string = context.getResources().getString(textId);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, string, listener);
        return this;
    }

    public AlertDialogQueueWrapper setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        String string = context.getResources().getString(textId);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, string, listener);
        return this;
    }


}
