package com.dalbetix.data;

/**
 * One entry of the countries.json asset.
 */
public class Country {

    /**
     * Holds whatever was set, null included. There is no default.
     */
    private String continent;

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }
}
