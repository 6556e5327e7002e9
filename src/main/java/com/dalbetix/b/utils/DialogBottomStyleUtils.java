/*
 * Turns an AlertDialog into a full-width sheet anchored to the bottom of the screen and ties a
 * caller-supplied background view's visibility to the dialog's show and dismiss events.
 * styleAsBottomSheet must run before showBottomSheet, since the show listener it installs is what
 * makes the background visible. showBottomSheet then shows the dialog and removes the window dim.
 */
package com.dalbetix.b.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.dalbetix.R;

public class DialogBottomStyleUtils {
    private static DialogBottomStyleUtils instance;

    /**
     * Created lazily, with a second null check under the class lock so concurrent first calls
     * build one instance.
     */
    public static DialogBottomStyleUtils getInstance() {
        if (instance == null) {
            synchronized (DialogBottomStyleUtils.class) {
                if (instance == null) {
                    instance = new DialogBottomStyleUtils();
                }
            }
        }
        return instance;
    }

    private static void hideView(View backgroundView, DialogInterface dialog) {
        backgroundView.setVisibility(View.GONE);
    }

    private static void showView(View backgroundView, DialogInterface dialog) {
        backgroundView.setVisibility(View.VISIBLE);
    }

    /**
     * Without clearOnDismiss the background stays visible after the dialog closes; setting these
     * listeners replaces any the dialog already had.
     */
    public void styleAsBottomSheet(Context context, AlertDialog alertDialog, final View backgroundView, boolean clearOnDismiss) {
        if (clearOnDismiss) {
            alertDialog.setOnDismissListener(dialog -> hideView(backgroundView, dialog));
        }

        alertDialog.setOnShowListener(dialog -> showView(backgroundView, dialog));

        Window dialogWindow = alertDialog.getWindow();

        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottomIn);
        dialogWindow.getDecorView().setBackgroundColor(context.getResources().getColor(R.color.translucent));
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

    }

    public void showBottomSheet(Context context, AlertDialog alertDialog, final View backgroundView) {
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            // Cleared after show() so the area behind the sheet is not dimmed; taps outside then
            // cancel the dialog.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        alertDialog.setCanceledOnTouchOutside(true);
    }
}
