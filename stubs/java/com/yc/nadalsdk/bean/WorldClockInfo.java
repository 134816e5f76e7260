package com.yc.nadalsdk.bean;

/**
 * Stand-in for the second watch family's SDK bean (not to be had): a city of the watch's world clock
 * and its offset from GMT in hours.
 */
public class WorldClockInfo {
    private String cityName;
    private float timeZone;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public float getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(float timeZone) {
        this.timeZone = timeZone;
    }
}
