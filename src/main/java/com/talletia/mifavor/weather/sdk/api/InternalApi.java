/*
 * Static helpers that pick a city either from the local city store or by resolving coordinates.
 * Coordinates go through WeatherDataFetcher, and weather fetched with the same class can then be
 * attached to the city.
 */
package com.talletia.mifavor.weather.sdk.api;

import android.content.Context;
import android.util.Log;

import com.talletia.weather.sdk.model.api.IConfig;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.sdk.model.weather.Weathers;

import java.util.ArrayList;

public class InternalApi {

    private static final String TAG = "ExternalApi";

    /**
     * returns the located city if there is one, otherwise the default city, or null if neither exists
     */
    public static City getDefaultCityWeather(Context context) {
        City cityLocated = CityDataRepo.queryLocatedCity(context);
        if (cityLocated == null) {
            Log.d(TAG, "getDefaultCityWeather has not located city");
            City cityDefault = CityDataRepo.queryDefaultCity(context);
            if (cityDefault != null) {
                Log.d(TAG, "getDefaultCityWeather has default city");
                return cityDefault;
            } else {
                Log.d(TAG, "getDefaultCityWeather none");
                return null;
            }
        }
        Log.d(TAG, "getDefaultCityWeather has located city");
        return cityLocated;
    }

    /**
     * Returns null when no city resolves. Otherwise returns the first resolved city, with weather
     * attached only when the config allows a fetch and the fetch returns data.
     */
    public static City fetchWeatherByLatitudeAndLongitude(Context context, double lat, double lng, int weatherType, IConfig config) {
        ArrayList<City> list = WeatherDataFetcher.fetchCitiesByLatitudeAndLongitude(context, lat, lng, config);
        if (list == null || list.size() == 0) {
            Log.i(TAG, "fetchWeatherByLatitudeAndLongitude null location");
            return null;
        }
        // Only the first match is used; any further cities in the list are ignored.
        City cityGot = list.get(0);
        if (cityGot == null) {
            Log.i(TAG, "fetchWeatherByLatitudeAndLongitude null city");
            return null;
        }

        // A null config counts as wanting weather data, so the fetch below still runs.
        if (config != null && !config.needToFetchWeatherData()) {
            Log.i(TAG, "fetchWeatherByLatitudeAndLongitude no weather data needed");
            return cityGot;
        }

        // The location key of the resolved city, together with weatherType, tells the weather
        // fetch what to load.
        String cityId = cityGot.getLocationKey();
        Weathers weathers = WeatherDataFetcher.fetchWeatherData(weatherType, cityId);
        // A failed weather fetch still returns the city, just without weathers, so callers must
        // check for missing weather rather than a null city.
        if (weathers != null) {
            cityGot.setWeathers(weathers);
        }
        Log.i(TAG, "fetchWeatherByLatitudeAndLongitude id=" + cityId + " w=" + weathers);
        return cityGot;
    }
}
