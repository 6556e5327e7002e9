/*
 * Mutable settings for the crop overlay, all public fields set directly by callers: its shape
 * (round by default), crop rectangle, corner radius, border, padding and colours.
 */
package com.dalbetix.cropimg.params;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class CropLayerParams {

    public enum ShapeType {
        Rectangle,
        Round
    }
    public ShapeType shapeType = ShapeType.Round;
    public int cropX, cropY, cropWidth, cropHeight;
    public int radius;
    /**
     * 线宽
     */
    public int borderWidth = -1;
    /**
     * 外扩值
     */
    public int padding = 0;
    public int strokeWidth;
    /**
     * 背景色
     */
    @ColorInt
    public int backgroundColor = Color.parseColor("#00000000");
    /**
     * 边框线颜色
     */
    @ColorInt
    public int borderColor = Color.parseColor("#00000000");
    /**
     *遮罩颜色
     */
    @ColorInt
    public int overlayColor = Color.parseColor("#E6FFFFFF");

}
