/*
 * Colour helpers for light controls, working in HSV. They force saturation or brightness to full,
 * map a 0–100 colour temperature onto gradients from colour resources, turn a hue into a colour,
 * and clear or fill the alpha byte. The temperature gradient chosen depends on whether the model
 * supports cold light.
 */
package com.dalbetix.b.utils;

import android.animation.ArgbEvaluator;
import android.content.res.Resources;
import android.graphics.Color;

import com.dalbetix.b.R;
import com.mivira.framework.base.BaseApplication;

public enum LightUtils {
    INSTANCE;

    /**
     * Keeps only the hue, e.g. a dim greyish red becomes pure red 0xFFFF0000; HSVToColor gives an
     * opaque result.
     */
    public int colorClearSV(int color) {
        float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        colorHSV[1] = 1;
        colorHSV[2] = 1;
        return Color.HSVToColor(colorHSV);
    }

    /**
     * Keeps hue and saturation and sets brightness to full.
     */
    public int colorClearV(int color) {
        float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        colorHSV[2] = 1;
        return Color.HSVToColor(colorHSV);
    }

    /**
     * v is HSV brightness in 0..1, e.g. 0.5 sets it to half of full.
     */
    public  int colorSetV(int color, float v) {
        float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        colorHSV[2] = v;
        return Color.HSVToColor(colorHSV);
    }

    /**
     * Match with specified color temperature
     */
    public int getTemperatureColor(boolean supportColdLight, float temperature) {
        if (supportColdLight) {
            return getTemperatureColorSupportColdLight(temperature);
        } else {
            return getTemperatureColorNosupportColdLight(temperature);
        }
    }

    public static int MIN_TEMPERATURE = 0;
    public static int MAX_TEMPERATURE = 100;

    /**
     * Color matching for models that do not support cold light
     */
    private int getTemperatureColorNosupportColdLight(float temperature) {
        if (temperature < 0) {
            temperature = 0;
        } else if (temperature > 100) {
            temperature = 100;
        }

        Resources res = BaseApplication.getContext().getResources();

        int color = (int) new ArgbEvaluator().evaluate(temperature / 100,
                res.getColor(R.color.msl450_temp_end_color), res.getColor(R.color.msl450_temp_start_color));

        float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        colorHSV[2] = 1;
        return Color.HSVToColor(colorHSV);
    }

    /**
     * Color matching for models supporting cold light
     */
    private int getTemperatureColorSupportColdLight(float temperature) {
        if (temperature < 0) {
            temperature = 0;
        } else if (temperature > 100) {
            temperature = 100;
        }

        Resources res = BaseApplication.getContext().getResources();

        int color;
        if (temperature < 60) {
            color = (int) new ArgbEvaluator().evaluate(temperature / 60,
                    res.getColor(R.color.msl450_temp_start_color), res.getColor(R.color.msl450_temp_end_color));
        } else if (temperature < 75) {
            color = (int) new ArgbEvaluator().evaluate((temperature - 60) / 15,
                    res.getColor(R.color.temperature_cold_middle_color), res.getColor(R.color.temperature_cold_middle_color));
        } else {
            color = (int) new ArgbEvaluator().evaluate((temperature - 75) / 25,
                    res.getColor(R.color.temperature_cold_middle_color), res.getColor(R.color.temperature_cold_max_color));
        }

        float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        colorHSV[2] = 1;
        return Color.HSVToColor(colorHSV);
    }

    /**
     * hurColor is a hue in degrees, 0 red, 120 green, 240 blue, given full saturation and
     * brightness.
     */
    public int hueToColor(float hurColor) {
        return Color.HSVToColor(new float[]{hurColor, 1, 1});
    }

    public static final int COLOR_ALPHA_MASK_HEX = 0xFF000000;
    public static final int COLOR_ALPHA_HEX = 0x00FFFFFF;

    /**
     * Clears the alpha byte, e.g. 0xFF123456 becomes 0x00123456; colorFillAlpha does the reverse
     * by setting it to 0xFF.
     */
    public int colorClearAlpha(int color) {
        return color & COLOR_ALPHA_HEX;
    }

    public int colorFillAlpha(int color) {
        return color | COLOR_ALPHA_MASK_HEX;
    }
}
