package com.talletia.sports.home.weather;

import com.talletia.mifavor.weather.sdk.api.WeatherDataFetcher;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.WatchManager;
import com.talletia.weather.sdk.model.api.WeatherContract;
import com.talletia.weather.sdk.model.api.WeatherInfo;
import com.talletia.weather.sdk.model.weather.Weathers;

import city.CityPrefs;

/**
 * Entry point of the weather fetch for the periodic weather sync and the resident-city screen:
 * it runs the current watch's {@link WeatherOperator}, which locates the phone, fetches the
 * weather and sends it to the watch, or sends it the weather of the resident city chosen.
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
     * Fetches again at once, after the resident city changed: the weather of the city chosen
     * (CityPrefs) goes to the watch through the WeatherOperator, with the parts the located fetch
     * asks for (163: current, days, air, yesterday). Nothing is sent when the server has none.
     */
    public void refreshWeather() {
        String key = CityPrefs.getCityKey();
        String name = CityPrefs.getCityName();
        WeatherOperator operator = WatchManager.get().getWeatherOperator();
        TaskScheduler.execute(() -> {
            Weathers weathers = WeatherDataFetcher.fetchWeatherData(163, key);
            if (weathers.getDataSavedFlag() == 0) {
                return;
            }
            WeatherInfo info = new WeatherInfo();
            info.setCityId(key);
            info.setCity(name);
            WeatherContract.addWeatherInfo(info, SportsApplication.sAppContext, weathers);
            operator.doGetWeatherData(info);
        });
    }
}
