package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/**
 * Stand-in for MPAndroidChart's Utils (com.github.mikephil.charting), which no registry serves.
 */
public final class Utils {

    private Utils() {
    }

    /** Density-independent pixels to pixels. */
    public static float convertDpToPixel(float dp) {
        // Reads the system density without a Utils.init call, which MPAndroidChart's version
        // needs.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
