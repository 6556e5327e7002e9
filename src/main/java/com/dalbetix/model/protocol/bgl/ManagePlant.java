/*
 * Ties one channel to the plants on it. The list is typed as BasePlant, so entries may be
 * SystemPlant or CustomPlant objects, but a binder given only this type sees BasePlant.
 */
package com.dalbetix.model.protocol.bgl;

import java.io.Serializable;
import java.util.List;

public class ManagePlant implements Serializable {
    private int channel;
    private List<BasePlant> plant;

    public ManagePlant() {
    }

    public int getChannel() {
        return channel;
    }

    public List<BasePlant> getPlant() {
        return plant;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setPlant(List<BasePlant> plant) {
        this.plant = plant;
    }


}
