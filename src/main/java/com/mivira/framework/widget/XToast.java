/*
 * Shows toasts through one shared Toast made once with the application context; later calls only
 * replace its text and duration.
 */
package com.mivira.framework.widget;

import android.widget.Toast;

import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.utils.StringUtils;

public class XToast {

    public static Toast toast;

    public static void showShort(CharSequence text) {
        show(text, 1500);
    }

    public static void show(CharSequence text, int duration) {

        // Text that StringUtils.isAllEmpty rejects shows nothing.
        if (StringUtils.isAllEmpty(text)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getContext(), text, duration);
        }
        toast.setText(text);
        toast.setDuration(duration);
        toast.show();
    }
}
