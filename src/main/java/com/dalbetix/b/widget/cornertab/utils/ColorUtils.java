/*
 * Blends two packed ARGB colors one channel at a time.
 */
package com.dalbetix.b.widget.cornertab.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Mixes each channel linearly: fraction 0 gives from, 1 gives to.
     */
    public static int blendColors(int from, int to, float fraction) {
        float inverse = 1 - fraction;
        // Example: alpha 0 to 255 at fraction 0.5 gives 127.5, which the cast truncates to 127.
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * fraction);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * fraction);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * fraction);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * fraction);
        return Color.argb(a, r, g, b);
    }
}
