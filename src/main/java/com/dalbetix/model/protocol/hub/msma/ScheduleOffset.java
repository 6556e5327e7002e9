/*
 * Serializable schedule offset made of an optional nested sun setting, a time offset and a
 * timestamp; the nested ScheduleSun carries an int type that matches its T_SUNRISE or T_SUNSET
 * constant, plus its own offset.
 */
package com.dalbetix.model.protocol.hub.msma;

import java.io.Serializable;

public class ScheduleOffset implements Serializable {
    private ScheduleSun sun;
    private Integer timeOffset;
    private Integer timestamp;

    public ScheduleSun getSun() {
        return sun;
    }

    /**
     * Returns 0 while no offset is set, so callers can unbox the result without a null check;
     * getTimestamp, by contrast, can return null.
     */
    public Integer getTimeOffset() {
        if (timeOffset == null) {
            return 0;
        }
        return timeOffset;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public void setSun(ScheduleSun sun) {
        this.sun = sun;
    }

    public void setTimeOffset(Integer timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    public static class ScheduleSun implements Serializable {
        // 1是日出，2是日落
        public static final int T_SUNRISE = 1;
        public static final int T_SUNSET = 2;

        /**
         * Primitive ints, so an unset ScheduleSun reads as sunOffset 0 and type 0, which matches
         * neither constant.
         */
        private int sunOffset;
        private int type;

        public int getSunOffset() {
            return sunOffset;
        }

        public int getType() {
            return type;
        }

        public void setSunOffset(int sunOffset) {
            this.sunOffset = sunOffset;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
