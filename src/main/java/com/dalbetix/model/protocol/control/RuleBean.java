/*
 * Holds one rule as three JSON maps, a condition (_if_), a follow-up step (_then_) and an action
 * (_do_), plus duration, week and notify values. fastjson maps the underscored keys through the
 * @JSONField names. Trigger keeps one of these and reads toggle and delay entries out of the maps.
 */
package com.dalbetix.model.protocol.control;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RuleBean implements Serializable, Cloneable {

    public Integer duration;
    public Integer week;
    public JSONObject notify;

    @JSONField(name = "_if_")
    public JSONObject _if_;

    @JSONField(name = "_then_")
    public JSONObject _then_;

    @JSONField(name = "_do_")
    public JSONObject _do_;

    /**
     * super.clone copies fields shallowly, so duration, week and notify are shared with the
     * original. Each non-null rule map is replaced with its own clone, so edits to the copy's maps
     * do not reach this rule.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        RuleBean rule = (RuleBean) super.clone();
        if (this._if_ != null) {
            rule._if_ = (JSONObject) this._if_.clone();
        }
        if (this._then_ != null) {
            rule._then_ = (JSONObject) this._then_.clone();
        }

        if (this._do_ != null) {
            rule._do_ = (JSONObject) this._do_.clone();
        }
        return rule;
    }

    /**
     * Compares only the three rule maps. Two rules that differ only in duration, week or notify
     * count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && (obj instanceof RuleBean)) {
            RuleBean rule = (RuleBean) obj;
            return this._if_.equals(rule.get_if_())
                    && this._then_.equals(rule._then_)
                    && this._do_.equals(rule._do_);
        } else return false;
    }

    public Integer getDuration() {
        return duration;
    }

    public JSONObject getNotify() {
        return notify;
    }

    public Integer getWeek() {
        return week;
    }

    public JSONObject get_do_() {
        return _do_;
    }

    public JSONObject get_if_() {
        return _if_;
    }

    public JSONObject get_then_() {
        return _then_;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setNotify(JSONObject notify) {
        this.notify = notify;
    }

    public void setWeek(Integer week) {
        this.week = week;
    }

    public void set_do_(JSONObject _do_) {
        this._do_ = _do_;
    }

    public void set_if_(JSONObject _if_) {
        this._if_ = _if_;
    }

    public void set_then_(JSONObject _then_) {
        this._then_ = _then_;
    }

    /**
     * Prints duration, week and notify only, not the _if_, _then_ or _do_ maps.
     */
    @Override
    public String toString() {
        return "RuleBean{" +
                "duration=" + duration +
                ", week=" + week +
                ", notify=" + notify +
                '}';
    }
}
