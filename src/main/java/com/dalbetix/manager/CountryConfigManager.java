/*
 * Loads countries.json from the app assets on first use and caches it as a map keyed by continent.
 * Reading and parsing errors are swallowed. A failure before the map is created leaves the cache
 * null, so the method returns null and tries again on the next call.
 */
package com.dalbetix.manager;

import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.dalbetix.App;
import com.dalbetix.data.Country;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class CountryConfigManager {
    private HashMap<String, Country> countries;

    public static CountryConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    public HashMap<String, Country> getCountries() {
        if (countries != null) {
            return countries;
        }

        AssetManager manager = App.getInstance().getContext().getResources().getAssets();
        try {
            InputStream is = manager.open("countries.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String str = new String(buffer);
            List<Country> countries = JSON.parseArray(str, Country.class);
            if (countries != null) {
                this.countries = new HashMap<>();
                for (Country country : countries) {
                    // Keyed by continent, so when two countries share a continent only the later
                    // entry is kept.
                    this.countries.put(country.getContinent(), country);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return countries;
    }

    private static class Holder {
        private static CountryConfigManager INSTANCE = new CountryConfigManager();
    }

    private CountryConfigManager() {
    }
}
