/*
 * Models the triggering side of an automation as a list of Rule entries plus a list of expression
 * strings, both bound through getters and setters. Each Rule names a sub device and a delay, and
 * carries its own condition expressions. It also has an attr block of type RuleAttr that describes
 * channel, unit and whether the value is a range. No code here evaluates the expressions; they are
 * carried as text.
 */
package com.dalbetix.model.protocol.automation;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class AutomationThis implements Serializable {
    public static final int EFFECTIVE = 1;
    public static final int INEFFECTIVE = 0;
    private List<Rule> rule;
    private List<String> ruleExp;

    public List<Rule> getRule() {
        return this.rule;
    }

    public List<String> getRuleExp() {
        return this.ruleExp;
    }

    public void setRule(List<Rule> rule) {
        this.rule = rule;
    }

    public void setRuleExp(List<String> ruleExp) {
        this.ruleExp = ruleExp;
    }


    public static class Rule implements Serializable {

        /**
         * Kept as a String, unlike the int flags of this class and AutomationRemote, so it cannot
         * be compared with the EFFECTIVE and INEFFECTIVE constants without conversion.
         */
        private String enable;
        private String id;
        /**
         * Delay before acting, defaulting to 0; this class does not fix its unit.
         */
        private int delayTime;
        private String subDeviceId;
        // 条件
        private List<String> expression;
        /**
         * Read and written under the JSON key "attr" rather than the field name.
         */
        @JSONField(name = "attr")
        private RuleAttr ruleAttr;
        private String uuid;

        public String getEnable() {
            return this.enable;
        }

        public int getDelayTime() {
            return delayTime;
        }

        public List<String> getExpression() {
            return this.expression;
        }

        public String getId() {
            return this.id;
        }

        public RuleAttr getRuleAttr() {
            return ruleAttr;
        }

        public String getSubDeviceId() {
            return this.subDeviceId;
        }

        public String getUuid() {
            return this.uuid;
        }

        public void setDelayTime(int delayTime) {
            this.delayTime = delayTime;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }

        public void setExpression(List<String> expression) {
            this.expression = expression;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRuleAttr(RuleAttr ruleAttr) {
            this.ruleAttr = ruleAttr;
        }

        public void setSubDeviceId(String subDeviceId) {
            this.subDeviceId = subDeviceId;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

    }

    public static class RuleAttr implements Serializable {
        /**
         * Unit codes C_UNIT 0, F_UNIT 1 and N_UNIT -1 are the values the unit field is meant to
         * hold. DEF_CHANNEL 0 matches the int default of channel.
         */
        public static final int C_UNIT = 0;
        public static final int DEF_CHANNEL = 0;
        public static final int F_UNIT = 1;
        public static final int IS_RANGER = 1;
        public static final String NO_WATERLEAK = "0";
        public static final int NOT_RANGE = 0;
        public static final int N_UNIT = -1;
        public static final String WATERLEAK = "1";
        private int channel;
        private String name;
        /**
         * Bound to the JSON key "isRange" and holds IS_RANGER 1 or NOT_RANGE 0; an unset value
         * reads as 0, meaning not a range.
         */
        @JSONField(name = "isRange")
        private int range;
        private int unit;

        public int getChannel() {
            return this.channel;
        }

        public String getName() {
            return this.name;
        }

        public int getRange() {
            return this.range;
        }

        public int getUnit() {
            return this.unit;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRange(int range) {
            this.range = range;
        }

        public void setUnit(int unit) {
            this.unit = unit;
        }
    }
}
