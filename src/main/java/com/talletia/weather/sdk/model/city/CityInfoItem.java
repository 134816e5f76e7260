/*
 * Holds the eight name fields of a city, each with a plain and an En variant for place, city,
 * province and country; it has only getters and setters. Because Gson names JSON keys after the
 * fields by default, renaming a field changes the stored key, and rows written earlier would then
 * read back null for it.
 */
package com.talletia.weather.sdk.model.city;

/**
 * The names of a city in both languages. CityDataRepo keeps it as JSON (Gson) in the name column.
 */
public class CityInfoItem {
    /**
     * The same eight names as City's like-named fields, so values can be copied across one for
     * one.
     */
    private String name;
    private String nameEn;
    private String cityName;
    private String cityNameEn;
    private String province;
    private String provinceEn;
    private String country;
    private String countryEn;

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
}
