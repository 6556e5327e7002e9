/*
 * Builds, without showing, a yes/no dialog asking whether to leave with unsaved changes. Yes runs
 * onClickExit and no runs onClickCancel, and the caller must call show() itself.
 */
package com.dalbetix.b.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import com.dalbetix.b.R;

public class NotSaveDialogUtil {

    public static AlertDialog createNotSaveDialog(Context context,
                                                  DialogInterface.OnClickListener onClickExit,
                                                  DialogInterface.OnClickListener onClickCancel) {
        AlertDialog builder = new AlertDialog.Builder(context)
                .setTitle(R.string.unsaved_title)
                .setMessage(R.string.unsaved_changes_message)
                .setPositiveButton(R.string.yes, onClickExit)
                .setNegativeButton(R.string.no, onClickCancel)
                .create();

        return builder;
    }
}
