package com.mivira.framework.utils;

import android.content.res.Resources;

/**
 * Width in pixels from the system display metrics, read without any Context.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
