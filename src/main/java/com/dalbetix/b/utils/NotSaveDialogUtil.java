package com.dalbetix.b.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class NotSaveDialogUtil {

    public static AlertDialog createNotSaveDialog(Context context,
                                                  DialogInterface.OnClickListener onClickExit,
                                                  DialogInterface.OnClickListener onClickCancel) {
        AlertDialog builder = new AlertDialog.Builder(context)
                .setTitle(2131821319)
                .setMessage(2131820739)
                .setPositiveButton(2131821871, onClickExit)
                .setNegativeButton(2131821758, onClickCancel)
                .create();

        return builder;
    }
}
