/*
 * Plain holder for one weather city, filled field by field through setters. The station-id test
 * isHomeCityId is the only logic, and it is static, so callers can check an id before any City
 * exists. isDefault, isLocation and order can be set but not read back through this class. The
 * Weathers object is attached separately with setWeathers and is null until then. toString
 * identifies the city by locationKey, not id.
 */
package com.talletia.weather.sdk.model.city;

import com.talletia.weather.sdk.model.weather.Weathers;

/**
 * A weather city: names in Chinese and English, the server's station id (locationKey), its time
 * zone and position, its flags in the city table, and the weather fetched for it.
 */
public class City {
    /**
     * Station ids of home (Chinese) cities have nine digits and begin with 101; abroad stations
     * have other ids.
     */
    private static final String HOME_CITY_ID_PREFIX = "101";

    private String id;
    private String name;
    private String nameEn;
    private String cityName;
    private String cityNameEn;
    private String province;
    private String provinceEn;
    private String country;
    private String countryEn;
    private String locationKey;
    private String postCode;
    private String timezoneName;
    /**
     * Coordinates are kept as text, as given to the setters; nothing here parses them.
     */
    private String latitude;
    private String longitude;
    /**
     * Table flags kept as ints, not booleans; they are 0 until set, and there are no getters here.
     */
    private int isDefault;
    private int isLocation;
    private int order;
    /**
     * The wrapper type lets this be null while unset, but the setter takes a primitive boolean, so
     * once set it can never go back to null.
     */
    private Boolean timezoneIsDayNightSaving;
    /**
     * Null until setWeathers is called, so a caller must check it before reading weather.
     */
    private Weathers weathers;

    /**
     * Whether a station id is a home city's: the fetchers then use the home endpoints (and the
     * data only home cities have: yesterday, air, sunrise, alerts), else the abroad ones.
     */
    public static boolean isHomeCityId(String id) {
        // The null test comes first so a null id gives false without an exception; "101234567"
        // passes, while "1012345" fails on length and "201234567" fails on the prefix.
        return id != null && id.length() == 9 && id.startsWith(HOME_CITY_ID_PREFIX);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public void setCityNameEn(String cityNameEn) {
        this.cityNameEn = cityNameEn;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceEn() {
        return provinceEn;
    }

    public void setProvinceEn(String provinceEn) {
        this.provinceEn = provinceEn;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryEn() {
        return countryEn;
    }

    public void setCountryEn(String countryEn) {
        this.countryEn = countryEn;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsLocation(int isLocation) {
        this.isLocation = isLocation;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Boolean getTimezoneIsDayNightSaving() {
        return timezoneIsDayNightSaving;
    }

    /**
     * The primitive argument is boxed into the Boolean field, so getTimezoneIsDayNightSaving
     * returns null only if this setter was never called.
     */
    public void setTimezoneIsDayNightSaving(boolean timezoneIsDayNightSaving) {
        this.timezoneIsDayNightSaving = timezoneIsDayNightSaving;
    }

    public Weathers getWeathers() {
        return weathers;
    }

    public void setWeathers(Weathers weathers) {
        this.weathers = weathers;
    }

    @Override
    public String toString() {
        // Fields that were never set print as "null".
        return "City{" + locationKey + " " + country + "/" + province + "/" + cityName + "/" + name
                + " en=" + nameEn + " tz=" + timezoneName + "}";
    }
}
