/*
 * Holds one selectable row that is either a text label or an OriginDevice, told apart by comparing
 * the type field with TYPE_LABEL or TYPE_DEVICE. It is Serializable, so the row and its selected
 * flag can be passed along as one object.
 */
package com.dalbetix.b.ui.main.person.feedback;

import com.dalbetix.model.protocol.OriginDevice;

import java.io.Serializable;

public class SceneDeviceModel implements Serializable {
    public static final int TYPE_LABEL = 1;
    public static final int TYPE_DEVICE = 2;
    private String labelName;
    private OriginDevice device;
    private boolean isSelected;
    private int type;

    public SceneDeviceModel() {

    }

    public OriginDevice getDevice() {
        return device;
    }

    public String getLabelName() {
        return labelName;
    }

    public int getType() {
        return type;
    }

    public boolean isLabel(){
        return TYPE_LABEL == type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Compares the stored label name with itemName; labelName must already be set, because equals
     * is called on it.
     */
    public boolean isTypeDevice(String itemName){
        return labelName.equals(itemName);
    }

    public void setDevice(OriginDevice device) {
        this.device = device;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public void setType(int type) {
        this.type = type;
    }

    /**
     * Leaves type at 0, so isLabel stays false and the row matches neither type constant until
     * setType is called.
     */
    public SceneDeviceModel(OriginDevice device){
        isSelected = false;
        this.device = device;
    }
}
