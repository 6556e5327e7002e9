/*
 * Describes an alarm control command for one sub device channel. Its EventWrapper can carry a
 * regular event, an MA event and an internal-linkage event side by side. Each slot is an
 * independent nullable reference, so none, one or several may be present. InterConnEvent extends
 * AlarmEvent, so an internal event carries the same duration and value plus a type code. The
 * nested classes implement Serializable, directly or by inheritance, so the whole object graph can
 * go through Java serialization.
 */
package com.dalbetix.model.protocol.alarm;

import java.io.Serializable;

/**
 * 告警控制 请求
 */
public class AlarmControlRequest implements Serializable {

    /**
     * sub id
     */
    private String subId;

    /**
     * 通道号
     */
    private int channel;

    /**
     * 告警对象
     */
    private EventWrapper event;

    public int getChannel() {
        return channel;
    }

    public EventWrapper getEvent() {
        return event;
    }

    public String getSubId() {
        return subId;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setEvent(EventWrapper event) {
        this.event = event;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    /**
     * 告警对象包装类
     */
    public static class EventWrapper implements Serializable {

        /**
         * 常规告警对象
         */
        private AlarmEvent security;

        /**
         * MA告警对象
         */
        private AlarmEvent maSecurity;

        /**
         * 内部告警
         */
        private InterConnEvent interConn;

        /**
         * This EventWrapper is a separate type from the one in AlarmControlResponse, whose
         * interConn slot is a plain AlarmEvent with no type.
         */
        public InterConnEvent getInterConn() {
            return interConn;
        }

        public AlarmEvent getMaSecurity() {
            return maSecurity;
        }

        public AlarmEvent getSecurity() {
            return security;
        }

        public void setInterConn(InterConnEvent interConn) {
            this.interConn = interConn;
        }

        public void setMaSecurity(AlarmEvent maSecurity) {
            this.maSecurity = maSecurity;
        }

        public void setSecurity(AlarmEvent security) {
            this.security = security;
        }
    }

    /**
     * 告警对象
     */
    public static class AlarmEvent implements Serializable {

        /**
         * 告警时长 可为NULL
         */
        private Integer time;

        /**
         * 告警值
         */
        private int value;

        /**
         * Unlike time, value is primitive, so it reads 0 rather than null when never set.
         */
        public Integer getTime() {
            return time;
        }

        public int getValue() {
            return value;
        }

        public void setTime(Integer time) {
            this.time = time;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * 内部告警对象
     */
    public static class InterConnEvent extends AlarmEvent {

        /**
         * 设备互连 报警
         */
        private int type;

        /**
         * The INTER_ALARM_EVENT_TYPE constants in AlarmConstant hold the internal alarm codes 1 to
         * 3, and an unset type reads 0, which is none of them.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
