/*
 * Keeps current weather per uuid for up to one hour, both in memory and in a "weather" preferences
 * file. Each entry is a JSON string holding the save time in milliseconds and the weather as
 * nested JSON text. fetchWeather returns a fresh cached entry when there is one, otherwise it
 * requests a URL built from a template and caches any non-null result.
 */
package com.dalbetix.data;

import android.app.AlarmManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.http.Remote;
import com.dalbetix.model.weather.Weather;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import rx.Observable;

public class WeatherRepository {

    private final String apiKey = "YOUR_OPENWEATHERMAP_APP_ID";
    private final String weatherUrlTemplate = "https://api.openweathermap.org/data/2.5/weather?lat=%f&lon=%f&APPID=%s";
    /**
     * Holds the same JSON strings as the preferences, so a hit here skips the preferences read.
     */
    private final Map<String, String> weatherCache;
    private final SharedPreferencesUtils preferences;

    private static class Holder {
        private static final WeatherRepository instance = new WeatherRepository();
    }

    public static WeatherRepository getInstance() {
        return Holder.instance;
    }

    private WeatherRepository() {
        weatherCache = new HashMap<>();
        preferences = new SharedPreferencesUtils("weather");
    }

    /**
     * Age is in milliseconds; a timestamp in the future is stale. Saved at t, it is fresh at t +
     * 59 minutes and stale at t + 60 minutes, since INTERVAL_HOUR is 3,600,000.
     */
    public boolean isCacheFresh(long timestamp) {
        long now = System.currentTimeMillis();
        long age = now - timestamp;
        return age >= 0 && age < AlarmManager.INTERVAL_HOUR;
    }

    /**
     * Gives null for a missing, unreadable or stale entry; such entries stay in both stores until
     * overwritten.
     */
    public Weather getCachedWeather(String uuid) {
        String cachedWeather = weatherCache.get(uuid);
        if (StringUtil.isEmptyOrNull(cachedWeather)) {
            cachedWeather = preferences.getString(uuid, null);
        }

        if (!StringUtil.isEmptyOrNull(cachedWeather)) {
            Weather weather = null;
            Long timestamp = null;
            try {
                JSONObject jsonObject = JSON.parseObject(cachedWeather);
                timestamp = jsonObject.getLong("timestamp");
                String jsonString = jsonObject.getString("weather");
                weather = JSON.parseObject(jsonString, Weather.class);
            } catch (Exception e) {
                // an unreadable cache entry counts as missing
                weather = null;
            }

            // An entry without a timestamp counts as stale.
            if (timestamp != null) {
                if (isCacheFresh(timestamp) && weather != null) {
                    return weather;
                }
            }
        }
        return null;
    }

    /**
     * A fresh cached entry is returned without any network call.
     */
    public Observable<Weather> fetchWeather(String uuid, double lon, double lat) {
        Weather cachedWeather = getCachedWeather(uuid);
        if (cachedWeather != null) {
            return Observable.just(cachedWeather);
        }

        // The template takes latitude first, so the arguments are passed as lat, lon;
        // Locale.ENGLISH keeps a dot as the decimal separator. The setting "weatherUrl" names
        // another service, as a template of the same form.
        String template = SharedPreferencesUtils.getInstance().getString("weatherUrl", weatherUrlTemplate);
        String url = String.format(Locale.ENGLISH, template, lat, lon, apiKey);
        return Remote.getInstance().getWeather(url)
                .doOnNext(weather -> cacheIfPresent(uuid, weather));
    }

    private void cacheIfPresent(String uuid, Weather weather) {
        if (weather != null) {
            cacheWeather(uuid, weather);
        }
    }

    /**
     * The timestamp records when the entry was saved, not when the weather was observed. An empty
     * or null uuid stores nothing, and the weather is nested as a string, so reading it back needs
     * two parses.
     */
    public void cacheWeather(String uuid, Weather weather) {
        if (StringUtil.isEmptyOrNull(uuid)) {
            return;
        }

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("timestamp", System.currentTimeMillis());
        jsonObj.put("weather", JSON.toJSONString(weather));
        String json = jsonObj.toJSONString();

        preferences.putString(uuid, json);
        weatherCache.put(uuid, json);
    }
}
