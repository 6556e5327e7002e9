/*
 * Wraps an AlertDialog.Builder so callers chain title, message, button and cancel settings, then
 * get the dialog from show() or create() with the three standard buttons' labels kept in the case
 * they were given. enableLinkMovement works on a dialog already obtained that way: it reaches the
 * message view through reflection so links in the message respond to taps.
 */
package com.dalbetix;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Field;

public class AlertDialogWrapper {
    private AlertDialog.Builder builder;

    public AlertDialogWrapper(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /**
     * builder.show() builds and shows the dialog in one step, so the buttons can be read right
     * after. Each button getButton returns has all-caps switched off, and a null result is
     * skipped.
     */
    public AlertDialog show() {
        AlertDialog alertDialog = builder.show();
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

    /**
     * Like show(), without showing: the dialog is created, so getButton already returns the buttons.
     */
    public AlertDialog create() {
        AlertDialog alertDialog = builder.create();
        // builder.create() alone does not build the dialog's views; this call does, without
        // showing the dialog.
        alertDialog.create();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = alertDialog.getButton(which);
            if (button != null) {
                button.setAllCaps(false);
            }
        }
        return alertDialog;
    }

    public AlertDialogWrapper setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /**
     * Reads AlertDialog's private mAlert field, then that object's mMessageView field, and gives
     * the message TextView a LinkMovementMethod. If the controller or the message view is null,
     * nothing is changed.
     */
    public void enableLinkMovement(AlertDialog alertDialog) {
        try {
            Field fAlert = AlertDialog.class.getDeclaredField("mAlert");
            fAlert.setAccessible(true);
            Object alertController = fAlert.get(alertDialog);
            if (alertController != null) {
                Field fMessage = alertController.getClass().getDeclaredField("mMessageView");
                fMessage.setAccessible(true);
                TextView mMessage = (TextView) fMessage.get(alertController);
                if (mMessage != null) {
                    mMessage.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } catch (NoSuchFieldException noField) {
            // A missing field or blocked access is only printed, so the message keeps its default
            // behavior and the caller sees no error.
            noField.printStackTrace();
        } catch (IllegalAccessException illegalAccess) {
            illegalAccess.printStackTrace();
        }
    }

    /**
     * Each setter hands its value to the builder and returns this so calls chain. A value set
     * after show() or create() does not reach the dialog already built.
     */
    public AlertDialogWrapper setMessage(@StringRes int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public AlertDialogWrapper setMessage(@Nullable CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialogWrapper setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public AlertDialogWrapper setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialogWrapper setNeutralButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(textId, listener);
        return this;
    }

    public AlertDialogWrapper setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public AlertDialogWrapper setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialogWrapper setTitle(@StringRes int titleId) {
        if (builder != null) {
            builder.setTitle(titleId);
        }
        return this;
    }

    public AlertDialogWrapper setTitle(@Nullable CharSequence title) {
        builder.setTitle(title);
        return this;
    }
}
