/*
 * Holds one reading of current, power and voltage for a channel as plain ints, each 0 until set.
 * No conversion or scaling is applied here.
 */
package com.dalbetix.model.protocol;

import java.io.Serializable;

public class Electricity implements Serializable {
    private int current;
    private int power;
    private int voltage;
    private int channel;

    public int getChannel() {
        return channel;
    }

    public int getCurrent() {
        return current;
    }

    public int getPower() {
        return power;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }
}
