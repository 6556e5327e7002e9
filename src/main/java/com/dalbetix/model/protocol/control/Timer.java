/*
 * Holds one scheduled timer for a device channel: its time value or sunrise/sunset marker, week,
 * enable state, name, and an optional extend map whose "toggle" entry gives the on/off state to
 * apply. toggleExtend and setToggleExtend convert between that map and a Toggle by passing through
 * JSON text. equals and hashCode use type, time, week, duration, alias and the toggle's onoff
 * value. copy and copy(Integer) give clones with their own extend map, the second retargeted to
 * one channel.
 */
package com.dalbetix.model.protocol.control;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.dalbetix.enums.EnableStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Timer implements Serializable, Cloneable {

    public Timer() {

    }

    /**
     * id starts as an empty string rather than null.
     */
    public String id = "";
    /**
     * -100日出  -200日落
     */
    public int time;

    /**
     * 所属开关
     */
    public int channel;

    /**
     * Excluded from JSON both ways, so this list is only filled in code; channel is the serialized
     * single value.
     */
    @JSONField(deserialize = false, serialize = false)
    public List<Integer> channels = new ArrayList<>();

    public int week;
    public int enable;
    public int type;
    public int duration;
    public String deviceName;
    /**
     * 定时器名字
     */
    public String alias;
    public long createTime;
    public String uuid;
    /**
     * 日出日落偏移量
     */
    public int sunOffset;
    public int sunriseTime;
    public int sunsetTime;
    /**
     * 任务重复的次数
     */
    public int count;

    /**
     * extend: {"toggle":{"onoff":0/1}}
     */
    public JSONObject extend;

    /**
     * Caches hashCode; 0 means not yet computed. Excluded from JSON.
     */
    @JSONField(deserialize = false, serialize = false)
    int hash = 0;

    /**
     * True only when enable holds EnableStatus.ENABLE's value.
     */
    public boolean able() {
        return enable == EnableStatus.ENABLE.value;
    }

    /**
     * super.clone shares the channels list and all strings with the original. extend gets its own
     * clone, so changing the copy's toggle map leaves this timer untouched.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Timer timer = (Timer) super.clone();

        if (extend != null) {
            timer.extend = (JSONObject) extend.clone();
        } else {
            timer.extend = null;
        }

        return timer;
    }


    /**
     * Wraps clone and returns null after printing the stack trace if CloneNotSupportedException is
     * thrown.
     */
    public Timer copy() {
        Timer timer = null;
        try {
            timer = (Timer) clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return timer;
    }

    /**
     * Equal only when type, time, alias, week and duration match and both timers carry a parseable
     * toggle entry with the same onoff. id, channel, enable, createTime and uuid are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && (obj instanceof Timer)) {
            Timer timer = (Timer) obj;
            return type == timer.type
                    && time == timer.time
                    && alias.equals(timer.alias)
                    && week == timer.week
                    && duration == timer.duration
                    && toggleExtend() != null && timer.toggleExtend() != null
                    && (toggleExtend().getOnoff() == timer.toggleExtend().getOnoff());
        } else
            return false;
    }

    public String getAlias() {
        return alias;
    }

    public int getChannel() {
        return channel;
    }

    public List<Integer> getChannels() {
        return channels;
    }

    public int getCount() {
        return count;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDuration() {
        return duration;
    }

    public int getEnable() {
        return enable;
    }

    public JSONObject getExtend() {
        return extend;
    }


    public String getId() {
        return id;
    }

    /**
     * 偏移量
     */
    public int getSunOffset() {
        return sunOffset;
    }

    public int getSunriseTime() {
        return sunriseTime;
    }

    public int getSunsetTime() {
        return sunsetTime;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public int getWeek() {
        return week;
    }

    /**
     * Sums type, time, week, duration, onoff (0 without a toggle) and alias.hashCode(). For
     * example, type 1, time 480, week 127, duration 0 and onoff 1 give 609 plus the alias hash.
     * The result is computed on the first call and reused while hash is nonzero.
     */
    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = type
                    + time
                    + week
                    + duration
                    + (toggleExtend() != null ? toggleExtend().getOnoff() : 0) + alias.hashCode();
        }
        return hash;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @JSONField(serialize = false)
    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setChannels(List<Integer> channels) {
        this.channels = channels;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The three setEnable overloads (enum, int and boolean) all write the same int field.
     */
    public void setEnable(EnableStatus enable) {
        this.enable = enable.value;
    }

    public void setExtend(JSONObject extend) {
        this.extend = extend;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSunOffset(int sunOffset) {
        this.sunOffset = sunOffset;
    }

    public void setSunriseTime(int sunriseTime) {
        this.sunriseTime = sunriseTime;
    }

    public void setSunsetTime(int sunsetTime) {
        this.sunsetTime = sunsetTime;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Replaces extend with a new map holding only the toggle's JSON form, so any other keys are
     * dropped. lmTime and open are left out because Toggle does not serialize them. A null toggle
     * leaves extend unchanged. If conversion throws JSONException, extend is left as an empty map.
     */
    public void setToggleExtend(Toggle toggle) {
        if (toggle != null) {
            extend = new JSONObject();
            try {
                extend.put("toggle", JSON.parseObject(JSON.toJSONString(toggle)));
            } catch (JSONException ignored) {
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * 是否是日出
     */
    public boolean sunrise() {
        return time == -100;
    }

    /**
     * 是否是日落
     */
    public boolean sunset() {
        return time == -200;
    }


    @Override
    public String toString() {
        return String.format("Timer:%s,time=%s,week=%s,enable=%d",
                alias, time, week, enable);
    }

    /**
     * Parses a new Toggle from extend's "toggle" entry on each call, so changes to the returned
     * object are not written back. Returns null when extend or its toggle entry is absent, or when
     * parsing fails.
     */
    public Toggle toggleExtend() {
        if (extend != null && extend.getJSONObject("toggle") != null)
            try {
                return JSON.parseObject(extend.getJSONObject("toggle").toJSONString(), Toggle.class);
            } catch (JSONException exception) {
                return null;
            }
        return null;
    }

    public void setEnable(int enable) {
        this.enable = enable;

    }

    /**
     * channel is unboxed into an int field, so it must not be null.
     */
    public Timer copy(Integer channel) {
        Timer timer = copy();
        timer.channel = channel;
        return timer;
    }


    /**
     * Maps true to ENABLE and false to DISABLE.
     */
    public void setEnable(boolean enable) {

        EnableStatus enableStatus = EnableStatus.DISABLE;

        if (enable) {
            enableStatus = EnableStatus.ENABLE;
        }

        this.enable = enableStatus.value;
    }

}
