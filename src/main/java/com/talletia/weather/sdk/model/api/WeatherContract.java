/*
 * Turns city and weather records from the SDK's internal layer into WeatherInfo and WeatherDetail
 * results for callers, and defines the content URIs and column names of the weather provider. The
 * coordinate fetch parses the latitude and longitude strings and asks InternalApi for a City. It
 * then fills a WeatherInfo through addCityInfo and, when weather is wanted, through
 * addWeatherInfo. The located-city and default-city getters read a City from CityDataRepo and take
 * the same addCityInfo and addWeatherInfo path through converterCityToWeatherInfo. addWeatherInfo
 * hands each Weather to convertWeatherToDetail, which resolves description text by resource name
 * through getWeatherDescription; every member is static and no state is kept between calls.
 */
package com.talletia.weather.sdk.model.api;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.mifavor.weather.sdk.api.InternalApi;
import com.talletia.mifavor.weather.sdk.helpers.CommonUtils;
import com.talletia.mifavor.weather.sdk.helpers.TemperatureUtils;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.sdk.model.weather.AirCondition;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.sdk.model.weather.WindInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeatherContract {
    public static final String TAG = "WeatherContract";

    /**
     * Column name strings for weather rows; the string values are the keys themselves, so changing
     * a value changes the key, not just the constant.
     */
    public interface WeatherDataColumn {
        String COLUMN_TIME_MILLS = "timeMills";
        String COLUMN_TIME = "time";
        String COLUMN_CITY_ID = "city_id";
        String COLUMN_CITY_NAME = "city_name";
        String COLUMN_WEATHER_TYPE = "weather_type";
        String COLUMN_WEATHER_DESCRIPTION = "weather_description";
        String COLUMN_CURR_TEMPER = "curr_temper";
        String COLUMN_HIGH_TEMPER = "high_temper";
        String COLUMN_LOW_TEMPER = "low_temper";
        String COLUMN_AQI_VALUE = "aqi_value";
        String COLUMN_AQI_LEVEL = "aqi_level";
        String COLUMN_TIME_ZONE = "time_zone";
        String COLUMN_WIND_DIRECTION = "wind_direction";
        String COLUMN_WIND_POWER = "wind_power";
    }

    public static final String AUTHORITY = "com.talletia.mifavor.weather.api";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    public static final String LOC_CITY_WEATHER = "LocCityWeather";
    public static final Uri LOC_CITY_WEATHER_URI = Uri.withAppendedPath(AUTHORITY_URI, LOC_CITY_WEATHER);
    public static final String DEFAULT_CITY_WEATHER = "DefaultCityWeather";
    public static final Uri DEFAULT_CITY_WEATHER_URI = Uri.withAppendedPath(AUTHORITY_URI, DEFAULT_CITY_WEATHER);

    /**
     * fetchWeatherByLatitudeAndLongitude
     *
     * @param context context
     * @param latitude latitude
     * @param longitude longitude
     * @return WeatherInfo
     */
    public static WeatherInfo fetchWeatherByLatitudeAndLongitude(Context context,
            String latitude, String longitude) {
        // Delegates with a null config, which the full overload treats as a request for both city
        // and weather data.
        return fetchWeatherByLatitudeAndLongitude(context, latitude, longitude, null);
    }

    /**
     * fetchWeatherByLatitudeAndLongitude
     *
     * @param context context
     * @param latitudeStr latitude
     * @param longitudeStr longitude
     * @param config config
     * @return WeatherInfo
     */
    public static WeatherInfo fetchWeatherByLatitudeAndLongitude(Context context,
            String latitudeStr, String longitudeStr, IConfig config) {
        // Every failure path in this method returns null instead of throwing, so callers must
        // null-check the result.
        if (context == null) {
            Log.i(TAG, "fetchWeatherByLatitudeAndLongitude null context");
            return null;
        }
        // The strings are parsed to Double only for the InternalApi call; if either parse gives
        // null the method stops before any lookup, and the WeatherInfo later stores the caller's
        // original strings unchanged.
        Double latitude = CommonUtils.stringToDouble(latitudeStr);
        Double longitude = CommonUtils.stringToDouble(longitudeStr);
        if (latitude == null || longitude == null) {
            Log.i(TAG, "fetchWeatherByLatitudeAndLongitude invalid param");
            return null;
        }
        try {
            // Weathers.TYPE_EXTERNAL and the config are passed through as given; anything thrown
            // inside the try block is caught below and turned into a null result.
            City city = InternalApi.fetchWeatherByLatitudeAndLongitude(context, latitude, longitude,
                    Weathers.TYPE_EXTERNAL, config);
            if (city == null) {
                Log.i(TAG, "fetchWeatherByLatitudeAndLongitude null data");
                return null;
            }
            Log.i(TAG, "fetchWeatherByLatitudeAndLongitude city=" + city);

            // A null config means weather is wanted; only a config whose needToFetchWeatherData
            // returns false takes the city-only branch.
            if (config == null || config.needToFetchWeatherData()) {
                Weathers weather = city.getWeathers();
                // Weather is required in this branch: missing Weathers or a data-saved flag of 0
                // makes the whole result null, even though city data was found.
                if (weather == null || weather.getDataSavedFlag() == 0) {
                    return null;
                }
                Log.i(TAG, "fetchWeatherByLatitudeAndLongitude city and weather");

                WeatherInfo weatherInfoDTO = new WeatherInfo();
                weatherInfoDTO.setLatitude(latitudeStr);
                weatherInfoDTO.setLongitude(longitudeStr);
                addCityInfo(weatherInfoDTO, city);
                addWeatherInfo(weatherInfoDTO, context, weather);
                return weatherInfoDTO;
            } else {
                Log.i(TAG, "fetchWeatherByLatitudeAndLongitude city only");
                WeatherInfo weatherInfoDTO = new WeatherInfo();
                weatherInfoDTO.setLatitude(latitudeStr);
                weatherInfoDTO.setLongitude(longitudeStr);
                // city info
                addCityInfo(weatherInfoDTO, city);

                return weatherInfoDTO;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills current conditions and the daily forecast list from Weathers; each part is set only
     * when its has...Data check passes and the data is non-null, so a WeatherInfo can end up with
     * either, both or neither. A null weather leaves weatherInfo untouched.
     */
    public static void addWeatherInfo(WeatherInfo weatherInfo, Context context, Weathers weather) {
        if (weather != null) {
            if (weather.hasCurrentConditiondata()) {
                Weather weatherCurrent = weather.getCurrentCondition();
                if (weatherCurrent != null) {
                    WeatherDetail detail = convertWeatherToDetail(context, weatherCurrent);
                    weatherInfo.setCurrent(detail);
                }
            }

            if (weather.hasDailyForecastsData()) {
                List<Weather> weatherDailyForecasts = weather.getFiveDaysForecasts();
                // An empty source list leaves the forecast unset, while a non-empty list whose
                // entries are all null sets an empty list; because null entries are skipped,
                // positions in the result may not match the source list.
                if(weatherDailyForecasts !=null && weatherDailyForecasts.size() > 0) {
                    List<WeatherDetail> forecasts = new ArrayList<>();
                    weather.hasYesterdayData();
                    for (int index = 0; index < weatherDailyForecasts.size(); index++) {
                        Weather dayForecast = weatherDailyForecasts.get(index);
                        if (dayForecast != null) {
                            forecasts.add(convertWeatherToDetail(context, dayForecast));
                        }
                    }
                    weatherInfo.setDaysForecast(forecasts);
                }
            }
        }
    }


    /**
     * Copies location key, names, time zone and daylight-saving flag from City into weatherInfo; a
     * null argument makes the call a no-op.
     */
    public static void addCityInfo(WeatherInfo weatherInfo, City city) {
        if (weatherInfo == null || city == null) {
            return;
        }
        weatherInfo.setCityId(city.getLocationKey());
        // Name fields follow the device default language: only "zh" picks the plain getters, and
        // any other language uses the ...En getters, e.g. a device set to French gets the En
        // names.
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            weatherInfo.setDistrict(city.getName());
            weatherInfo.setCity(city.getCityName());
            weatherInfo.setProvince(city.getProvince());
            weatherInfo.setCountry(city.getCountry());
        } else {
            weatherInfo.setDistrict(city.getNameEn());
            weatherInfo.setCity(city.getCityNameEn());
            weatherInfo.setProvince(city.getProvinceEn());
            weatherInfo.setCountry(city.getCountryEn());
        }
        weatherInfo.setTimeZone(city.getTimezoneName());
        // A null daylight-saving Boolean leaves the field unset; true is stored as 1 and false as
        // 0.
        if (city.getTimezoneIsDayNightSaving() != null) {
            weatherInfo.setDayNightSaving(city.getTimezoneIsDayNightSaving() ? 1 : 0);
        }
    }

    /**
     * convertWeatherToDetail
     *
     * @param context context
     * @param weather Weather
     * @return WeatherDetail
     */
    public static WeatherDetail convertWeatherToDetail(Context context, Weather weather) {
        // Always returns a WeatherDetail; a null weather gives one that holds only its default
        // values.
        WeatherDetail detail = new WeatherDetail();
        if (weather != null) {
            String updateTime = weather.getLocalDate();
            // AQI and wind fields stay null when the source has no AirCondition or WindInfo, and
            // they are still written to the detail as null.
            String aqiLevel = null;
            String aqiValue = null;
            AirCondition air = weather.getAirCondition();
            if (air != null) {
                aqiLevel = air.getAqiLevel();
                aqiValue = air.getAqi();
            }
            // Each of the three temperatures goes through TemperatureUtils.getTemperatureOfCelsius
            // with the context, and the Float it returns is stored as is.
            Float curTemp = TemperatureUtils.getTemperatureOfCelsius(context,
                    weather.getTemperature());
            Float minTemp = TemperatureUtils.getTemperatureOfCelsius(context,
                    weather.getMinTemperature());
            Float maxTemp = TemperatureUtils.getTemperatureOfCelsius(context,
                    weather.getMaxTemperature());
            String windDir = null;
            String windPwr = null;
            WindInfo windInfo = weather.getWindInfo();
            if (windInfo != null) {
                windPwr = windInfo.getWindpower();
                windDir = windInfo.getWindir();
            }
            detail.setUpdateTime(updateTime);
            detail.setTimeMills(weather.getEpochDate());
            // Type and description are set only when the icon code is present, so a missing day or
            // night icon leaves WeatherDetail's default type of 99 and a null description.
            Integer weatherType = weather.getWeatherTypeIcon();
            if (weatherType != null) {
                detail.setWeatherType(weatherType);
                String weatherDescription = getWeatherDescription(context, weatherType);
                detail.setWeatherDescription(weatherDescription);
            }
            Integer weatherTypeNight = weather.getWeatherTypeIconNight();
            if (weatherTypeNight != null) {
                detail.setWeatherTypeNight(weatherTypeNight);
                String weatherDescription = getWeatherDescription(context, weatherTypeNight);
                detail.setWeatherDescriptionNight(weatherDescription);
            }
            detail.setAqiLevel(aqiLevel);
            detail.setAqiValue(aqiValue);
            detail.setCurrentTemp(curTemp);
            detail.setMaxTemp(maxTemp);
            detail.setMinTemp(minTemp);
            detail.setWindDirection(windDir);
            detail.setWindPower(windPwr);
        }

        return detail;
    }

    /**
     * getLocatedCityWeatherInfo
     *
     * @param context context
     * @return WeatherInfo
     */
    public static WeatherInfo getLocatedCityWeatherInfo(Context context) {
        // Returns null when no located city is stored; otherwise it returns a WeatherInfo with the
        // city data and, if the City has Weathers, its weather.
        City city = CityDataRepo.queryLocatedCity(context);
        if (city == null) {
            Log.i(TAG, "query located no city info");
            return null;
        }
        return converterCityToWeatherInfo(context, city);
    }

    /**
     * getDefaultCityWeatherInfo
     *
     * @param context context
     * @return WeatherInfo
     */
    public static WeatherInfo getDefaultCityWeatherInfo(Context context) {
        // Works like the located variant but reads the default city instead.
        City city = CityDataRepo.queryDefaultCity(context);
        if (city == null) {
            Log.i(TAG, "query default no city info");
            return null;
        }
        return converterCityToWeatherInfo(context, city);
    }

    /**
     * Unlike the coordinate fetch, this never requires weather: a City without Weathers still
     * yields a city-only WeatherInfo, and the data-saved flag is not checked.
     */
    private static WeatherInfo converterCityToWeatherInfo(Context context, City city) {
        WeatherInfo weatherInfo = new WeatherInfo();
        addCityInfo(weatherInfo, city);
        Weathers weather = city.getWeathers();
        if (weather != null) {
            addWeatherInfo(weatherInfo, context, weather);
        }
        return weatherInfo;
    }

    /**
     * getWeatherDescription
     *
     * @param context context
     * @param iconName iconName
     * @return String
     */
    public static String getWeatherDescription(Context context, int iconName) {
        String weatherDescription = "";
        Resources resources = context.getResources();
        // Looks up a string resource named "weather_" plus the code in the caller's package, e.g.
        // code 12 reads weather_12; getIdentifier returns 0 when no such resource exists, which
        // leaves the empty string as the result.
        String str = "weather_" + iconName;
        int resouceId = resources.getIdentifier(str, "string", context.getPackageName());
        if (resouceId != 0) {
            weatherDescription = context.getString(resouceId);
        }
        return weatherDescription;
    }

    /**
     * hasDoubleClock
     *
     * @param context context
     * @return boolean
     */
    public static boolean hasDoubleClock(Context context) {
        // Returns true only when both cities exist, the located city has a non-empty time zone
        // name, and that name differs from the default city's; e.g. located Asia/Tokyo with
        // default Europe/Paris gives true, and equal names give false.
        boolean result = true;

        City cityLoc = CityDataRepo.queryLocatedCity(context);
        if (cityLoc == null) {
            Log.i(TAG, "query no located city info");
            return false;
        }
        City cityDef = CityDataRepo.queryDefaultCity(context);
        if (cityDef == null) {
            Log.i(TAG, "query no default city info");
            return false;
        }

        if (TextUtils.isEmpty(cityLoc.getTimezoneName())
                || cityLoc.getTimezoneName().equals(cityDef.getTimezoneName())) {
            result = false;
        }
        return result;
    }




}
