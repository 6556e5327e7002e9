/*
 * Models a valve-type device as an OriginDevice subclass that keeps one object per feature: child
 * lock, dead zone, sensor setting, temperature, frost, overheat, open window, summer mode,
 * schedule, hold action, brightness, calibration and open-window push. Derived methods read these
 * parts. The three numeric readers fall back to fixed defaults, and most boolean checks return
 * false when a part or its field is null. The derived methods carry @JSONField with serialize and
 * deserialize turned off, so fastjson leaves them out of the JSON.
 */
package com.dalbetix.model.protocol.thermostat;

import com.alibaba.fastjson.annotation.JSONField;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.ceilingfan.ChannelOnOff;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.extrainfo.DeviceChannelCommonConfig;

import java.util.List;

public class ValveNew extends OriginDevice {
    private ChannelOnOff childLock;

    private DeadZone deadZone;

    private SensorSetting sensorSetting;

    private TemperatureNew temperature;

    private Frost frost;

    private Overheat overheat;

    private OpenWindDow openWindDow;

    private SummerMode summerMode;

    private ValveScheduleNew schedule;

    private HoldAction holdAction;

    private ValveNewBrightness brightness;

    private Calibration calibration;

    private OpenWindowPush windowOpenPush;

    /**
     * Returns the frost value when present, else 50.0. The Integer is widened to float, so 70
     * becomes 70.0.
     */
    @JSONField(deserialize = false, serialize = false)
    public float getFrostTem() {
        return frost != null && frost.getValue() != null ? frost.getValue() : 50.0F;
    }

    /**
     * Uses the same pattern for overheat: a null part or null value gives 320.0.
     */
    @JSONField(deserialize = false, serialize = false)
    public float getOverheatTem() {
        return overheat != null && overheat.getValue() != null ? overheat.getValue() : 320.0F;
    }

    /**
     * Reads the dead zone value the same way, defaulting to 5.0.
     */
    @JSONField(deserialize = false, serialize = false)
    public float getSwitchDiffTem() {
        return deadZone != null && deadZone.getValue() != null ? deadZone.getValue() : 5.0F;
    }

    /**
     * True only when a child lock part exists and its onoff equals Toggle.OPEN.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean isChildLock() {
        return childLock != null && childLock.getOnoff() == Toggle.OPEN;
    }

    /**
     * A warning of 2, a missing warning or a missing part means no overheat sensor. Any other
     * value, such as 0 or 1, means one is present.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean haveOverheatSensor() {
        return overheat != null && overheat.getWarning() != null && overheat.getWarning() != 2;
    }

    /**
     * Checks onoff for null before comparing it with Toggle.OPEN, so a report lacking the flag
     * returns false.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean isFrost() {
        return frost != null && frost.getOnoff() != null && frost.getOnoff() == Toggle.OPEN;
    }

    /**
     * Applies the same test as isFrost to the overheat part.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean isOverheat() {
        return overheat != null && overheat.getOnoff() != null && overheat.getOnoff() == Toggle.OPEN;
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isOpenWindowPush() {
        List<? extends DeviceChannelCommonConfig> deviceChannelCommonConfigs = getDeviceAlertConfigs();
        if (deviceChannelCommonConfigs != null && deviceChannelCommonConfigs.size() > 0) {
            DeviceChannelCommonConfig deviceChannelCommonConfig = deviceChannelCommonConfigs.get(0);
        }
        return false;
    }

    /**
     * Tests the detect switch against Toggle.OPEN rather than the status field. Returns false when
     * the part or detect is null.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean isOpenWindow() {
        return openWindDow != null && openWindDow.getDetect() != null && openWindDow.getDetect() == Toggle.OPEN;
    }

    /**
     * Compares mode with the literal 2, which equals SummerMode.SUMMER_MODE; mode 1 or null gives
     * false.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean isSummerModeEnable() {
        return summerMode != null && summerMode.getMode() != null && summerMode.getMode() == 2;
    }

    /**
     * A plain flag with its own accessors, not derived from openWindDow; it starts false.
     */
    private boolean isShowWindowDialog;

    public boolean isShowWindowDialog() {
        return isShowWindowDialog;
    }

    public void setShowWindowDialog(boolean showWindowDialog) {
        isShowWindowDialog = showWindowDialog;
    }

    /**
     * These plain getters return the stored parts, which may be null. The derived methods above
     * supply defaults instead.
     */
    public ChannelOnOff getChildLock() {
        return childLock;
    }

    public DeadZone getDeadZone() {
        return deadZone;
    }

    public Frost getFrost() {
        return frost;
    }

    public HoldAction getHoldAction() {
        return holdAction;
    }

    public OpenWindDow getOpenWindDow() {
        return openWindDow;
    }

    public Overheat getOverheat() {
        return overheat;
    }

    public SensorSetting getSensorSetting() {
        return sensorSetting;
    }

    public SummerMode getSummerMode() {
        return summerMode;
    }

    public TemperatureNew getTemperature() {
        return temperature;
    }

    public void setChildLock(ChannelOnOff childLock) {
        this.childLock = childLock;
    }

    public void setDeadZone(DeadZone deadZone) {
        this.deadZone = deadZone;
    }

    public void setFrost(Frost frost) {
        this.frost = frost;
    }

    public void setHoldAction(HoldAction holdAction) {
        this.holdAction = holdAction;
    }

    public void setOpenWindDow(OpenWindDow openWindDow) {
        this.openWindDow = openWindDow;
    }

    public void setOverheat(Overheat overheat) {
        this.overheat = overheat;
    }

    public void setSensorSetting(SensorSetting sensorSetting) {
        this.sensorSetting = sensorSetting;
    }

    public void setSummerMode(SummerMode summerMode) {
        this.summerMode = summerMode;
    }

    public void setTemperature(TemperatureNew temperature) {
        this.temperature = temperature;
    }

    public ValveScheduleNew getSchedule() {
        return schedule;
    }

    public void setSchedule(ValveScheduleNew schedule) {
        this.schedule = schedule;
    }

    public ValveNewBrightness getBrightness() {
        return brightness;
    }

    public void setBrightness(ValveNewBrightness brightness) {
        this.brightness = brightness;
    }

    public Calibration getCalibration() {
        return calibration;
    }

    public void setCalibration(Calibration calibration) {
        this.calibration = calibration;
    }

    /**
     * Holds a single OpenWindowPush, unlike OpenWindowPushList, which holds several.
     */
    public OpenWindowPush getWindowOpenPush() {
        return windowOpenPush;
    }

    public void setWindowOpenPush(OpenWindowPush windowOpenPush) {
        this.windowOpenPush = windowOpenPush;
    }
}
