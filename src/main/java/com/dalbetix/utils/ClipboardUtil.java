/*
 * Copies plain text to the system clipboard and, on Android 7.0 and later, can flag the clip as
 * sensitive; returns whether a clipboard service was available.
 */
package com.dalbetix.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import com.dalbetix.App;

public class ClipboardUtil {

    /**
     * copy to clipboard
     *
     * @param text text to copy
     * @param isSensitive is sensitive (Only works on Android 7.0 or later)
     * @return copy success
     */
    public static boolean copyToClipboard(String text, boolean isSensitive) {
        ClipboardManager clipboardManager = (ClipboardManager) App.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = ClipData.newPlainText("copy to clipboard", text);
            // Both conditions must hold; on older releases the text is still copied, but without
            // the flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isSensitive) {
                // mark the clip content as sensitive
                ClipDescription clipDescription = clipData.getDescription();
                if (null != clipDescription) {
                    PersistableBundle persistableBundle = clipDescription.getExtras();
                    // A fresh description may carry no extras, so a new bundle is created before
                    // the flag is set.
                    if (null == persistableBundle) {
                        persistableBundle = new PersistableBundle();
                    }
                    // This is the platform's clip sensitivity extra, which asks the system not to
                    // show the content in clipboard previews.
                    persistableBundle.putBoolean("android.content.extra.IS_SENSITIVE", true);
                    // Written back so that a newly created bundle is actually attached to the
                    // description.
                    clipDescription.setExtras(persistableBundle);
                }
            }
            clipboardManager.setPrimaryClip(clipData);
            return true;
        }
        // False only when the clipboard service lookup returned null; nothing is copied then.
        return false;
    }
}
