/*
 * Debounces taps with one shared last-tap timestamp, which both checks read and write, so mixing
 * them on the same taps makes each affect the other.
 */
package com.mivira.framework.utils;

import com.socks.library.KLog;

public class ClickUtils {
    private static long lastClickTime = -1L;
    private static int clickCount = 0;

    public static boolean isNotFastClick() {
        resetClickTimeIfReversed();
        // Taps under 300 ms apart are rejected without moving the timestamp, so the window is
        // measured from the last accepted tap.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    private static void resetClickTimeIfReversed() {
        // A negative gap means the wall clock went backwards; resetting to -1 makes the next tap
        // count as fresh.
        if (System.currentTimeMillis() - lastClickTime < 0) {
            lastClickTime = -1;
        }
    }

    /**
     * Returns true only for the second tap within 300 ms of the first; a tap after a gap over
     * 300 ms counts as the first.
     */
    public static boolean isDoubleClick() {
        KLog.c("System.currentTimeMillis()", System.currentTimeMillis() + "\nnum:" + clickCount + "\nlast:" + lastClickTime);
        resetClickTimeIfReversed();
        if (System.currentTimeMillis() - lastClickTime > 300) {
            clickCount = 1;
            lastClickTime = System.currentTimeMillis();
            return false;
        }
        if (clickCount == 1) {
            clickCount = 0;
            return true;
        } else {
            lastClickTime = System.currentTimeMillis();
            ++clickCount;
            return false;
        }
    }

}
