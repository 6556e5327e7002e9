/*
 * Shows an error dialog whose message embeds the given error text and the app channel string, with
 * that channel text made clickable to open the feedback screen, and returns the dialog already
 * shown.
 */
package com.dalbetix.b.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;

import androidx.appcompat.app.AlertDialog;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.App;
import com.dalbetix.R;

public class EmailDialogUtil {

    public static AlertDialog createEmailDialog(Context ctx, String errorMessage, boolean cancelable, DialogInterface.OnClickListener listener) {

        // dialog_error_desc is formatted with the error text first and the channel string second.
        SpannableStringBuilder msg = EmailStringUtil.buildEmailSpannable(ctx, String.format(ctx.getString(R.string.dialog_error_desc), errorMessage, App.getInstance().getChannel()));

        AlertDialogWrapper alertDialogWrapper = new AlertDialogWrapper(ctx);
        AlertDialog alertDialog = alertDialogWrapper
                .setTitle(R.string.dialog_error_title)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, listener)
                .setCancelable(cancelable)
                .show();

        // Link movement is enabled on the dialog returned by show(), the one whose message holds
        // the clickable span.
        alertDialogWrapper.enableLinkMovement(alertDialog);

        return alertDialog;
    }
}
