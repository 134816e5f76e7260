/*
 * Builds page URLs on one fixed host from a city location key, with City.isHomeCityId deciding the
 * page. The 15-day forecast and index links switch to abroad pages for non-home keys, while the
 * air, daily detail, alert and two-hour links return null for them. Each method also returns null
 * when a required argument is null or empty.
 */
package com.talletia.mifavor.weather.sdk.helpers;

import android.text.TextUtils;

import com.talletia.weather.sdk.model.city.City;

public class LinksConstants {
  // page links
  private static final String WEATHER_ZTE = "https://zte.weatherol.com/";
  private static final String URL_FORECAST = WEATHER_ZTE + "forecast?";
  private static final String URL_FORECAST_ABROAD = WEATHER_ZTE + "fforecast?";
  private static final String URL_FORECAST_2_HOURS = WEATHER_ZTE + "pop.html?";
  private static final String URL_AIR = WEATHER_ZTE + "air?";
  private static final String URL_DETAIL = WEATHER_ZTE + "jinrixiangqing?";
  private static final String URL_INDEX = WEATHER_ZTE + "index?";
  private static final String URL_INDEX_ABROAD = WEATHER_ZTE + "indexgj.html?";
  private static final String URL_ALERT = WEATHER_ZTE + "alert?";
  private static final String URL_TAI_FENG = WEATHER_ZTE + "zhuanti/taifeng.html";

  // query parameters
  private static final String PARAM_ID = "id=";
  /**
   * Day parameter; getLinkEveryDayWeather appends the int in decimal, e.g. day 2 gives d=2.
   */
  private static final String PARAM_DAY = "d=";
  private static final String PARAM_TYPE = "type=";
  /**
   * Same text as PARAM_ID; the alert link uses it for the alert id and passes the location key
   * under cityid= instead.
   */
  private static final String PARAM_ALERT_ID = "id=";
  private static final String PARAM_ALERT_CITY_ID = "cityid=";
  /**
   * Joins query parameters; the fixed a=0&vip=0 tail is appended together with it as one string.
   */
  private static final String PARAM_SEPERATE = "&";

  public static String getLink15DaysWeatherForecast(String locationKey) {
    if (TextUtils.isEmpty(locationKey)) {
      return null;
    }
    StringBuilder link = new StringBuilder();
    if (City.isHomeCityId(locationKey)) {
      link.append(URL_FORECAST);
    } else {
      link.append(URL_FORECAST_ABROAD);
    }
    // For home key K the result is URL_FORECAST followed by id=K&a=0&vip=0; any other key gets the
    // same query on URL_FORECAST_ABROAD.
    link.append(PARAM_ID + locationKey)
            .append(PARAM_SEPERATE + "a=0&vip=0");
    return link.toString();
  }

  public static String getLinkAirCondition(String locationKey) {
    if (TextUtils.isEmpty(locationKey)) {
      return null;
    }
    if (!City.isHomeCityId(locationKey)) {
      return null;
    }
    StringBuilder link = new StringBuilder();
    link.append(URL_AIR)
            .append(PARAM_ID + locationKey)
            .append(PARAM_SEPERATE + "a=0&vip=0");
    return link.toString();
  }

  public static String getLinkEveryDayWeather(String locationKey, int day) {
    if (TextUtils.isEmpty(locationKey)) {
      return null;
    }
    if (!City.isHomeCityId(locationKey)) {
      return null;
    }
    StringBuilder link = new StringBuilder();
    // Result: URL_DETAIL, then id=K&d=<day>&a=0&vip=0.
    link.append(URL_DETAIL)
            .append(PARAM_ID + locationKey)
            .append(PARAM_SEPERATE).append(PARAM_DAY + day)
            .append(PARAM_SEPERATE + "a=0&vip=0");
    return link.toString();
  }

  public static String getLinkAlert(String id, String locationKey) {
    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(locationKey)) {
      return null;
    }
    if (!City.isHomeCityId(locationKey)) {
      return null;
    }
    StringBuilder link = new StringBuilder();
    // For alert id A and key K the result is URL_ALERT followed by id=A&cityid=K.
    link.append(URL_ALERT)
            .append(PARAM_ALERT_ID + id)
            .append(PARAM_SEPERATE).append(PARAM_ALERT_CITY_ID + locationKey);
    return link.toString();
  }

  public static String getLinkIndex(String locationKey, String type) {
    if (TextUtils.isEmpty(type) || TextUtils.isEmpty(locationKey)) {
      return null;
    }
    StringBuilder link = new StringBuilder();
    if (City.isHomeCityId(locationKey)) {
      link.append(URL_INDEX);
    } else {
      link.append(URL_INDEX_ABROAD);
    }
    // Yields id=K&type=T after the index page chosen above, with no a=0&vip=0 suffix.
    link.append(PARAM_ID + locationKey)
            .append(PARAM_SEPERATE).append(PARAM_TYPE + type);
    return link.toString();
  }

  public static String getLink2HoursWeatherForecast(String locationKey) {
    if (TextUtils.isEmpty(locationKey)) {
      return null;
    }
    if (!City.isHomeCityId(locationKey)) {
      return null;
    }
    StringBuilder link = new StringBuilder();
    link.append(URL_FORECAST_2_HOURS)
            .append(PARAM_ID + locationKey)
            .append(PARAM_SEPERATE + "a=0&vip=0");
    return link.toString();
  }

}
