/*
 * Reports the alarm settings of one sub device channel (enable state, volume and ring tone) as
 * plain serializable fields.
 */
package com.dalbetix.model.protocol.alarm;

import java.io.Serializable;

/**
 * 告警配置
 */
public class AlarmConfigResponse implements Serializable {

    /**
     * sub id
     */
    private String subId;

    /**
     * 通道号
     */
    private int channel;

    /**
     * 已启用|未启用
     * @see AlarmConstant#ALARM_CONFIG_DISABLE
     * @see AlarmConstant#ALARM_CONFIG_ENABLE
     */
    private int enable;

    /**
     * 告警音量配置
     * 范围是0-100
     */
    private int volume;

    /**
     * 告警铃声
     * MSH450可以为空
     */
    private Integer song;

    public int getChannel() {
        return channel;
    }

    /**
     * AlarmConstant defines 1 as enabled and 2 as disabled, so a field that was never set reads 0
     * and matches neither.
     */
    public int getEnable() {
        return enable;
    }

    public Integer getSong() {
        return song;
    }

    public String getSubId() {
        return subId;
    }

    /**
     * Nothing here holds the value between ALARM_VOLUME_MIN (0) and ALARM_VOLUME_MAX (100),
     * because the setter stores any int.
     */
    public int getVolume() {
        return volume;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setSong(Integer song) {
        this.song = song;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

}
