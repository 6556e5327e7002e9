/*
 * Extends OriginDevice with grow-light data: a luminance entry per channel, the plants managed on
 * each channel, and one plant reminder setting. The lists are stored and returned as given, so
 * changes made through a getter's list show in the device.
 */
package com.dalbetix.model.protocol.bgl;

import com.dalbetix.model.protocol.OriginDevice;

import java.util.List;

/**
 * <h2>BGLDevice</h2>
 */

public class BGLDevice extends OriginDevice {
    /**
     * Each entry pairs a channel and sub device id with a light value and an optional offset.
     */
    private List<ControlLuminance> controlLuminanceList;
    private List<ManagePlant> managePlant;
    private PlantNotifyConfig plantNotifyConfig;

    public BGLDevice() {
    }

    public List<ControlLuminance> getControlLuminanceList() {
        return controlLuminanceList;
    }

    public List<ManagePlant> getManagePlant() {
        return managePlant;
    }

    public PlantNotifyConfig getPlantNotifyConfig() {
        return plantNotifyConfig;
    }

    public void setControlLuminanceList(List<ControlLuminance> controlLuminanceList) {
        this.controlLuminanceList = controlLuminanceList;
    }

    public void setManagePlant(List<ManagePlant> managePlant) {
        this.managePlant = managePlant;
    }

    public void setPlantNotifyConfig(PlantNotifyConfig plantNotifyConfig) {
        this.plantNotifyConfig = plantNotifyConfig;
    }

}
