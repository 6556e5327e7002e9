/*
 * A mutable pair of ints for longitude and latitude; the default 0,0 can't be told apart from a
 * real position at that point.
 */
package com.dalbetix.model.protocol.system;

import java.io.Serializable;

/**
 * Device location in integer millionths of a degree: 12.345678 is 12345678.
 */
public class Position implements Serializable {

    /**
     * An int easily holds ±180000000, the largest value this scale needs.
     */
    private int longitude;
    private int latitude;

    public int getLongitude() {
        return longitude;
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }
}
