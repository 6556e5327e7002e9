package com.socks.library;

import android.util.Log;

/**
 * Stand-in for the KLog logging library (com.socks.library.KLog), which no registry serves.
 * It keeps the static members that the app calls, under the names the app calls them, and logs
 * through android.util.Log. init(false) turns logging off, as the library's init does.
 */
public final class KLog {

    private static final String TAG = "KLog";
    private static boolean showLog = true;

    private KLog() {
    }

    public static void init(boolean isShowLog) {
        showLog = isShowLog;
    }

    /** Logs where it was called from. */
    public static void a() {
        if (showLog) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            Log.v(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }

    public static void b(Object msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void c(String tag, Object... msgs) {
        if (showLog) {
            StringBuilder sb = new StringBuilder();
            for (Object msg : msgs) {
                sb.append(msg).append(' ');
            }
            Log.d(tag, sb.toString().trim());
        }
    }

    public static void d(Object msg) {
        log(Log.WARN, TAG, msg);
    }

    public static void e(String tag, Object msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String tag, Object msg, Throwable tr) {
        log(Log.ERROR, tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void h(Object msg) {
        log(Log.INFO, TAG, msg);
    }

    public static void i(String tag, Object msg) {
        log(Log.INFO, tag, msg);
    }

    private static void log(int priority, String tag, Object msg) {
        if (showLog) {
            // Only the message is logged here, while the library also prints the caller's class,
            // method and line.
            Log.println(priority, tag, msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
        }
    }
}
