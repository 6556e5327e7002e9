/*
 * The contract GuideView uses to hit-test a tip's highlighted region and, when needed, draw its
 * mask into a shared bitmap.
 */
package com.dalbetix.guide;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface HighLightArea {
  boolean containsPoint(float x, float y, Rect mappedRect);
  boolean isMaskRequired();
  void drawMask(Bitmap bitmap, Rect bounds);
}
