/*
 * Wraps one AlertDialog showing a small loading panel with a message. The constructor builds and
 * shows the dialog at once, then resizes and centres the inflated content and clears the window
 * dim and background, so the panel floats without a dark overlay. Later showWithOptions calls
 * reuse the same dialog, updating its message and cancel behaviour before showing it again.
 */
package com.mivira.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalbetix.R;

public class XProgressDialog {

    private Dialog dialog;

    public XProgressDialog(Context context) {
        View customView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_progress_content, null, false);
        customView.setBackgroundResource(R.drawable.bg_loading);
        // show() runs here so the content view is attached and getLayoutParams returns its new
        // parent's params; inflating with a null root leaves it without any before that.
        dialog = new AlertDialog.Builder(context)
                .setView(customView)
                .setTitle(null)
                .setCancelable(true)
                .setOnCancelListener(null).show();
        ViewGroup.LayoutParams layoutParams = customView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        customView.setMinimumWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_90));
        customView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.dp_90));

        // Centring depends on the parent's params type; ConstraintLayout params and other types
        // stay uncentred.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
        }
        customView.setLayoutParams(layoutParams);
        Window window = dialog.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            View view = window.getDecorView();
            if (view != null) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        dialog.setCanceledOnTouchOutside(true);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * indeterminate is passed for both flags, so back-button and touch-outside cancelling switch
     * together.
     */
    public Dialog show2(CharSequence title, CharSequence message, boolean indeterminate) {
        return showWithOptions(title, message, indeterminate, indeterminate, null);
    }

    /**
     * setCancelable uses indeterminate and setCanceledOnTouchOutside uses cancelable; a null
     * listener removes any earlier cancel callback.
     */
    public Dialog showWithOptions(CharSequence title, CharSequence message,
                                  boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        TextView textView = dialog.findViewById(R.id.tv_message);
        textView.setText(message);
        dialog.setTitle(title);
        dialog.setCancelable(indeterminate);
        dialog.setOnCancelListener(cancelListener);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }
}
