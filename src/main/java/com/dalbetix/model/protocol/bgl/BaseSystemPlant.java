/*
 * Holds a plant's lighting profile on top of BasePlant: a picture, a sun preference, and
 * brightness and duration values in normal, high and low variants. It adds a selected flag for
 * pick lists. It also has an enable flag that lets a plant be shown while not being usable.
 * CustomPlant and SystemPlant extend it with their own name fields.
 */
package com.dalbetix.model.protocol.bgl;

/**
 * <h2>BaseSystemPlant</h2>
 */
public class BaseSystemPlant extends BasePlant {
    /**
     * 支持的类型：1, 2, 3
     */
    public static final int PREFERENCE_SHADE = 1;
    /**
     * Preference codes are 1 shade, 2 sun and 3 mid; the int default 0 matches none of them.
     */
    public static final int PREFERENCE_SUN = 2;
    public static final int PREFERENCE_MID = 3;
    /**
     * Type codes for universal, normal and custom plants; no field in this class holds them.
     */
    public static final int TYPE_UNIVERSAL = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_CUSTOM = 3;
    /**
     * Three pairs of brightness and duration values follow. The class sets no ranges on them, so
     * any value checks fall to callers.
     */
    private int brightness;
    private int duration;
    private int highBrightness;
    private int highDuration;
    private String img;
    private int lowBrightness;
    private int lowDuration;
    private int preference;
    private boolean selected;
    /**
     * 当前不可用的植物可显示，但不可用
     */
    private boolean enable = true;

    public int getBrightness() {
        return brightness;
    }

    public int getDuration() {
        return duration;
    }

    public int getHighBrightness() {
        return highBrightness;
    }

    public int getHighDuration() {
        return highDuration;
    }

    public String getImg() {
        return img;
    }

    public int getLowBrightness() {
        return lowBrightness;
    }

    public int getLowDuration() {
        return lowDuration;
    }

    public int getPreference() {
        return preference;
    }

    /**
     * Defaults to true, so a plant counts as usable unless false is set or parsed.
     */
    public boolean isEnable() {
        return enable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHighBrightness(int highBrightness) {
        this.highBrightness = highBrightness;
    }

    public void setHighDuration(int highDuration) {
        this.highDuration = highDuration;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLowBrightness(int lowBrightness) {
        this.lowBrightness = lowBrightness;
    }

    public void setLowDuration(int lowDuration) {
        this.lowDuration = lowDuration;
    }

    public void setPreference(int preference) {
        this.preference = preference;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
