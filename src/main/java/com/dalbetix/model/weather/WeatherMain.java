/*
 * Serializable holder for one float temperature, read and written through a plain getter and
 * setter.
 */
package com.dalbetix.model.weather;

import java.io.Serializable;

public class WeatherMain implements Serializable {

    float temp;

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }
}
