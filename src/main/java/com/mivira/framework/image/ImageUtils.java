/*
 * Tints a drawable with a color state list through DrawableCompat.
 */
package com.mivira.framework.image;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class ImageUtils
{
   public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
      final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
      // Callers must use the returned drawable, since the tint is set on the wrapper.
      DrawableCompat.setTintList(wrappedDrawable, colors);
      return wrappedDrawable;
   }
}
