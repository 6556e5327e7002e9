/*
 * Public channel and sensor mode fields with no accessors. The mode field is boxed, may be null,
 * and pairs with the three MODE constants.
 */
package com.dalbetix.model.protocol.thermostat;

import java.io.Serializable;

public class SensorSetting implements Serializable {

    public static final int MODE_IN_OUT = 0;
    public static final int MODE_OUT    = 1;
    public static final int MODE_IN     = 2;

    public int  channel;
    public Integer mode;
}
