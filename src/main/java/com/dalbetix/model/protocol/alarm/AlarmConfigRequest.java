/*
 * Carries an alarm configuration change for one sub device channel: enable state, volume, a ring
 * tone and a tone to test. It is passed around through plain accessors and Java serialization.
 */
package com.dalbetix.model.protocol.alarm;

import java.io.Serializable;

/**
 * 告警配置请求
 */
public class AlarmConfigRequest implements Serializable {

    /**
     * sub id
     */
    private String subId;

    /**
     * 通道号
     */
    private int channel;

    /**
     * 行为表示
     */
    private int enable;

    /**
     * 告警音量配置
     */
    private int volume;

    /**
     * 修改告警铃声
     */
    private Integer song;

    /**
     * 测试告警铃声
     */
    private Integer testSong;

    public int getChannel() {
        return channel;
    }

    public int getEnable() {
        return enable;
    }

    /**
     * Returns null when no tone was set, because song is boxed, while the primitive fields read 0
     * when unset.
     */
    public Integer getSong() {
        return song;
    }

    public String getSubId() {
        return subId;
    }

    /**
     * Also null when absent, and kept separate from song.
     */
    public Integer getTestSong() {
        return testSong;
    }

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

    public void setTestSong(Integer testSong) {
        this.testSong = testSong;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

}
