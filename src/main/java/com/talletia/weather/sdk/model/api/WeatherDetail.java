/*
 * Holds one time point of weather data: update time, epoch time, day and night weather codes with
 * their descriptions, AQI, temperatures and wind. WeatherContract.convertWeatherToDetail fills it;
 * the class is a mutable holder with getters and setters and does no validation.
 */
package com.talletia.weather.sdk.model.api;

public class WeatherDetail {
    private String updateTime;
    /**
     * Boxed so that an absent epoch time stays null rather than becoming 0.
     */
    private Long timeMills;
    /**
     * Weather Type
     */
    private int weatherType = 99;
    private String weatherDescription;
    private int weatherTypeNight = 99;
    private String weatherDescriptionNight;
    /**
     * AQI value and level are kept as strings, exactly as AirCondition supplied them.
     */
    private String aqiValue;
    private String aqiLevel;
    /**
     * Temperatures are boxed Floats that stay null until set, and they hold whatever value
     * getTemperatureOfCelsius returned.
     */
    private Float currentTemp;
    private Float maxTemp;
    private Float minTemp;
    private String windPower;
    private String windDirection;

    public void setUpdateTime(String string) {
        updateTime = string;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setTimeMills(Long timeMills) {
        this.timeMills = timeMills;
    }

    public Long getTimeMills() {
        return timeMills;
    }

    public void setWeatherType(int integer) {
        weatherType = integer;
    }

    public int getWeatherType() {
        return weatherType;
    }

    public void setWeatherDescription(String str) {
        weatherDescription = str;
    }

    public String getWeatherDescription() {
        return weatherDescription;
    }

    public void setWeatherTypeNight(int integer) {
        weatherTypeNight = integer;
    }

    public int getWeatherTypeNight(){
        return weatherTypeNight;
    }

    public void setWeatherDescriptionNight(String str) {
        weatherDescriptionNight = str;
    }

    public String getWeatherDescriptionNight(){
        return weatherDescriptionNight;
    }

    public void setAqiValue(String aqi) {
        aqiValue = aqi;
    }

    public String getAqiValue() {
        return aqiValue;
    }

    public void setAqiLevel(String level) {
        aqiLevel = level;
    }

    public String getAqiLevel() {
        return aqiLevel;
    }

    public void setCurrentTemp(Float integer) {
        currentTemp = integer;
    }

    public Float getCurrentTemp() {
        return currentTemp;
    }

    public void setMaxTemp(Float integer) {
        maxTemp = integer;
    }

    public Float getMaxTemp() {
        return maxTemp;
    }

    public void setMinTemp(Float integer) {
        minTemp = integer;
    }

    public Float getMinTemp() {
        return minTemp;
    }

    public void setWindPower(String str) {
        windPower = str;
    }

    public String getWindPower() {
        return windPower;
    }

    public void setWindDirection(String str) {
        windDirection = str;
    }

    public String getWindDirection() {
        return windDirection;
    }

    @Override
    public String toString() {
        // Most fields are single-quoted in the output, but the descriptions, codes and
        // temperatures are not; timeMills is quoted even though it is a Long, so an unset value
        // prints as timeMills='null'.
        return "WeatherDetail{" +
                "updateTime='" + updateTime + '\'' +
                ", timeMills='" + timeMills + '\'' +
                ", weatherType=" + weatherType +
                ", weatherDescription=" + weatherDescription +
                ", weatherTypeNight=" + weatherTypeNight +
                ", weatherDescriptionNight=" + weatherDescriptionNight +
                ", aqiValue='" + aqiValue + '\'' +
                ", aqiLevel='" + aqiLevel + '\'' +
                ", currentTemp=" + currentTemp +
                ", maxTemp=" + maxTemp +
                ", minTemp=" + minTemp +
                ", windPower='" + windPower + '\'' +
                ", windDirection='" + windDirection + '\'' +
                '}';
    }
}
