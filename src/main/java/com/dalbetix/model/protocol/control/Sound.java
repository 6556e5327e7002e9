/*
 * Describes sound settings for one channel: volume, song and a mute flag stored as the integer 1
 * or 0. getMuteBoolean and setMuteBoolean convert between that integer and a boolean, and their
 * annotations keep them out of JSON in both directions, so only the integer form is sent or read.
 */
package com.dalbetix.model.protocol.control;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Sound implements Serializable {

    public static final int VALUE_MUTE = 1;
    public static final int VALUE_NOT_MUTE = 0;

    /**
     * channel starts at 0 unless set; volume, song and mute stay null until set or read from JSON.
     */
    private int channel = 0;
    private Integer volume;
    private Integer song;
    /**
     * 静音属性
     */
    private Integer mute;

    public Sound() {
    }

    public int getChannel() {
        return channel;
    }

    public Integer getMute() {
        return mute;
    }

    /**
     * True only when mute equals VALUE_MUTE (1); any other number reads as not muted.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean getMuteBoolean() {
        return mute == VALUE_MUTE;
    }

    public Integer getSong() {
        return song;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setMute(Integer mute) {
        this.mute = mute;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setMuteBoolean(boolean mute) {
        if (mute)
            this.mute = VALUE_MUTE;
        else
            this.mute = VALUE_NOT_MUTE;
    }

    public void setSong(Integer song) {
        this.song = song;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        return "Sound{" +
                "channel=" + channel +
                ", volume=" + volume +
                ", song=" + song +
                ", mute=" + mute +
                '}';
    }

    /**
     * Leaves mute null and channel at 0.
     */
    public Sound(int volume, int song) {
        this.volume = volume;
        this.song = song;
    }

}
