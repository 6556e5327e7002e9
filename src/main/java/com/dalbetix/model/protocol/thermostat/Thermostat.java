/*
 * Groups thermostat state by kind into four lists: temperature entries under mode, open-window
 * entries, summer-mode entries and modeB entries. Each list is null until set, unlike the lists in
 * Digest, which start empty. Digest holds one Thermostat.
 */
package com.dalbetix.model.protocol.thermostat;

import com.dalbetix.model.protocol.mts960.ThermostatModeB;

import java.io.Serializable;
import java.util.List;

public class Thermostat implements Serializable {

    /**
     * Despite its name, this list holds TemperatureNew objects, not mode codes.
     */
    private List<TemperatureNew> mode;

    private List<OpenWindDow> windowOpened;

    private List<SummerMode> summerMode;

    private List<ThermostatModeB> modeB;

    public List<TemperatureNew> getMode() {
        return mode;
    }

    public List<ThermostatModeB> getModeB() {
        return modeB;
    }

    public List<SummerMode> getSummerMode() {
        return summerMode;
    }

    public List<OpenWindDow> getWindowOpened() {
        return windowOpened;
    }

    public void setMode(List<TemperatureNew> mode) {
        this.mode = mode;
    }

    public void setModeB(List<ThermostatModeB> modeB) {
        this.modeB = modeB;
    }

    public void setSummerMode(List<SummerMode> summerMode) {
        this.summerMode = summerMode;
    }

    public void setWindowOpened(List<OpenWindDow> windowOpened) {
        this.windowOpened = windowOpened;
    }
}
