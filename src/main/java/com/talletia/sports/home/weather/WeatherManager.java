package com.talletia.sports.home.weather;

import com.talletia.sports.watch.WatchManager;

/**
 * Entry point of the weather fetch for the periodic weather sync and the resident-city screen:
 * it runs the current watch's {@link WeatherOperator}, which locates the phone, fetches the
 * weather and sends it to the watch.
 */
public class WeatherManager {
    private static final WeatherManager sInstance = new WeatherManager();

    public static WeatherManager getInstance() {
        return sInstance;
    }

    public void fetch() {
        WatchManager.get().getWeatherOperator().startGetWeatherData();
    }

    /**
     * Fetches again at once, after the resident city changed.
     */
    public void refreshWeather() {
        fetch();
    }
}
