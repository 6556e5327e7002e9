/*
 * Represents the on/off state of a switch channel, with optional door-sensor and touch flags and
 * an lmTime timestamp. onoff and open mirror each other through their setters. Timer and Trigger
 * store it as a JSON map under a "toggle" key and parse it back. toJSONObject builds that wrapper,
 * and the static factories build on, off or touch toggles, either with a channel or with a current
 * timestamp.
 */
package com.dalbetix.model.protocol.control;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Toggle implements Serializable, Cloneable {

    public static int OPEN = 1;
    public static int CLOSE =0;

    /**
     * 1是开，0是关
     */
    public int onoff;
    /**
     * 当前通道默认为0
     */
    public Integer channel = 0;

    /**
     * 门磁开关状态 1 表示开  0 表示关
     */
    public Integer doorEnable;

    public String id;
    /**
     * 灯两次变动的时间戳
     */
    @JSONField(serialize = false)
    public int lmTime = 0;

    /**
     * 当前是否触摸
     */
    public Integer touch;
    /**
     * 与onoff同步
     */
    @JSONField(serialize = false)
    public int open;


    /**
     * False when doorEnable is null; true only when it equals OPEN.
     */
    public boolean doorEnable() {
        return (doorEnable != null) && doorEnable == OPEN;
    }

    public Integer getChannel() {
        return channel;
    }

    public Integer getDoorEnable() {
        return doorEnable;
    }

    public String getId() {
        return id;
    }

    public int getLmTime() {
        return lmTime;
    }

    public int getOnoff() {
        return onoff;
    }

    public int getOpen() {
        return open;
    }

    public Integer getTouch() {
        return touch;
    }

    /**
     * Reads onoff, not open. The two agree when set through the setters, but direct field writes
     * can make them differ.
     */
    public boolean open() {
        return onoff == OPEN;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setDoorEnable(Integer doorEnable) {
        this.doorEnable = doorEnable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLmTime(int lmTime) {
        this.lmTime = lmTime;
    }

    /**
     * setOnoff and setOpen each write both fields, which keeps onoff and open in step.
     */
    public void setOnoff(int onoff) {
        this.onoff = onoff;
        this.open = onoff;
    }

    public void setOpen(int open) {
        this.open = open;
        this.onoff = open;
    }

    public void setTouch(Integer touch) {
        this.touch = touch;
    }

    /**
     * Sets only onoff, so open stays 0 even for Toggle(1).
     */
    public Toggle(int onoff) {
        this.onoff = onoff;
    }

    /**
     * Wraps this toggle's JSON form under "toggle", the shape that Timer.toggleExtend and
     * Trigger's ifToggle and doToggle read. lmTime and open are omitted because they are not
     * serialized.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        json.put("toggle", JSON.parse(JSON.toJSONString(this)));
        return json;
    }

    public Toggle() {
    }

    @Override
    public String toString() {
        return "Toggle{" +
                "onoff=" + onoff +
                ", doorEnable=" + doorEnable +
                ", lmTime=" + lmTime +
                '}';
    }

    /**
     * A shallow copy is enough here because every field is a primitive, an Integer or a String.
     */
    @Override
    public Toggle clone() throws CloneNotSupportedException {

        return (Toggle) super.clone();
    }


    /**
     * Stamps lmTime with the current Unix time in seconds, cast to int. channel keeps its default
     * of 0.
     */
    public static Toggle getOffToggle() {
        Toggle toggle = new Toggle();
        toggle.setLmTime((int) (System.currentTimeMillis() / 1000));

        toggle.setOnoff(CLOSE);
        return toggle;
    }

    public static Toggle getOnToggle() {
        Toggle toggle = new Toggle();
        toggle.setLmTime((int) (System.currentTimeMillis() / 1000));
        toggle.setOnoff(OPEN);
        return toggle;
    }

    /**
     * Unlike the no-argument factories, the channel variants leave lmTime at 0.
     */
    public static Toggle getOnToggle(int channel) {
        Toggle toggle = new Toggle();
        toggle.setOnoff(OPEN);
        toggle.setChannel(channel);
        return toggle;
    }

    public static Toggle getOffToggle(int channel) {
        Toggle toggle = new Toggle();
        toggle.setOnoff(CLOSE);
        toggle.setChannel(channel);
        return toggle;
    }

    /**
     * Builds an on toggle with touch set to 1 and lmTime set to 0.
     */
    public static Toggle getTouchToggle() {
        Toggle toggle = new Toggle();
        toggle.setLmTime(0);
        toggle.setOnoff(OPEN);
        toggle.setTouch(1);
        return toggle;
    }


}
