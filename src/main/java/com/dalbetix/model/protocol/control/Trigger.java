/*
 * Holds one automation rule for a device channel, as shown in the class comment. Its RuleBean's
 * _if_ and _do_ maps carry toggle states, and its _then_ map carries a delay with duration and
 * week; the class also stores enable state, name and ids. ifToggle, doToggle, duration and
 * thenWeek read those maps on each call. setDoToggle and setThen write them, but only after a rule
 * has been set. equals and hashCode compare through these readers, and copy and copy(Integer)
 * clone the trigger with its own RuleBean.
 */
package com.dalbetix.model.protocol.control;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.dalbetix.enums.EnableStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * rule:{
 * "_if_":{"toggle":{"onoff":0}},
 * "_then_":{"delay":{"duration":60,"week":0}},
 * "_do_":{"toggle":{"onoff":1}}}
 */

public class Trigger implements Serializable, Cloneable {

    public final static int STATUS_ADD = 1;

    public final static int STATUS_DELETE = 0;

    private RuleBean rule;

    public int enable;
    public long createTime;
    public String id;
    public String uuid;
    public int type;
    public String deviceName;
    public int channel = 0;
    public int count = 0;
    public String alias;
    /**
     * Caches hashCode; 0 means not yet computed. Excluded from JSON.
     */
    @JSONField(serialize = false, deserialize = false)
    int hash;
    /**
     * Starts as an empty list. Unlike Timer's channels, this list has no annotation keeping it out
     * of JSON.
     */
    public List<Integer> channels = new ArrayList<>();

    public Trigger() {
    }

    /**
     * Builds a _then_ map in the shape that duration() and thenWeek() read. For example,
     * composeDelay(60, 0) gives {"delay":{"duration":60,"week":0}}.
     */
    public static JSONObject composeDelay(int duration, int week) {
        JSONObject delay = new JSONObject();
        delay.put("duration", duration);
        delay.put("week", week);
        JSONObject json = new JSONObject();
        json.put("delay", delay);
        return json;
    }

    public boolean able() {
        return enable == EnableStatus.ENABLE.value;
    }

    /**
     * Gives the copy its own RuleBean through RuleBean.clone, so editing the copy's rule maps
     * leaves this trigger unchanged. rule must be non-null here, because it is cloned without a
     * check. The channels list and strings are shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Trigger trigger = (Trigger) super.clone();
        trigger.rule = (RuleBean) rule.clone();

        return trigger;
    }

    /**
     * Returns null after printing the stack trace if clone throws CloneNotSupportedException.
     */
    public Trigger copy() {
        Trigger trigger = null;
        try {
            trigger = (Trigger) clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return trigger;
    }


    /**
     * Parses a new Toggle from _do_'s "toggle" entry on each call. Returns null when the rule,
     * _do_ or its toggle entry is missing.
     */
    public Toggle doToggle() {

        Toggle toggle = null;
        if (rule != null && rule.get_do_() != null && rule.get_do_().getJSONObject("toggle") != null) {
            toggle = JSON.parseObject(rule.get_do_().getJSONObject("toggle").toJSONString(), Toggle.class);
        }
        return toggle;
    }

    /**
     * Returns 0 when the rule or _then_ is null. Otherwise _then_ must hold a "delay" map, and
     * getIntValue gives 0 for a missing duration key. With the class comment's rule, the result is
     * 60.
     */
    public int duration() {
        int duration = 0;
        if (rule != null && rule.get_then_() != null) {
            duration = rule.get_then_().getJSONObject("delay").getIntValue("duration");
        }
        return duration;
    }

    /**
     * Needs a non-null alias and id, and matching id, alias, enable, type, week and duration. Both
     * rules must also have if- and do-toggles with the same onoff values. channel, uuid and
     * createTime are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Trigger) {
            Trigger trigger = (Trigger) obj;
            return alias != null
                    && id != null
                    && id.equals(trigger.getId())
                    && alias.equals(trigger.getAlias())
                    && enable == trigger.getEnable()
                    && type == trigger.getType()
                    && ifToggle() != null
                    && trigger.ifToggle() != null
                    && ifToggle().getOnoff() == trigger.ifToggle().getOnoff()
                    && doToggle() != null
                    && trigger.doToggle() != null
                    && doToggle().getOnoff() == trigger.doToggle().getOnoff()
                    && thenWeek() == trigger.thenWeek()
                    && duration() == trigger.duration();
        } else {
            return false;
        }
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

    public int getEnable() {
        return enable;
    }

    public String getId() {
        return id;
    }

    public RuleBean getRule() {
        return rule;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Sums type, duration, week and the if and do onoff values (0 when absent), multiplies by 31,
     * then adds alias.hashCode(). For the class comment's rule with type 1, that is
     * (1+60+0+0+1)*31 = 1922 plus the alias hash. The value is cached while nonzero, and alias
     * must be non-null.
     */
    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = type
                    + duration()
                    + thenWeek()
                    + (ifToggle() == null ? 0 : ifToggle().getOnoff())
                    + (doToggle() == null ? 0 : doToggle().getOnoff());
            hash = hash * 31 + alias.hashCode();
        }
        return hash;
    }

    /**
     * Works like doToggle but reads the toggle entry from _if_.
     */
    public Toggle ifToggle() {
        Toggle toggle = null;
        if (rule != null && rule.get_if_() != null && rule.get_if_().getJSONObject("toggle") != null) {
            toggle = JSON.parseObject(rule.get_if_().getJSONObject("toggle").toJSONString(), Toggle.class);
        }
        return toggle;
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

    /**
     * Replaces the whole _do_ map, so any keys other than toggle are dropped. lmTime and open are
     * not written because Toggle does not serialize them.
     */
    public void setDoToggle(Toggle toggle) {
        if (rule != null) {
            // Stores the toggle map under a "toggle" key in _do_, where doToggle() reads it;
            // does nothing while rule is null.
            JSONObject doJson = new JSONObject();
            doJson.put("toggle", JSON.parseObject(JSON.toJSONString(toggle)));
            rule.set_do_(doJson);
        }
    }

    public void setEnable(EnableStatus enable) {
        this.enable = enable.value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRule(RuleBean rule) {
        this.rule = rule;
    }

    /**
     * Replaces _then_ as a whole and is ignored while rule is null. duration() and thenWeek() read
     * the map in the shape composeDelay builds.
     */
    public void setThen(JSONObject thenJson) {
        if (rule != null) {
            rule.set_then_(thenJson);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Works like duration(), but reads delay's week value, which defaults to 0.
     */
    public int thenWeek() {
        int week = 0;
        if (rule != null && rule.get_then_() != null) {
            week = rule.get_then_().getJSONObject("delay").getIntValue("week");
        }
        return week;
    }

    /**
     * rule prints through RuleBean.toString, which shows duration, week and notify but not the
     * maps.
     */
    @Override
    public String toString() {
        return String.format("Device:%s,Trigger:%s,week=%s,duration=%s,enable=%d,rule=%s"
                , deviceName, alias, thenWeek(), duration(), enable, rule);
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * channel is unboxed into an int field, so it must not be null.
     */
    public Trigger copy(Integer channel) {
        Trigger trigger = copy();
        trigger.channel = channel;
        return trigger;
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
