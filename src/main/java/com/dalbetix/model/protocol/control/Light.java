/*
 * Describes one light channel's requested or reported state: capacity bits, RGB, temperature,
 * luminance, effect, gradual and on/off. The static factories build a Light for a single mode or a
 * mode pair, fill only the matching fields and leave the rest null. Luminance is stored twice, in
 * luminance and luminance2, and every setter and constructor writes both. getLuminance picks
 * luminance2 only when capacity equals CAPACITY_TEMPERATURE_LUMINANCE. rgbMode and temperatureMode
 * test capacity as a bit set built from the MODE constants.
 */
package com.dalbetix.model.protocol.control;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Light implements Serializable {

    /**
     * Mask constants that the capacity field comment names as the source of a returned capacity
     * value.
     */
    public static final int MODE_MASK_EFFECT = 0;
    public static final int MODE_MASK_RGB = 6;
    public static final int MODE_MASK_TEMPERATURE = 5;
    public static final int MODE_MASK_LUMINANCE = 3;

    /**
     * Capacity codes; of these, only CAPACITY_TEMPERATURE_LUMINANCE is read by the code here, in
     * getLuminance.
     */
    public static final int CAPACITY_RGB_LUMINANCE_EFFECT = 13;
    public static final int CAPACITY_LUMINANCE = 4;
    public static final int CAPACITY_RGB_LUMINANCE = 5;
    public static final int CAPACITY_TEMPERATURE_LUMINANCE = 6;
    public static final int CAPACITY_RGB_TEMPERATURE_LUMINANCE = 7;

    public static final int CAPACITY_RGB_TEMP_LUMINANCE_EFFECT = 15;

    /**
     * Mode bits are RGB 1, temperature 2 and luminance 4. The combined modes are sums of these, so
     * RGB plus luminance is 5 and temperature plus luminance is 6.
     */
    public static final int MODE_RGB = 1;
    public static final int MODE_TEMPERATURE = 2;
    public static final int MODE_LUMINANCE = 4;
    public static final int MODE_RGB_LUMINANCE = MODE_RGB + MODE_LUMINANCE;//亮度+RGB
    public static final int MODE_TEMPERATURE_LUMINANCE = MODE_TEMPERATURE + MODE_LUMINANCE;//亮度+色温

    /**
     * Channels used by the factory overloads that take no channel; both defaults are 0.
     */
    public static final int DEFAULT_RGB = 0x00;
    public static final int DEFAULT_TEMPER = 0x00;

    /**
     * Values for the gradual field: none, RGB or temperature.
     */
    public static final int GRADUAL_NO = 0x00;

    public static final int GRADUAL_RGB = 0x01;

    public static final int GRADUAL_TEMPERATURE = 0x02;

    /**
     * Effect numbers for white, warm, favorite and all-light; no code in this class reads them.
     */
    public static final int EFFECT_WHITE = 5;
    public static final int EFFECT_WARM = 6;
    public static final int EFFECT_FAVORITE = 7;
    public static final int EFFECT_ALL_LIGHT = 8;

    /**
     * Toggle type:
     *
     * @see {@link com.dalbetix.model.protocol.control.Toggle #CHANNEL_LIGHT}<br>
     * Toggle query:<br>
     * $KEY_LIGHT$/num<br>
     * $KEY_LIGHT$/$channel
     */
    private int channel;

    /**
     * @see {@link #MODE_RGB}
     * @see {@link #MODE_TEMPERATURE}
     * @see {@link #MODE_LUMINANCE}<br>
     * 但返回时，由{@link #MODE_MASK_EFFECT}，{@link #MODE_MASK_RGB}，{@link #MODE_MASK_TEMPERATURE}，{@link #MODE_MASK_LUMINANCE} 位掩码生成
     */
    private int capacity;

    /**
     * 0-14<br>
     * $KEY_LIGHT$/effect
     */
    private Integer effect;

    /**
     * 0:关,1:开
     */
    private Integer onoff;

    /**
     * 0-255<br>
     * $KEY_LIGHT$/luminance<br>
     * $KEY_LIGHT$/rgb/$channel
     */
    private Integer luminance = 1;

    /**
     * 0-255<br>
     * $KEY_LIGHT$/luminance<br>
     * $KEY_LIGHT$/rgb/$channel
     */
    private Integer luminance2 = 1;

    /**
     * 0-255<br>
     * $KEY_LIGHT$/rgb/$channel
     */
    private Integer rgb;

    /**
     * 0-255<br>
     * $KEY_LIGHT$/temperature/$channel
     */
    private Integer temperature;

    /**
     * $KEY_LIGHT$/rgb/$channel<br>
     * 0:not, 1:rgb, 2:temperature
     */
    private Integer gradual;

    /**
     * 0-3 $KEY_LIGHT$/mp3/$channel
     */
    private Integer variable;

    /**
     * 0-10 $KEY_LIGHT$/mp3/$channel
     */
    private Integer transform;

    /**
     * RGB
     *
     * @param channel
     * @param rgb
     * @param gradual
     * @return
     */
    public static Light rgb(int channel, int rgb, int gradual) {
        // Besides the mode and channel, only rgb and gradual are set here. Temperature and
        // luminance are null, and the six-argument constructor leaves effect null.
        return new Light(MODE_RGB, channel, rgb, null, null, gradual);
    }

    /**
     * RGB
     *
     * @param rgb
     * @param gradual
     * @return
     */
    public static Light rgb(int rgb, int gradual) {
        // Uses DEFAULT_RGB as the channel, so rgb(200, GRADUAL_NO) targets channel 0 with no
        // gradual change.
        return rgb(DEFAULT_RGB, rgb, gradual);
    }

    /**
     * temperture
     *
     * @param channel
     * @param temperature
     * @return
     */
    public static Light temperature(int channel, int temperature) {
        // Temperature only; rgb, luminance and gradual all stay null.
        return new Light(MODE_TEMPERATURE, channel, null, temperature, null, null);
    }

    /**
     * temperture
     *
     * @param temperature
     * @return
     */
    public static Light temperature(int temperature) {
        return temperature(DEFAULT_TEMPER, temperature);
    }

    /**
     * luminance
     *
     * @param channel
     * @param luminance
     * @return
     */
    public static Light luminance(int channel, int luminance) {
        return new Light(MODE_LUMINANCE, channel, null, null, luminance, null);
    }

    /**
     * luminance
     *
     * @param luminance
     * @return
     */
    public static Light luminance(int luminance) {
        // The channel comes from DEFAULT_TEMPER, which is 0, the same as DEFAULT_RGB.
        return luminance(DEFAULT_TEMPER, luminance);
    }

    /**
     * RGB & luminance
     *
     * @param channel
     * @param rgb
     * @param luminance
     * @param gradual
     * @return
     */
    public static Light rgbAndLuminance(int channel, int rgb, int luminance, int gradual) {

        // Capacity is MODE_RGB_LUMINANCE, which is 5, and the constructor copies the luminance
        // value into both luminance and luminance2.
        return new Light(MODE_RGB_LUMINANCE, channel, rgb, null, luminance, gradual);
    }

    /**
     * RGB & luminance
     *
     * @param rgb
     * @param luminance
     * @param gradual
     * @return
     */
    public static Light rgbAndLuminance(int rgb, int luminance, int gradual) {

        return rgbAndLuminance(DEFAULT_RGB, rgb, luminance, gradual);
    }

    /**
     * Temperature & luminance
     *
     * @param channel
     * @param temperature
     * @param luminance
     * @return
     */
    public static Light temperatureAndLuminance(int channel, int temperature, int luminance) {

        // Capacity is MODE_TEMPERATURE_LUMINANCE, which is 6 and equal to
        // CAPACITY_TEMPERATURE_LUMINANCE, so getLuminance on this object reads luminance2.
        return new Light(MODE_TEMPERATURE_LUMINANCE, channel, null, temperature, luminance, null);
    }

    /**
     * Temperature & luminance
     *
     * @param temperature
     * @param luminance
     * @return
     */
    public static Light temperatureAndLuminance(int temperature, int luminance) {

        return temperatureAndLuminance(DEFAULT_TEMPER, temperature, luminance);
    }

    public Light(int capacity, int channel, Integer rgb, Integer temperature, Integer luminance, Integer gradual) {
        // Delegates to the seven-argument form with a null effect.
        this(capacity,channel,rgb,temperature,luminance,gradual,null);
    }

    public Light(int capacity, int channel, Integer rgb, Integer temperature, Integer luminance, Integer gradual,Integer effect) {
        this.capacity = capacity;
        this.channel = channel;
        this.rgb = rgb;
        this.temperature = temperature;
        // Both luminance copies get the same value, which replaces the field default of 1 even
        // when null is passed.
        this.luminance = luminance;
        this.luminance2 = luminance;
        this.gradual = gradual;
        this.effect = effect;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getChannel() {
        return channel;
    }

    public Integer getEffect() {
        return effect;
    }

    public Integer getGradual() {
        return gradual;
    }

    public Integer getLuminance() {
        // Example: capacity 6 returns luminance2, while capacity 5 or any other value returns
        // luminance. Every writer here sets both copies together, so the two branches return the
        // same value.
        if (capacity == CAPACITY_TEMPERATURE_LUMINANCE) {
            return luminance2;
        } else {
            return luminance;
        }
    }

    public Integer getOnoff() {
        return onoff;
    }

    /**
     * Hidden from fastjson so that JSON gains no extra property; it returns the luminance copy
     * whatever the capacity.
     */
    @JSONField(serialize = false, deserialize = false)
    public Integer getRGBLuminance() {
        return luminance;
    }

    public Integer getRgb() {
        return rgb;
    }



    public Integer getTemperature() {
        return temperature;
    }

    /**
     * Hidden from fastjson; it returns the luminance2 copy whatever the capacity.
     */
    @JSONField(serialize = false, deserialize = false)
    public Integer getTemperatureLuminance() {
        return luminance2;
    }

    /**
     * Clamps a value into 1 to 100: null, zero or a negative number become 1, and anything above
     * 100 becomes 100. For example, -5 gives 1, 150 gives 100, and 42 passes through unchanged. It
     * is static and touches no Light instance.
     */
    public static int checkLuminance(Integer luminance){
        if (null == luminance || luminance <= 0) {
            luminance = 1;
        }
        if (luminance > 100) {
            luminance = 100;
        }
        return luminance;
    }

    public Integer getTransform() {
        return transform;
    }

    public boolean rgbMode() {
        // Masks capacity with bit 1, so capacity 5 or 7 gives true and 6 gives false.
        return 1 == (capacity & Light.MODE_RGB);
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setEffect(Integer effect) {
        this.effect = effect;
    }

    public void setGradual(Integer gradual) {
        this.gradual = gradual;
    }

    public void setLuminance(Integer luminance) {
        // Writes both copies, so getLuminance returns this value whatever the capacity.
        this.luminance=luminance;
        this.luminance2=luminance;
    }

    /**
     * The boolean form maps true to Toggle.OPEN and false to Toggle.CLOSE. It is hidden from
     * fastjson, which leaves the Integer setter for JSON.
     */
    @JSONField(serialize = false, deserialize = false)
    public void setOnoff(boolean onoff) {
        this.onoff = (onoff ? Toggle.OPEN : Toggle.CLOSE);
    }

    public void setOnoff(Integer onoff) {
        this.onoff = onoff;
    }

    public void setRgb(Integer rgb) {
        this.rgb = rgb;
    }

    /**
     * Despite the name, this sets both luminance copies, exactly as setTemperatureLuminance and
     * setLuminance do.
     */
    public void setRgbLuminance(Integer luminance) {
        this.luminance = luminance;
        this.luminance2=luminance;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureLuminance(Integer luminance) {
        this.luminance = luminance;
        this.luminance2=luminance;
    }

    public void setTransform(Integer transform) {
        this.transform = transform;
    }

    public boolean temperatureMode() {
        // Masks capacity with bit 2, so capacity 6 or 7 gives true and 5 gives false.
        return 2 == (capacity & Light.MODE_TEMPERATURE);
    }

    @Override
    public String toString() {
        // Leaves out channel, gradual, variable and transform.
        return "Light{" +
                "rgb=" + rgb +
                ", temperature=" + temperature +
                ", luminance=" + luminance +
                ", luminance2=" + luminance2 +
                ", capacity=" + capacity +
                ", effect=" + effect +
                ", onoff=" + onoff +
                '}';
    }

    /**
     * This form keeps the field initializers, so luminance and luminance2 start at 1 while the
     * other boxed fields start null.
     */
    public Light() {
    }


}
