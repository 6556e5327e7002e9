/*
 * Per-channel energy alert setting. It holds a channel number, an enable flag that uses the base
 * class codes, and a consumption threshold.
 */
package com.dalbetix.model.protocol.alertConfig;

/**
 * <h2>EnergyMonitorAlertConfig</h2>
 * 能耗配置
 */
public class EnergyMonitorAlertConfig extends AlertConfigBase {

    private int channel;
    /**
     * Starts disabled, so a config that never receives an enable value reports 2 rather than the
     * int default 0.
     */
    private int enable = DISABLE;
    private int alertConsume;
    /**
     * Bounds for alertConsume. The setter does not check them, so callers must keep values between
     * 0 and 100.
     */
    public final static int ALERT_CONSUME_MAX = 100;
    public final static int ALERT_CONSUME_MIN = 0;

    public int getAlertConsume() {
        return alertConsume;
    }

    public int getChannel() {
        return channel;
    }

    public int getEnable() {
        return enable;
    }

    public void setAlertConsume(int alertConsume) {
        this.alertConsume = alertConsume;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
