/*
 * Shrinks ViewPager pages toward 0.9 scale as they move from the centre and shifts neighbouring
 * pages by a couple of pixels.
 */
package com.dalbetix.b.ui.msbgl.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position <= 1) {
            // Position 0.5 gives 0.95. Pages left of -1 also land here, so position -2 gives 0.8.
            float scale = (1 - Math.abs(position)) * (1 - 0.9f) + 0.9f;
            page.setScaleX(scale);
            if (position > 0) {
                page.setTranslationX(-scale * 2);
            } else if (position < 0) {
                page.setTranslationX(scale * 2);
            }
            page.setScaleY(scale);
        } else {
            page.setScaleX(0.9f);
            page.setScaleY(0.9f);
        }
    }
}
