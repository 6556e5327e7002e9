/*
 * Describes the alarm state reported for one sub device channel. Its EventWrapper holds up to four
 * independent, nullable events: regular, MA, device removal and internal linkage. Each AlarmEvent
 * records a start or end timestamp, a value, and a list of AlarmSource entries that each name a
 * sub id and a pub uuid. Unlike the request, every slot here uses the same AlarmEvent type, so
 * internal events carry no type code and no duration. These nested types share simple names with
 * the request's but are different classes, so code that uses both must qualify them.
 */
package com.dalbetix.model.protocol.alarm;

import java.io.Serializable;
import java.util.List;

/**
 * 告警控制 返回
 */
public class AlarmControlResponse implements Serializable {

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
         * 设备拆卸告警，用于MSH450 pub
         */
        private AlarmEvent demolish;

        /**
         * 内部告警
         */
        private AlarmEvent interConn;

        /**
         * Of the two wrappers, only this response one has a demolish slot.
         */
        public AlarmEvent getDemolish() {
            return demolish;
        }

        public AlarmEvent getInterConn() {
            return interConn;
        }

        public AlarmEvent getMaSecurity() {
            return maSecurity;
        }

        public AlarmEvent getSecurity() {
            return security;
        }

        public void setDemolish(AlarmEvent demolish) {
            this.demolish = demolish;
        }

        public void setInterConn(AlarmEvent interConn) {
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
         * 告警开始/结束 时间戳
         */
        private int timestamp;

        /**
         * 告警值
         */
        private int value;

        /**
         * 告警源
         */
        private List<AlarmSource> source;

        /**
         * Returns the stored list itself rather than a copy, so changes made through it reach this
         * event, and it is null when never set.
         */
        public List<AlarmSource> getSource() {
            return source;
        }

        /**
         * Held in an int, so an unset timestamp reads 0.
         */
        public int getTimestamp() {
            return timestamp;
        }

        public int getValue() {
            return value;
        }

        /**
         * Java serialization of this event succeeds only if the list instance itself is
         * serializable, because the List interface does not require it.
         */
        public void setSource(List<AlarmSource> source) {
            this.source = source;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * 告警源
     */
    public static class AlarmSource implements Serializable {

        /**
         * 触发告警的设备 sub id
         */
        private String subId;

        /**
         * 触发告警的pub设备uuid
         */
        private String uuid;

        /**
         * An AlarmSource names its trigger by sub id and pub uuid, and each field is null until
         * its setter is called.
         */
        public String getSubId() {
            return subId;
        }

        public String getUuid() {
            return uuid;
        }

        public void setSubId(String subId) {
            this.subId = subId;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
