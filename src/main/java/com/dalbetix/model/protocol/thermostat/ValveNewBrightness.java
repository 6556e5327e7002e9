/*
 * Serializable record pairing a channel number with nullable standby and operation values.
 */
package com.dalbetix.model.protocol.thermostat;

import java.io.Serializable;

public class ValveNewBrightness implements Serializable {

    public int channel;
    public Float standby;
    public Float operation;
}
