package com.talletia.weather.sdk.model.weather;

/**
 * Air quality of the current condition: the AQI value and its level, both as the server sends
 * them.
 */
public class AirCondition {
    private String aqi;
    private String aqiLevel;

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public String getAqiLevel() {
        return aqiLevel;
    }

    public void setAqiLevel(String aqiLevel) {
        this.aqiLevel = aqiLevel;
    }
}
