/*
 * Wraps AlertDialog.Builder so callers can set an icon, a message and one positive button by
 * resource id, chaining each setter.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with an icon, a message and one button.
 */
public class PlusDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setIcon(int iconRes) {
            builder.setIcon(iconRes);
            return this;
        }

        public Builder setMessage(int messageRes) {
            builder.setMessage(messageRes);
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textRes, listener);
            return this;
        }

        /**
         * Builds and shows the dialog in one call and returns it so the caller can dismiss it.
         */
        public AlertDialog show() {
            return builder.show();
        }
    }
}
