/*
 * Tests whether a screen point lies in a view's on-screen rectangle using its measured size, with
 * edges inclusive; for example, left 100 and width 50 accept x from 100 to 150.
 */
package com.dalbetix.b.utils;

import android.view.View;

public class ViewUtils {
    public static boolean isPointInView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return x >= left && x <= right && y >= top && y <= bottom;
    }
}
