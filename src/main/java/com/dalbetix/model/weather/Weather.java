package com.dalbetix.model.weather;

import java.io.Serializable;

/**
 * Current weather as the weather service returns it; main.temp is in Kelvin.
 */
public class Weather implements Serializable {

    private Main main;

    public Main getMain() {
        return main;
    }

    public void setMain(Main main) {
        this.main = main;
    }

    public static class Main implements Serializable {
        /**
         * Kelvin: subtract 273.15 for Celsius, so 293.15 reads 20 °C. A float keeps about seven
         * significant digits.
         */
        private float temp;

        public float getTemp() {
            return temp;
        }

        public void setTemp(float temp) {
            this.temp = temp;
        }
    }
}
