/*
 * Serializable list of temperature presets for one channel. Each Preset exposes a name, an int
 * temperature, a tid string and an int type both as public fields and through accessors. The tid_
 * constants name three built-in identifiers, and type_default and type_user give 1 and 2 for type.
 */
package com.dalbetix.model.protocol.mts960;

import java.io.Serializable;
import java.util.List;

public class TempPreset implements Serializable {

    private int channel;
    /**
     * Null until set; the setter stores the list reference without copying it.
     */
    private List<Preset> presets;

    public int getChannel() {
        return channel;
    }

    public List<Preset> getPresets() {
        return presets;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setPresets(List<Preset> presets) {
        this.presets = presets;
    }

    public static class Preset implements Serializable {
        public static final String tid_Sleep = "sleep";
        public static final String tid_Comfort = "comfort";
        public static final String tid_Economy = "economy";

        public static final int type_default = 1;
        public static final int type_user = 2;
        public String name;
        /**
         * A plain int; no unit is stored alongside it in this class.
         */
        public int temperature;
        // 标识预识别模式
        public String tid;
        /**
         * Reads 0 until set, which matches neither type_default nor type_user.
         */
        public int type;

        public String getName() {
            return name;
        }

        public int getTemperature() {
            return temperature;
        }

        public String getTid() {
            return tid;
        }

        public int getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
