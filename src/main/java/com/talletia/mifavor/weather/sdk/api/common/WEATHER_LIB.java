/*
 * Public static entry points for the common weather API. Each method passes the caller's parameter
 * map unchanged to the same-named method of WEATHER_REST, which runs the HTTP request, and wraps
 * the resulting ApiResult in a WeatherResponse. WEATHER_REST executes synchronously, so every call
 * blocks the calling thread until the request finishes or fails. The class adds no state, caching
 * or parameter checks of its own.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import java.util.HashMap;

public class WEATHER_LIB {
	/**
	 * Callers tell outcomes apart through the returned object: a non-null systemException means no
	 * HTTP response arrived; otherwise getHttpStatus and successPayload hold the server's answer.
	 */
	public static WeatherResponse<MinutelyResponse> fetchMinutelyForecast(HashMap<String, String> params) {
		return new WeatherResponse<>(WEATHER_REST.fetchMinutelyForecast(params));
	}

	/**
	 * The data returned depends on the entries in the map, because this endpoint path is shared
	 * with most of the other methods.
	 */
	public static WeatherResponse<CurrentDetailResponse> fetchCurrentDetail(HashMap<String, String> params) {
		return new WeatherResponse<>(WEATHER_REST.fetchCurrentDetail(params));
	}

	public static WeatherResponse<CurrentDetailAbroadResponse> fetchCurrentDetailAbroad(HashMap<String, String> params) {
		return new WeatherResponse<>(WEATHER_REST.fetchCurrentDetailAbroad(params));
	}

	public static WeatherResponse<DialyForecastResponse> fetchForecastDetail(HashMap<String, String> params) {
		return new WeatherResponse<>(WEATHER_REST.fetchForecastDetail(params));
	}

	public static WeatherResponse<DialyForecastAbroadResponse> fetchForecastDetailAbroad(HashMap<String, String> params) {
		return new WeatherResponse<>(WEATHER_REST.fetchForecastDetailAbroad(params));
	}

	public static WeatherResponse<HourForecastResponse> fetch24HoursForecast(HashMap<String, String> params) {
		return new WeatherResponse<>(WEATHER_REST.fetch24HoursForecast(params));
	}

	public static WeatherResponse<HourForecastAbroadResponse> fetch24HoursForecastAbroad(HashMap<String, String> params) {
		return new WeatherResponse<>(WEATHER_REST.fetch24HoursForecastAbroad(params));
	}

	public static WeatherResponse<SunRiseSetResponse> fetchSunRiseSet(HashMap<String, String> params) {
		return new WeatherResponse<>(WEATHER_REST.fetchSunRiseSet(params));
	}

	public static WeatherResponse<Index9TypeResponse> fetchIndex9Type(HashMap<String, String> params) {
		return new WeatherResponse<>(WEATHER_REST.fetchIndex9Type(params));
	}

	public static WeatherResponse<Index7TypeAbroadResponse> fetchIndex7TypeAbroad(HashMap<String, String> params) {
		return new WeatherResponse<>(WEATHER_REST.fetchIndex7TypeAbroad(params));
	}

	public static WeatherResponse<AirQualityResponse> fetchAirQuality(HashMap<String, String> params) {
		return new WeatherResponse<>(WEATHER_REST.fetchAirQuality(params));
	}

	public static WeatherResponse<AqiYesterdayResponse> fetchAqiYesterday(HashMap<String, String> params){
		return new WeatherResponse<>(WEATHER_REST.fetchAqiYesterday(params));
	}

	public static WeatherResponse<WarningResponse> fetchWarning(HashMap<String, String> params) {
		return new WeatherResponse<>(WEATHER_REST.fetchWarning(params));
	}

	/**
	 * The home and abroad searches differ only in the response class the body is parsed into.
	 */
	public static WeatherResponse<SearchedHomeCityInfoResponse> searchHomeCityInfo(HashMap<String, String> params) {
		return new WeatherResponse<>(WEATHER_REST.searchHomeCityInfo(params));
	}

	public static WeatherResponse<SearchedAbroadCityInfoResponse> searchAbroadCityInfo(HashMap<String, String> params) {
		return new WeatherResponse<>(WEATHER_REST.searchAbroadCityInfo(params));
	}
}
