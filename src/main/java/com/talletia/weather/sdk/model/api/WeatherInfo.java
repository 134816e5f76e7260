/*
 * Holds plain fields, with no logic beyond toString. Latitude, longitude, district, province,
 * country, time zone and the daylight-saving value have setters but no getters here, so the Gson
 * serialization of the fields is what carries them back out.
 */
package com.talletia.weather.sdk.model.api;

import java.util.List;

/**
 * The result handed to a GetWeatherWorker caller: the city found for a position and its weather.
 * GetWeatherWorker keeps the last one as JSON (Gson) in its preferences.
 */
public class WeatherInfo {
    private String latitude;
    private String longitude;
    private String cityId;
    private String district;
    private String city;
    private String province;
    private String country;
    private String timeZone;
    /**
     * Stays 0 when setDayNightSaving is never called, because it is a primitive.
     */
    private int dayNightSaving;
    /**
     * May be null; toString then prints current=null.
     */
    private WeatherDetail current;
    /**
     * May be null; toString counts that as 0 days rather than failing.
     */
    private List<WeatherDetail> daysForecast;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setDayNightSaving(int dayNightSaving) {
        this.dayNightSaving = dayNightSaving;
    }

    public WeatherDetail getCurrent() {
        return current;
    }

    public void setCurrent(WeatherDetail current) {
        this.current = current;
    }

    public List<WeatherDetail> getDaysForecast() {
        return daysForecast;
    }

    public void setDaysForecast(List<WeatherDetail> daysForecast) {
        this.daysForecast = daysForecast;
    }

    @Override
    public String toString() {
        // Only the city fields and the weather are printed: a 7-element forecast prints days=7, a
        // null one days=0, and coordinates, province, country and time zone are left out.
        return "WeatherInfo{cityId=" + cityId + ", city=" + city + ", district=" + district
                + ", current=" + current + ", days=" + (daysForecast == null ? 0 : daysForecast.size()) + "}";
    }
}
