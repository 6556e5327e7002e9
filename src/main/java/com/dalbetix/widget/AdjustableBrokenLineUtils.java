/*
 * Loads a drawable resource through AppCompatResources.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

public class AdjustableBrokenLineUtils {

    public static Drawable loadDrawable(Context context, @DrawableRes int resId, float width, float height) {
        // Resource id 0 means no drawable, so callers get null instead of a failed resource
        // lookup.
        if (resId == 0) {
            return null;
        }
        return AppCompatResources.getDrawable(context, resId);
    }
}
