/*
 * Serializable temperature history for one channel, grouped by day. Each TemperatureList pairs a
 * day string with its TemperatureHistory readings, and syncedDay holds one more day string at the
 * top level. TemperatureHistory orders readings by timestamp through compareTo, so a sort puts the
 * smallest timestamp first.
 */
package com.dalbetix.model.protocol.mts960;

import java.io.Serializable;
import java.util.List;

public class TemperatureData implements Serializable {

    private int channel;
    /**
     * Null until set; each element holds the readings for one day string.
     */
    private List<TemperatureList> history;
    private String syncedDay;

    public int getChannel() {
        return channel;
    }

    public List<TemperatureList> getHistory() {
        return history;
    }

    public String getSyncedDay() {
        return syncedDay;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setHistory(List<TemperatureList> history) {
        this.history = history;
    }

    public void setSyncedDay(String syncedDay) {
        this.syncedDay = syncedDay;
    }

    public static class TemperatureList implements Serializable {

        private String day;
        private List<TemperatureHistory> list;

        public String getDay() {
            return day;
        }

        public List<TemperatureHistory> getList() {
            return list;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setList(List<TemperatureHistory> list) {
            this.list = list;
        }
    }

    public static class TemperatureHistory implements Serializable, Comparable<TemperatureHistory> {

        private int temp;
        private int timestamp;
        private int humi;
        private String timezone;

        public TemperatureHistory() {}

        /**
         * Sets temp and timestamp only; humi stays 0 and timezone null.
         */
        public TemperatureHistory(int temp, int timestamp) {
            this.temp = temp;
            this.timestamp = timestamp;
        }

        public int getTemp() {
            return temp;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTemp(int temp) {
            this.temp = temp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        @Override
        public int compareTo(TemperatureHistory o) {
            // The sign of the difference gives the order: 100 against 160 yields -60, so the 100
            // reading sorts first. Differences beyond the int range wrap around and flip the sign.
            return this.timestamp - o.timestamp;
        }
    }
}
