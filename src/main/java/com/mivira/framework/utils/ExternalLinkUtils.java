/*
 * Starts activities for mailto and view links, returning false instead of throwing when the
 * context or input is missing or no activity handles the intent. The openFirst and startFirst
 * methods try candidates in order and stop at the first that starts.
 */
package com.mivira.framework.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class ExternalLinkUtils {

    public static boolean isMailto(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        // Case-sensitive, so a MAILTO: prefix is not recognised.
        return uri.startsWith("mailto:");
    }

    public static boolean sendMailto(Context context, String uri) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
        return startIntentSafely(context, intent);
    }

    private static boolean startIntentSafely(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        if (intent == null) {
            return false;
        }
        // Only ActivityNotFoundException is turned into false; any other exception from
        // startActivity reaches the caller.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static boolean openViewUrl(Context context, boolean isNewActivity, String url) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (isNewActivity) {
            // Android requires this flag when the context is not an Activity, such as an
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return startIntentSafely(context, intent);
    }

    public static boolean openFirstViewUrl(Context context, boolean isNewActivity, String... url) {
        if (context == null) {
            return false;
        }
        if (url == null || url.length == 0) {
            return false;
        }
        boolean succeed = false;
        // Blank entries fail inside openViewUrl and the loop moves on, so with an empty first
        // entry and a valid second, the second is opened and true is returned.
        for (String u : url) {
            succeed = openViewUrl(context, isNewActivity, u);
            if (succeed) {
                break;
            }
        }
        return succeed;
    }

    public static boolean startFirstIntent(Context context, Intent... intents) {
        if (context == null) {
            return false;
        }
        if (null == intents || intents.length == 0) {
            return false;
        }
        boolean succeed = false;
        for (Intent intent : intents) {
            // Null intents are skipped the same way, since startIntentSafely returns false for
            // them.
            succeed = startIntentSafely(context, intent);
            if (succeed) {
                break;
            }
        }
        return succeed;
    }
}
