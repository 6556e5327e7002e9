package com.dalbetix.b.ui.account.changeEmail;

import android.app.Activity;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.b.R;

/**
 * The answers the change-email and delete-account screens share.
 */
public class ChangeDeleteAccountUtils {

    /**
     * Too many wrong tries: the account is locked for a while.
     */
    public static void onAccountLocked(Activity activity) {
        // The null listener gives the button no action of its own.
        new AlertDialogWrapper(activity)
                .setTitle(R.string.account_txt_err_maximum_tries)
                .setMessage(R.string.account_txt_acc_locked)
                .setPositiveButton(R.string.account_txt_gotit, null)
                .show();
    }

    /**
     * Shown for a wrong account password, with the same single button as the locked dialog.
     */
    public static void onPasswordIncorrect(Activity activity) {
        new AlertDialogWrapper(activity)
                .setTitle(R.string.error)
                .setMessage(R.string.ms_password_incorrect)
                .setPositiveButton(R.string.account_txt_gotit, null)
                .show();
    }

    /**
     * The flow of the result screens (1 change email, 2 delete account) as the server names it.
     */
    public static String convertType(int type) {
        // Any value other than 2, including 1 and unknown values, gives "updateAccount".
        return type == 2 ? "deleteAccount" : "updateAccount";
    }
}
