/*
 * Describes a channel's countdown timer as a serializable bean. The type field chooses between a
 * single countdown (TYPE_DOWN, kept in down) and a repeating on/off cycle (TYPE_CYCLE, kept in
 * cycle). Both nested objects sit side by side, and nothing here ensures that only the one
 * matching type is filled. Readers should therefore branch on type first and null-check the chosen
 * object. Each nested class declares its own TYPE_ON and TYPE_OFF codes, 1 and 2, for the on/off
 * values it carries.
 */
package com.dalbetix.model.protocol.mts960;

import java.io.Serializable;

/**
 * @desc： mts960
 */

public class ThermostatTimer implements Serializable{

        /** 倒计时 **/
        public final static int TYPE_DOWN = 1;

        /** 循环倒计时 **/
        public final static int TYPE_CYCLE = 2;

        /**
         * Defaults to 0 when never set, unlike the nullable type and nested objects.
         */
        private int channel;

        /** 倒计时类型 **/
        private Integer type;

        /** 倒计时 **/
        private ThermostatDown down;

        /** 循环倒计时 **/
        private ThermostatCycle cycle;

        /**
         * A single countdown. The primitive duration reads 0 until set, while end and onoff stay
         * null until set. The duration is stored as given, with no unit applied in this class.
         */
        public static class ThermostatDown implements Serializable{
                /** 倒计时结束后开 **/
                public final static int TYPE_ON = 1;

                /** 倒计时结束后关 **/
                public final static int TYPE_OFF = 2;

                private int duration;

                /** 倒计时结束后的状态 **/
                private Integer end;

                /** 倒计时结束后的开关状态 **/
                private Integer onoff;

                public int getDuration() {
                        return duration;
                }

                public Integer getEnd() {
                        return end;
                }

                public Integer getOnoff() {
                        return onoff;
                }

                public void setDuration(int duration) {
                        this.duration = duration;
                }

                public void setEnd(Integer end) {
                        this.end = end;
                }

                public void setOnoff(Integer onoff) {
                        this.onoff = onoff;
                }
        }

        /**
         * Stores the two half-periods of a repeating countdown along with its current and final
         * on/off values. None of these fields are checked against one another.
         */
        public static class ThermostatCycle implements Serializable{
                /** 循环倒计时开，结束后为开 **/
                public final static int TYPE_ON = 1;

                /** 循环倒计时开，结束后为关 **/
                public final static int TYPE_OFF = 2;

                /** 倒计时开开启时间 **/
                private int onDuration;

                /** 倒计时开关闭时间 **/
                private int offDuration;

                /** 倒计时结束后 开、关 **/
                private Integer end;

                /** 当前状态 开、关 **/
                private Integer state;

                public Integer getEnd() {
                        return end;
                }

                /**
                 * Both durations are primitives, so a zero cannot be told apart from a missing
                 * value. The boxed end and state can make that distinction.
                 */
                public int getOffDuration() {
                        return offDuration;
                }

                public int getOnDuration() {
                        return onDuration;
                }

                public Integer getState() {
                        return state;
                }

                public void setEnd(Integer end) {
                        this.end = end;
                }

                public void setOffDuration(int offDuration) {
                        this.offDuration = offDuration;
                }

                public void setOnDuration(int onDuration) {
                        this.onDuration = onDuration;
                }

                public void setState(Integer state) {
                        this.state = state;
                }
        }

        public int getChannel() {
                return channel;
        }

        public ThermostatCycle getCycle() {
                return cycle;
        }

        public ThermostatDown getDown() {
                return down;
        }

        public Integer getType() {
                return type;
        }

        public void setChannel(int channel) {
                this.channel = channel;
        }

        public void setCycle(ThermostatCycle cycle) {
                this.cycle = cycle;
        }

        public void setDown(ThermostatDown down) {
                this.down = down;
        }

        /**
         * Changing type does not clear down or cycle, so an object of the other kind set earlier
         * stays attached.
         */
        public void setType(Integer type) {
                this.type = type;
        }
}
