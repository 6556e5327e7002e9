package com.dalbetix.b.ui.account.twofa;

import android.app.Activity;
import android.content.Intent;

import com.mivira.framework.utils.On2FAVerifyBack;

import java.util.HashMap;

/**
 * Holds a cloud request that the server answered with "two-factor code needed" while
 * MSEnter2FACodeActivity asks the user for the code; the screen re-sends it with the code.
 */
public class MS2FAUtils {
    /**
     * Static, so at most one held request exists per process, shared by every caller.
     */
    static On2FAVerifyBack verifyBack;
    static String path;
    static int method;
    static HashMap params;
    static HashMap headers;

    /**
     * The arguments come in MS2FARemote's order: path, method, headers, params. Only one request
     * waits at a time; a later one replaces it.
     */
    public static void startVerify(Activity activity, On2FAVerifyBack on2FAVerifyBack, String requestPath,
                                   int requestMethod, HashMap requestHeaders, HashMap requestParams) {
        // Only verifyBack is cleared later, by MSEnter2FACodeActivity. The request fields keep
        // their last values.
        verifyBack = on2FAVerifyBack;
        path = requestPath;
        method = requestMethod;
        // The maps are stored as given and read when the code is sent.
        params = requestParams;
        headers = requestHeaders;
        // The request may end up here on a worker thread.
        activity.runOnUiThread(() -> activity.startActivity(new Intent(activity, MSEnter2FACodeActivity.class)));
    }
}
