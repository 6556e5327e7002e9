/*
 * Groups device-wide settings keyed by a uuid, together with small nested setting types for
 * temperature unit, low-battery push, energy guardian and min/max alerts. Each flag uses the same
 * encoding, 1 for on or open and 2 for off or closed, so an int left at its default 0 matches no
 * constant.
 */
package com.dalbetix.model.protocol.extrainfo;

import java.io.Serializable;

public class DeviceCommonConfig implements Serializable {
    public static final int PUSH_STATUS_CLOSE = 2;
    public static final int PUSH_STATUS_OPEN = 1;

    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public static class UnitCfg implements Serializable {
        public static int TEMP_UNIT_CELSIUS = 1;
        /**
         * Derived as 1 + 1, so Fahrenheit is 2.
         */
        public static int TEMP_UNIT_FAHRENHEIT = TEMP_UNIT_CELSIUS + 1;

        private int tempUnit;

        public int getTempUnit() {
            return tempUnit;
        }

        public void setTempUnit(int tempUnit) {
            this.tempUnit = tempUnit;
        }
    }

    public static class LowBatteryConfig implements Serializable {
        public static final int LOW_BATTERY_PUSH_CLOSE = 2;
        public static final int LOW_BATTERY_PUSH_OPEN = 1;
        private int lowBattery;

        public int getLowBattery() {
            return lowBattery;
        }

        public void setLowBattery(int lowBattery) {
            this.lowBattery = lowBattery;
        }
    }

    public static class EnergyGuardian implements Serializable {

        public static final int DISABLE = 2;
        public static final int ENABLE = 1;

        private int enable;

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

    }

    public static class NormalAlert implements Serializable {

        public static final int ENABLE = 1;
        public static final int DISABLE = 2;

        private int enable;
        private int max;
        private int min;

        public NormalAlert() {
        }

        /**
         * Arguments come in the order enable, min, max, while the getters list max before min;
         * bounds passed in swapped are stored as given, since nothing here checks min <= max.
         */
        public NormalAlert(int enable, int min, int max) {
            this.enable = enable;
            this.min = min;
            this.max = max;
        }

        public int getEnable() {
            return enable;
        }

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public void setMin(int min) {
            this.min = min;
        }
    }

}
