/*
 * Resolves cities from a name or from coordinates, and builds a Weathers bundle for a station id
 * by making one remote call per requested data type through WEATHER_LIB. City lookups all go
 * through fetchCitiesByNameOnline, which fills either the Chinese or the English fields of each
 * City. Name and coordinate searches run it twice per result set: once to get the cities and once
 * to merge the names in the other language onto the same City objects. fetchWeatherData calls its
 * add helpers in a fixed order, because the helpers that run later write into the current
 * condition or the daily list that the earlier ones created. getDefaultWeathers builds placeholder
 * data without any network call. The class keeps no state of its own; every request reads the API
 * key from WeatherConfig.self().
 */
package com.talletia.mifavor.weather.sdk.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.mifavor.weather.sdk.api.common.AirQualityResponse;
import com.talletia.mifavor.weather.sdk.api.common.CurrentDetailAbroadResponse;
import com.talletia.mifavor.weather.sdk.api.common.CurrentDetailResponse;
import com.talletia.mifavor.weather.sdk.api.common.DialyForecastAbroadResponse;
import com.talletia.mifavor.weather.sdk.api.common.DialyForecastResponse;
import com.talletia.mifavor.weather.sdk.api.common.HourForecastAbroadResponse;
import com.talletia.mifavor.weather.sdk.api.common.HourForecastResponse;
import com.talletia.mifavor.weather.sdk.api.common.Index7TypeAbroadResponse;
import com.talletia.mifavor.weather.sdk.api.common.Index9TypeResponse;
import com.talletia.mifavor.weather.sdk.api.common.SearchedAbroadCityInfoResponse;
import com.talletia.mifavor.weather.sdk.api.common.SearchedHomeCityInfoResponse;
import com.talletia.mifavor.weather.sdk.api.common.SunRiseSetResponse;
import com.talletia.mifavor.weather.sdk.api.common.WEATHER_LIB;
import com.talletia.mifavor.weather.sdk.api.common.WarningResponse;
import com.talletia.mifavor.weather.sdk.api.common.WeatherResponse;
import com.talletia.mifavor.weather.sdk.helpers.CitySearchUtils;
import com.talletia.mifavor.weather.sdk.helpers.CommonUtils;
import com.talletia.mifavor.weather.sdk.helpers.TimeTools;
import com.talletia.mifavor.weather.sdk.logger.LibLogger;
import com.talletia.weather.sdk.model.api.IConfig;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.AlertInfo;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * All members are static. Each fetch builds a fresh option map and a fresh result object per call,
 * so calls do not share results with each other.
 */
public class WeatherDataFetcher {
    private static final String TAG = "WeatherDataFetcher";

    private static final boolean SHOW_DEBUG_TEMPS = false;
    /**
     * Number of placeholder hourly entries built by getDefaultWeathers, one for each hour offset 0
     * through 24 from now.
     */
    private static final int FORECASTS_HOURS_MAX = 25;
    /**
     * Number of placeholder daily entries built by getDefaultWeathers, one for each day offset 1
     * through 4 after today, so today is not included.
     */
    private static final int FORECASTS_DAYS_MAX = 4;

    // search abroad cities as well
    public static final boolean SUPPORT_ABROAD = true;


    /**
     * Runs up to four searches: home in Chinese, then home in English, then abroad in Chinese,
     * then abroad in English. Only the Chinese result lists are returned. The English lists only
     * supply names that are copied onto those same City objects. The returned list is never null;
     * it is empty when nothing is found.
     */
    public static ArrayList<City> fetchCitiesByName(Context context, String name) {
        ArrayList<City> tempCities;
        ArrayList<City> enCities;
        final ArrayList<City> cities = new ArrayList<>();

        // for China
        tempCities = fetchCitiesByNameOnline(null, name, true, false);
        if (tempCities != null) {
            // The Chinese results are added before the English names are appended. addAll copies
            // references, so names appended to tempCities afterwards still appear on the entries
            // in cities.
            cities.addAll(tempCities);
            // append english name
            enCities = fetchCitiesByNameOnline(null, name, false, false);
            if (enCities != null) {
                CitySearchUtils.appendEnglishNameForCities(tempCities, enCities);
            }
        }

        // for abroad
        if (SUPPORT_ABROAD) {
            // tempCities is reused here, so the abroad results replace the home results as the
            // target of the following English-name merge.
            tempCities = fetchCitiesByNameOnline(null, name, true, true);
            if (tempCities != null) {
                cities.addAll(tempCities);
                //append english name
                enCities = fetchCitiesByNameOnline(null, name, false, true);
                if (enCities != null) {
                    CitySearchUtils.appendEnglishNameForCities(tempCities, enCities);
                }
            }
        }

        if (LibLogger.LOGGABLE_DBG)
            Log.i(TAG, "search reault=" + cities);

        return cities;
    }

    /**
     * Reverse-geocodes the coordinates in Chinese first, and the country name of that address
     * picks the branch. For home addresses up to three name searches are tried, each stricter
     * match first, until one yields a city. Otherwise an English address drives an abroad search.
     * Returns null when the required address cannot be found. Otherwise it returns a list, which
     * may be empty.
     */
    public static ArrayList<City> fetchCitiesByLatitudeAndLongitude(Context context, double latitude, double longitude, IConfig weatherConfig) {
        final ArrayList<City> locationCities = new ArrayList<>();
        if (LibLogger.LOGGABLE_DBG)
            Log.d(TAG, "queryByLatitudeAndLongitude latitude=" + latitude + " longitude=" + longitude);

        // The Chinese address is required for both branches, because its country name is what
        // decides between the home search and the abroad search.
        final Address cityAddressZh = getAddressByLanguage(context, Locale.SIMPLIFIED_CHINESE, latitude, longitude, weatherConfig);
        if (cityAddressZh == null) {
            Log.i(TAG, "address not found for zh");
            return null;
        }

        Address cityAddressEn = null;
        // The English address is only looked up for addresses outside the Chinese-named country
        // "中国", because the home branch matches against Chinese names only.
        if (!"中国".equals(cityAddressZh.getCountryName())) {
            cityAddressEn = getAddressByLanguage(context, Locale.ENGLISH, latitude, longitude, weatherConfig);
        }

        if (LibLogger.LOGGABLE_DBG)
            Log.d(TAG, "queryByLatitudeAndLongitude cityAddressZh=" + cityAddressZh.toString() + " cityAddressEn=" + cityAddressEn);

        if ("中国".equals(cityAddressZh.getCountryName())) {
            final String locality = cityAddressZh.getLocality();
            // The helper turns the locality into the text sent to the search. The raw locality is
            // still used below when matching the returned city names.
            final String localSearchText = CitySearchUtils.getDistrictCanBeSearched(locality);
            final String subAdminArea = cityAddressZh.getSubAdminArea();
            final String adminArea = cityAddressZh.getAdminArea();

            ArrayList<City> cities;
            City item;
            boolean matches;
            // try search with locality first
            if (!TextUtils.isEmpty(localSearchText)) {
                cities = fetchCitiesByNameOnline(null, localSearchText, true, false);
                if (cities != null && cities.size() > 0) {
                    for (City city : cities) {
                        if (city == null) continue;
                        Log.d(TAG, "queryByLatitudeAndLongitude locality city=" + city);
                        matches = true;
                        matches &= CitySearchUtils.contains(adminArea, city.getProvince());
                        // Single & evaluates every contains call without short-circuiting. Because
                        // matches is already true here, the outcome depends only on the contains
                        // results.
                        if (matches && (CitySearchUtils.isSpecialCity(subAdminArea) ?
                                (matches & CitySearchUtils.contains(locality, city.getName())) :
                                (matches & CitySearchUtils.contains(locality, city.getName()) & CitySearchUtils.contains(subAdminArea, city.getCityName())))) {
                            locationCities.add(city);
                        }
                    }

                    // fetch english name for cities
                    final ArrayList<City> enCities = fetchCitiesByNameOnline(null, localSearchText, false, false);
                    if (enCities != null) {
                        CitySearchUtils.appendEnglishNameForCities(cities, enCities);
                    }
                }
            }

            // if not find city yet, try search with subAdminArea
            if (locationCities.size() ==0 && !TextUtils.isEmpty(subAdminArea)) {
                cities = fetchCitiesByNameOnline(null, subAdminArea, true, false);
                if (cities != null && cities.size() > 0) {
                    for (City city : cities) {
                        if (city == null) continue;
                        Log.d(TAG, "queryByLatitudeAndLongitude subAdminArea city=" + city);
                        matches = true;
                        matches &= CitySearchUtils.contains(adminArea, city.getProvince());
                        if (matches) {
                            // Either the district-level name or the city-level cityName may
                            // contain the sub-admin area's text. So a hit at either level is
                            // accepted here.
                            matches &= CitySearchUtils.contains(subAdminArea, city.getName()) || CitySearchUtils.contains(subAdminArea, city.getCityName());
                            if (matches) {
                                locationCities.add(city);
                            }
                        }
                    }
                    // fetch english name for cities
                    final ArrayList<City> enCities = fetchCitiesByNameOnline(null, subAdminArea, false, false);
                    if (enCities != null) {
                        CitySearchUtils.appendEnglishNameForCities(cities, enCities);
                    }
                }
            }

            // if not find city yet, try search with locality again
            // matching only province and district name
            if (locationCities.size() == 0 && !TextUtils.isEmpty(localSearchText)) {
                cities = fetchCitiesByNameOnline(null, localSearchText, true, false);
                if (cities != null && cities.size() > 0) {
                    for (City city : cities) {
                        if (city == null) continue;
                        Log.d(TAG, "queryByLatitudeAndLongitude special locality city=" + city);
                        matches = true;
                        matches &= CitySearchUtils.contains(adminArea, city.getProvince());
                        if (matches){
                            matches &= CitySearchUtils.contains(locality, city.getName());
                            if (matches) {
                                locationCities.add(city);
                            }
                        }
                    }
                    // fetch english name for cities
                    final ArrayList<City> enCities = fetchCitiesByNameOnline(null, localSearchText, false, false);
                    if (enCities != null) {
                        CitySearchUtils.appendEnglishNameForCities(cities, enCities);
                    }
                }
            }

        } else {
            // Abroad branch: it cannot continue without the English address, because matching
            // below compares English names.
            if (cityAddressEn == null) {
                Log.i(TAG, "address not found for en");
                return null;
            }

            String cityName = cityAddressEn.getLocality();
            String province = cityAddressEn.getAdminArea();
            final String countryName = cityAddressEn.getCountryName();
            // A city must match on English name, province and country at once. With single & all
            // three checks are evaluated every time.
            final ArrayList<City> tempCities = fetchCitiesByNameOnline(null, cityName, false, true);
            if (tempCities != null) {
                for (City city : tempCities) {
                    if (city == null) continue;
                    if (CitySearchUtils.contains(cityName, city.getNameEn()) &
                            CitySearchUtils.contains(province, city.getProvinceEn()) &
                            CitySearchUtils.contains(countryName, city.getCountryEn()))
                        locationCities.add(city);
                }
            }
            // fetch chinese name for cities
            final ArrayList<City> zhCities = fetchCitiesByNameOnline(null, cityName, true, true);
            if (zhCities != null) {
                CitySearchUtils.appendChineseNameForCities(tempCities, zhCities);
            }
        }
        return locationCities;
    }

    /**
     * Returns null when the name is empty, when the response or its payload, result or data is
     * missing, or when the data list is empty. If an exception is thrown while parsing, it returns
     * the cities built so far, which may be an empty list. isChinese selects whether the plain or
     * the En fields of each City are filled; the other set is left unset.
     */
    public static ArrayList<City> fetchCitiesByNameOnline(Context context, String name, boolean isChinese, boolean isAbroad) {
        if (TextUtils.isEmpty(name)) {
            LibLogger.i(TAG, "empty name");
            return null;
        }

        HashMap<String, String> options = new HashMap<>();
        options.put("key", WeatherConfig.self().getApiKey());
        options.put("type", "searchCity");
        // The service separates home and abroad lookups with the domestic flag: "0" is abroad and
        // "1" is home. "complete" is only sent for home searches.
        options.put("domestic", isAbroad ? "0" : "1");
        options.put("language", isChinese ? "cn" : "en");
        options.put("city", name);
        if (!isAbroad) {
            options.put("complete", "1");
        }
        ArrayList<City> cities = new ArrayList<City>();
        WeatherResponse weatherResponse;
        if (isAbroad) {
            try {
                weatherResponse = WEATHER_LIB.searchAbroadCityInfo(options);
                if (weatherResponse == null || weatherResponse.successPayload == null) {
                    return null;
                }
                // The cast assumes the abroad endpoint returns this payload type. A
                // ClassCastException would be caught below and would return the still-empty list.
                SearchedAbroadCityInfoResponse cityInfo = (SearchedAbroadCityInfoResponse) weatherResponse.successPayload;
                SearchedAbroadCityInfoResponse.ResultBean result = cityInfo.getResult();
                if (result == null) {
                    return null;
                }
                List<SearchedAbroadCityInfoResponse.ResultBean.AbroadCityInfo> data = result.getData();
                if (data == null || data.size() == 0) {
                    return null;
                }
                LibLogger.i(TAG, "parse city info");
                for (SearchedAbroadCityInfoResponse.ResultBean.AbroadCityInfo local :
                        data) {
                    if (local == null) {
                        continue;
                    }
                    City city = new City();
                    // The station id becomes the location key, which fetchWeatherData later
                    // receives as its city argument.
                    city.setLocationKey(local.getStationid());
                    if (isChinese) {
                        city.setCountry(local.getNation());
                        city.setProvince(local.getProv());
                        // Abroad results have no district: the city is both name and cityName.
                        // Home results below put the district into name.
                        city.setName(local.getCity());
                        city.setCityName(local.getCity());
                    } else {
                        city.setCountryEn(local.getNation());
                        city.setProvinceEn(local.getProv());
                        city.setNameEn(local.getCity());
                        city.setCityNameEn(local.getCity());
                    }
                    // The utc value is parsed as a ZoneOffset. An unparsable value throws and is
                    // caught here, so the city keeps no timezone name but is still added to the
                    // list.
                    String utc = local.getUtc();
                    if (!TextUtils.isEmpty(utc)){
                        try {
                            ZoneOffset offset = ZoneOffset.of(utc);
                            if (offset != null){
                                TimeZone timeZone = TimeZone.getTimeZone(offset);
                                if (timeZone != null){
                                    // 此处需要时区的英文描述
                                    city.setTimezoneName(timeZone.getDisplayName(Locale.ENGLISH));
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Only abroad results carry coordinates; the home branch below sets none.
                    city.setLatitude(local.getLat());
                    city.setLongitude(local.getLon());
                    cities.add(city);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                weatherResponse = WEATHER_LIB.searchHomeCityInfo(options);
                if (weatherResponse == null || weatherResponse.successPayload == null) {
                    return null;
                }
                SearchedHomeCityInfoResponse cityInfo = (SearchedHomeCityInfoResponse) weatherResponse.successPayload;
                SearchedHomeCityInfoResponse.ResultBean result = cityInfo.getResult();
                if (result == null) {
                    return null;
                }
                List<SearchedHomeCityInfoResponse.ResultBean.HomeCityInfo> data = result.getData();
                if (data == null || data.size() == 0) {
                    return null;
                }
                LibLogger.i(TAG, "parse city info");
                for (SearchedHomeCityInfoResponse.ResultBean.HomeCityInfo local :
                        data) {
                    if (local == null)
                        continue;
                    City city = new City();
                    city.setLocationKey(local.getStationid());
                    if (isChinese) {
                        city.setCountry(local.getNation());
                        city.setProvince(local.getProv());
                        city.setCityName(local.getCity());
                        city.setName(local.getDistrict());
                    } else {
                        city.setCountryEn(local.getNation());
                        // Home English names have their first letter upper-cased by the helper.
                        // Abroad English names are stored exactly as received.
                        city.setProvinceEn(CommonUtils.makeFirstLetterUpperCase(local.getProv()));
                        city.setCityNameEn(CommonUtils.makeFirstLetterUpperCase(local.getCity()));
                        city.setNameEn(CommonUtils.makeFirstLetterUpperCase(local.getDistrict()));
                    }
                    // Every home result gets the fixed zone id Asia/Shanghai, because the home
                    // service response supplies no offset.
                    city.setTimezoneName("Asia/Shanghai");
                    cities.add(city);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cities;
    }

    /**
     * Tries three sources in order and returns the first non-null address. The first is the
     * config's preset Chinese list, used only for SIMPLIFIED_CHINESE. The second is the preset
     * English list, used only for ENGLISH. The third is the platform Geocoder. Other locales go
     * straight to the Geocoder. Returns null when no source yields an address or when the Geocoder
     * throws, for example on a network failure or out-of-range coordinates.
     */
    public static Address getAddressByLanguage(Context context, Locale locale, double latitude, double longitude, IConfig weatherConfig) {
        Log.i(TAG, "getAddressByLanguage Locale=" + locale);
        List<Address> addressList;
        Address address;

        // A preset list with only null entries falls through to the next source rather than
        // returning null.
        if (weatherConfig != null && weatherConfig.getAddressListZh() != null && weatherConfig.getAddressListZh().size() > 0 && Locale.SIMPLIFIED_CHINESE.equals(locale)) {
            Log.i(TAG, "getAddressByLanguage I");
            addressList = weatherConfig.getAddressListZh();
            if (addressList != null && addressList.size() > 0) {
                Iterator<Address> it = addressList.iterator();
                while (it.hasNext()) {
                    address = it.next();
                    if (address != null) {
                        return address;
                    }
                }
            }
        }
        if (weatherConfig != null && weatherConfig.getAddressListEn() != null && weatherConfig.getAddressListEn().size() > 0 && Locale.ENGLISH.equals(locale)) {
            Log.i(TAG, "getAddressByLanguage II");
            addressList = weatherConfig.getAddressListEn();
            if (addressList != null && addressList.size() > 0) {
                Iterator<Address> it = addressList.iterator();
                while (it.hasNext()) {
                    address = it.next();
                    if (address != null) {
                        return address;
                    }
                }
            }
        }
        Log.i(TAG, "getAddressByLanguage III");
        try {
            // The Geocoder is built with the requested locale, so the address fields come back in
            // that language.
            final Geocoder coder = new Geocoder(context, locale);
            // 5: at most 5 addresses will be returned
            addressList = coder.getFromLocation(latitude, longitude, 5);
            if (addressList != null && addressList.size() > 0) {
                final Iterator<Address> it = addressList.iterator();
                while (it.hasNext()) {
                    address = it.next();
                    if (address != null) {
                        return address;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "city converter exception II", e);
        }
        return null;
    }

    /**
     * fetch weather data and combine to {@link Weathers}
     *
     * @param info data structure info
     * @param city cityKey from server
     * @return {@link Weathers} holding the parts that could be fetched
     */
    public static Weathers fetchWeatherData(int info, String city) {
        // The location key is set first, so even a bundle where every fetch failed still
        // identifies its station.
        final Weathers weathers = new Weathers();
        weathers.setLocationKey(city);
        // current
        if (Weathers.hasCurrentConditionType(info)) {
            // The current condition is fetched first, because the index, air-quality and
            // sunrise/sunset steps and the home daily step write into it. If it is missing, some
            // of those results are discarded.
            addCurrentWeather(weathers, city);
        }
        // next 24 hours
        if (Weathers.hasHourlyForecastsType(info)) {
            addHourlyForecast(weathers, city, WeatherConfig.self().getHourlyForecastHour());
        }
        // isYesterday only for china
        if (Weathers.hasYesterday(info) && City.isHomeCityId(city)) {
            // Yesterday must run before the daily step. addYesterdayForecast replaces the day
            // list, while addDailyForecast appends to it. Running them the other way round would
            // overwrite the daily entries with yesterday's.
            addYesterdayForecast(weathers, city);
        }
        // 7days
        if (Weathers.hasDailyForecastsType(info)) {
            addDailyForecast(weathers, city);
        }
        //index
        if (Weathers.hasIndexType(info)) {
            addIndex(weathers,city);
        }
        //AQI for china
        if (Weathers.hasAQI(info) && City.isHomeCityId(city)){
            // Air quality, sunrise/sunset and alerts are only requested for home station ids;
            // these are the only three steps with no abroad call at all.
            addAirConditionInfo(weathers,city);
        }
        //sunrise and sunset for china
        if (Weathers.hasSunriseAndSunset(info) && City.isHomeCityId(city)) {
            addSunriseAndSunset(weathers,city);
        }
        //weather alert for china
        if (Weathers.hasAlerts(info) && City.isHomeCityId(city)) {
            addAlerts(weathers,city);
        }
        return weathers;
    }

    /**
     * Home and abroad ids use different endpoints and parsers. Only the first parsed weather is
     * kept. A null response, a null payload, an empty parse or an exception all leave weathers
     * unchanged, without setting the flag.
     */
    private static void addCurrentWeather(Weathers weathers, String city) {
        final HashMap<String, String> options = new HashMap<String, String>();
        options.put("key", WeatherConfig.self().getApiKey());
        options.put("stationid", city);
        if (City.isHomeCityId(city)) {
            options.put("type", "current");
            try {
                final WeatherResponse weatherResponse = WEATHER_LIB.fetchCurrentDetail(options);
                if (weatherResponse == null || weatherResponse.successPayload == null) {
                    return;
                }
                final ArrayList<Weather> currentWeather = WeatherDataParser.transferCurrentWeathersStruct((CurrentDetailResponse) weatherResponse.successPayload);
                if (currentWeather == null || currentWeather.size() == 0)
                    return;
                LibLogger.i(TAG, "addCurrentWeather");
                weathers.setCurrentCondition(currentWeather.get(0));
                weathers.addDataSavedFlag(Weathers.TYPE_CURRENT_CONDITION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            options.put("type", "fcurrent");
            try {
                final WeatherResponse weatherResponse = WEATHER_LIB.fetchCurrentDetailAbroad(options);
                if (weatherResponse == null || weatherResponse.successPayload == null) {
                    return;
                }
                final ArrayList<Weather> currentWeather = WeatherDataParser.transferCurrentWeathersStructAbroad((CurrentDetailAbroadResponse) weatherResponse.successPayload);
                if (currentWeather == null || currentWeather.size() == 0)
                    return;
                LibLogger.i(TAG, "addCurrentWeather abroad");
                weathers.setCurrentCondition(currentWeather.get(0));
                weathers.addDataSavedFlag(Weathers.TYPE_CURRENT_CONDITION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike addCurrentWeather, this does not check successPayload before parsing. Any non-null
     * parsed list is stored and flagged, even when it is empty.
     */
    private static void addHourlyForecast(Weathers weathers, String city, int hours) {
        final HashMap<String, String> options = new HashMap<String, String>();
        options.put("key", WeatherConfig.self().getApiKey());
        options.put("stationid", city);
        if (City.isHomeCityId(city)) {
            options.put("type", "forecast24h");
            try {
                final WeatherResponse weatherResponse = WEATHER_LIB.fetch24HoursForecast(options);
                if (weatherResponse != null) {
                    final ArrayList<Weather> hourlyInfo = WeatherDataParser.transferHourlyWeathersStruct((HourForecastResponse) weatherResponse.successPayload);
                    if (hourlyInfo != null) {
                        LibLogger.i(TAG, "fetchHourlyForecast");
                        weathers.setTwentyFourHoursForecasts(hourlyInfo);
                        weathers.addDataSavedFlag(Weathers.TYPE_HOURLY_FORECASTS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            options.put("type", "fforecast24h");
            try {
                final WeatherResponse weatherResponse = WEATHER_LIB.fetch24HoursForecastAbroad(options);
                if (weatherResponse != null) {
                    final ArrayList<Weather> hourlyInfo = WeatherDataParser.transferHourlyWeathersStructAbroad((HourForecastAbroadResponse) weatherResponse.successPayload);
                    if (hourlyInfo != null) {
                        LibLogger.i(TAG, "fetchHourlyForecast abroad");
                        weathers.setTwentyFourHoursForecasts(hourlyInfo);
                        weathers.addDataSavedFlag(Weathers.TYPE_HOURLY_FORECASTS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Home branch: it copies today's max and min temperature onto the current condition, if there
     * is one, then appends the days to any existing list. Abroad branch: it appends first, then
     * puts today's sunrise and sunset on the current condition, creating it if it is absent. An
     * empty or null parse result stores nothing and sets no flag.
     */
    private static void addDailyForecast(Weathers weathers, String city) {
        final HashMap<String, String> options = new HashMap<String, String>();
        options.put("key", WeatherConfig.self().getApiKey());
        options.put("stationid", city);
        if (City.isHomeCityId(city)) {
            options.put("type", "forecast7d");

            try {
                final WeatherResponse weatherResponse = WEATHER_LIB.fetchForecastDetail(options);
                if (weatherResponse != null) {
                    final ArrayList<Weather> dailyInfo = WeatherDataParser.transferDailyWeathersStruct((DialyForecastResponse) weatherResponse.successPayload);
                    if (dailyInfo != null && !dailyInfo.isEmpty()) {
                        LibLogger.i(TAG, "fetchDailyForecast");
                        // Index 0 is treated as today's forecast; the isEmpty check above makes
                        // get(0) safe.
                        final Weather todayWeather = dailyInfo.get(0);
                        if (todayWeather != null) {
                            final Weather current = weathers.getCurrentCondition();
                            if (current != null) {
                                // copy today's max/min temperature to the current condition
                                current.setMaxTemperature(todayWeather.getMaxTemperature());
                                current.setMinTemperature(todayWeather.getMinTemperature());
                            }
                        }
                        final ArrayList<Weather> resultWeathers = weathers.getFiveDaysForecasts();
                        if (resultWeathers != null) {
                            // Appending keeps the yesterday entry set earlier at the front. For
                            // example, a yesterday list [Y] plus daily [D0, D1, D2] becomes [Y,
                            // D0, D1, D2].
                            resultWeathers.addAll(dailyInfo);
                        } else {
                            weathers.setFiveDaysForecasts(dailyInfo);//in case of resultWeathers == null
                        }
                        weathers.addDataSavedFlag(Weathers.TYPE_DAILY_FORECASTS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            options.put("type", "fforecast15d");
            try {
                final WeatherResponse weatherResponse = WEATHER_LIB.fetchForecastDetailAbroad(options);
                if (weatherResponse != null) {
                    final ArrayList<Weather> dailyInfo = WeatherDataParser.transferDailyWeathersStructAbroad((DialyForecastAbroadResponse) weatherResponse.successPayload);
                    if (dailyInfo != null && !dailyInfo.isEmpty()) {
                        LibLogger.i(TAG,"fetchDailyForecast abroad");
                        final ArrayList<Weather> resultWeathers = weathers.getFiveDaysForecasts();
                        if (resultWeathers != null) {
                            resultWeathers.addAll(dailyInfo);
                        } else {
                            weathers.setFiveDaysForecasts(dailyInfo);
                        }

                        final Weather todayWeather = dailyInfo.get(0);
                        if (todayWeather != null) {
                            LibLogger.i(TAG, "fetchDailyForecast abroad todayWeather="+todayWeather);
                            // The abroad branch has no separate sunrise call in fetchWeatherData,
                            // so today's daily entry is its only source of sunrise and sunset.
                            appendSunriseAndSunsetForToday(weathers, todayWeather.getSunRise(), todayWeather.getSunSet());
                        }

                        weathers.addDataSavedFlag(Weathers.TYPE_DAILY_FORECASTS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * set today's sunrise&sunset information on the current condition,
     * creating the current condition if it is null
     * @param weathers current weathers
     * @param sunriseTime sunrise time
     * @param sunsetTime sunset time
     */
    private static void appendSunriseAndSunsetForToday(Weathers weathers, String sunriseTime, String sunsetTime) {
        // When a current condition exists, only its sunrise and sunset fields are set and no flag
        // is added. When none exists, a blank Weather carrying just these two times is created,
        // and both the sun and current-condition flags are set.
        final Weather current = weathers.getCurrentCondition();
        if (current != null) {
            current.setSunRise(sunriseTime);
            current.setSunSet(sunsetTime);
        } else {
            Weather weather = new Weather();
            weather.setSunRise(sunriseTime);
            weather.setSunSet(sunsetTime);

            weathers.setCurrentCondition(weather);
            weathers.addDataSavedFlag(Weathers.TYPE_SUN_RISE_SET);
            weathers.addDataSavedFlag(Weathers.TYPE_CURRENT_CONDITION);
        }
    }

    /**
     * Reuses the daily endpoint and the daily parser with type "yesterday". The result replaces
     * the day list rather than appending to it, so it must run before addDailyForecast. It is
     * flagged as TYPE_YESTERDAY, not as daily.
     */
    private static void addYesterdayForecast(Weathers weathers, String city) {
        final HashMap<String, String> options = new HashMap<String, String>();
        options.put("key", WeatherConfig.self().getApiKey());
        options.put("stationid", city);
        options.put("type", "yesterday");
        try {
            final WeatherResponse weatherResponse = WEATHER_LIB.fetchForecastDetail(options);
            if (weatherResponse != null) {
                final ArrayList<Weather> hourlyInfo = WeatherDataParser.transferDailyWeathersStruct((DialyForecastResponse) weatherResponse.successPayload);
                if (hourlyInfo != null) {
                    LibLogger.i(TAG, "fetchDailyForecast");
                    weathers.setFiveDaysForecasts(hourlyInfo);
                    weathers.addDataSavedFlag(Weathers.TYPE_YESTERDAY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void addIndex(Weathers weathers,String city) {
        final HashMap<String, String> options = new HashMap<String, String>();
        options.put("key", WeatherConfig.self().getApiKey());
        options.put("stationid", city);
        // The lang option is only sent when the app language reported by TimeTools is "en".
        // Otherwise the service's default language is used.
        if ("en".equals(TimeTools.getLanguage())) {
            options.put("lang", "en");
        }
        // Home index data is kept even without a current condition, because a blank one is created
        // to hold it. Abroad index data is dropped in that case and no flag is set.
        if (City.isHomeCityId(city)) {
            options.put("type", "index9type");
            try {
                final WeatherResponse weatherResponse = WEATHER_LIB.fetchIndex9Type(options);
                if (weatherResponse != null) {
                    final Weather todayWeather = WeatherDataParser.transferIndexData((Index9TypeResponse)weatherResponse.successPayload);
                    if (todayWeather != null) {
                        LibLogger.i(TAG, "addIndex");
                        final Weather current = weathers.getCurrentCondition();
                        if (current != null) {
                            current.setIndexInfos(todayWeather.getIndexInfos());
                            weathers.addDataSavedFlag(Weathers.TYPE_INDEX);
                        } else {
                            final Weather tempWeather = new Weather();
                            tempWeather.setIndexInfos(todayWeather.getIndexInfos());
                            weathers.addDataSavedFlag(Weathers.TYPE_INDEX);
                            weathers.setCurrentCondition(tempWeather);
                            weathers.addDataSavedFlag(Weathers.TYPE_CURRENT_CONDITION);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            options.put("type", "index7Abroad");
            try {
                final WeatherResponse weatherResponse = WEATHER_LIB.fetchIndex7TypeAbroad(options);
                if (weatherResponse != null) {
                    final Weather todayWeather = WeatherDataParser.transferIndexDataAbraod((Index7TypeAbroadResponse)weatherResponse.successPayload);
                    if (todayWeather != null) {
                        LibLogger.i(TAG,"addIndex");
                        final Weather current = weathers.getCurrentCondition();
                        if (current != null) {
                            current.setIndexInfos(todayWeather.getIndexInfos());
                            weathers.addDataSavedFlag(Weathers.TYPE_INDEX);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Air quality is stored only on an existing current condition. Without one, the parsed data is
     * discarded and TYPE_AQI is not set.
     */
    private static void addAirConditionInfo(Weathers weathers,String city) {
        final HashMap<String, String> options = new HashMap<String, String>();
        options.put("key", WeatherConfig.self().getApiKey());
        options.put("stationid", city);
        options.put("type", "air");
        try {
            final WeatherResponse weatherResponse = WEATHER_LIB.fetchAirQuality(options);
            if (weatherResponse != null) {
                final Weather session = WeatherDataParser.transferAirData((AirQualityResponse)weatherResponse.successPayload);
                if (session != null) {
                    LibLogger.i(TAG,"addAirConditionInfo");
                    final Weather current = weathers.getCurrentCondition();
                    if (current != null) {
                        current.setAirCondition(session.getAirCondition());
                        weathers.addDataSavedFlag(Weathers.TYPE_AQI);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the air step, it needs the current condition created earlier and does nothing visible
     * without one.
     */
    private static void addSunriseAndSunset(Weathers weathers, String city) {
        final HashMap<String, String> options = new HashMap<String, String>();
        options.put("key", WeatherConfig.self().getApiKey());
        options.put("stationid", city);
        options.put("type", "riseset");
        try {
            final WeatherResponse weatherResponse = WEATHER_LIB.fetchSunRiseSet(options);
            if (weatherResponse != null) {
                final Weather session = WeatherDataParser.transferSunriseAndSunset((SunRiseSetResponse)weatherResponse.successPayload);
                if (session != null) {
                    LibLogger.i(TAG,"addSunriseAndSunset");
                    final Weather current = weathers.getCurrentCondition();
                    if (current != null) {
                        current.setSunRise(session.getSunRise());
                        current.setSunSet(session.getSunSet());
                        weathers.addDataSavedFlag(Weathers.TYPE_SUN_RISE_SET);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alerts are stored on the Weathers object itself, so unlike the air and sunrise steps they do
     * not depend on the current condition.
     */
    private static void addAlerts(Weathers weathers,String city) {
        final HashMap<String, String> options = new HashMap<String, String>();
        options.put("key", WeatherConfig.self().getApiKey());
        options.put("stationid", city);
        options.put("type", "alert");
        try {
            final WeatherResponse weatherResponse = WEATHER_LIB.fetchWarning(options);
            if (weatherResponse != null) {
                final AlertInfo alerts = WeatherDataParser.transferAlertsStruct((WarningResponse) weatherResponse.successPayload);
                if (alerts != null) {
                    LibLogger.i(TAG,"fetchAlerts");
                    weathers.setAlertInfo(alerts);
                    weathers.addDataSavedFlag(Weathers.TYPE_ALERTS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get default weathers based on city
     *
     * @param city city with location key and timezone name
     * @param info data structure info
     * @return {@link Weathers}, or null if the city lacks a location key or timezone name
     */
    public static Weathers getDefaultWeathers(City city, int info) {
        // Both the location key and the timezone name are required, the latter because every
        // placeholder date is formatted in the city's zone.
        if (city == null
                || TextUtils.isEmpty(city.getLocationKey())
                || TextUtils.isEmpty(city.getTimezoneName())) {
            return null;
        }

        Weathers defaultWeathers = new Weathers();
        // The system default zone is the fallback only if getTimeZone throws. TimeZone.getTimeZone
        // returns GMT for an unrecognized id rather than throwing.
        TimeZone tmpTTimeZone = TimeZone.getDefault();
        try {
            tmpTTimeZone = TimeZone.getTimeZone(city.getTimezoneName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Weathers.hasCurrentConditionType(info)) {
            Weather current = new Weather();
            current.setWeatherTypeIcon(0);
            current.setIsDayTime(true);
            // The current placeholder is stamped with today's date, and its epoch is in seconds:
            // calendar milliseconds divided by 1000.
            Calendar cal = TimeTools.getDayAfter(0);
            current.setLocalDate(TimeTools.generateTimeStringFromCalendar(cal, tmpTTimeZone));
            current.setEpochDate(cal.getTimeInMillis() / 1000);
            // default
            defaultWeathers.setCurrentCondition(current);
            defaultWeathers.addDataSavedFlag(Weathers.TYPE_CURRENT_CONDITION);
        }
        if (Weathers.hasHourlyForecastsType(info)) {
            ArrayList<Weather> h24Forecasts = new ArrayList<>();
            for (int i = 0; i < FORECASTS_HOURS_MAX; i++) {
                Weather value = new Weather();
                value.setWeatherTypeIcon(0);
                value.setIsDayTime(true);
                // Hour offsets run from 0 through 24. For example, i = 0 is the current hour and i
                // = 24 is the same hour tomorrow. Hourly placeholders keep epoch 0 instead of a
                // real timestamp.
                Calendar cal = TimeTools.getHourAfter(i);
                value.setLocalDate(TimeTools.generateTimeStringFromCalendar(cal, tmpTTimeZone));
                value.setEpochDate(0L);
                h24Forecasts.add(value);
            }
            // default
            defaultWeathers.setTwentyFourHoursForecasts(h24Forecasts);
            defaultWeathers.addDataSavedFlag(Weathers.TYPE_HOURLY_FORECASTS);
        }
        if (Weathers.hasDailyForecastsType(info)) {
            ArrayList<Weather> days = new ArrayList<>();
            for (int i = 0; i < FORECASTS_DAYS_MAX; i++) {
                final Weather value = new Weather();
                value.setWeatherTypeIcon(0);
                // The day offset is i + 1, so the four placeholders cover tomorrow through four
                // days ahead. For example, i = 0 gives tomorrow and i = 3 gives four days ahead.
                // Each has its epoch in seconds.
                Calendar cal = TimeTools.getDayAfter(i + 1);
                value.setLocalDate(TimeTools.generateTimeStringFromCalendar(cal, tmpTTimeZone));
                value.setEpochDate(cal.getTimeInMillis() / 1000);
                days.add(value);
            }
            // default
            defaultWeathers.setFiveDaysForecasts(days);
            defaultWeathers.addDataSavedFlag(Weathers.TYPE_DAILY_FORECASTS);
        }

        return defaultWeathers;
    }
}
