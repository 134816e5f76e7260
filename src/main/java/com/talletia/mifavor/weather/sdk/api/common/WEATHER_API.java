/*
 * Declares the Retrofit endpoints the SDK calls. Each one is a GET whose query string is built
 * entirely from the caller's map. Most methods share the path v1/weather/common, so requests
 * differ only in the parameters the caller puts in the map. The declared return type tells
 * Retrofit's converter which response class to fill. Minute precipitation and the two city
 * searches use their own paths, and WEATHER_REST obtains an implementation of this interface and
 * executes the calls it returns.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface WEATHER_API {

    @GET("v1/weather/common")
    Call<CurrentDetailResponse> fetchCurrentDetail(
            @QueryMap HashMap<String, String> params
    );

	@GET("v1/weather/common")
	Call<CurrentDetailAbroadResponse> fetchCurrentDetailAbroad(
			@QueryMap HashMap<String, String> params
	);

    @GET("v1/weather/common")
    Call<DialyForecastResponse> fetchForecastDetail(
            @QueryMap HashMap<String, String> params
	);

	@GET("v1/weather/common")
	Call<DialyForecastAbroadResponse> fetchForecastDetailAbroad(
			@QueryMap HashMap<String, String> params
	);

    @GET("v1/weather/common")
	Call<HourForecastResponse> fetch24HoursForecast(
			@QueryMap HashMap<String, String> params
	);

	@GET("v1/weather/common")
	Call<HourForecastAbroadResponse> fetch24HoursForecastAbroad(
			@QueryMap HashMap<String, String> params
	);

    @GET("v1/weather/common")
	Call<SunRiseSetResponse> fetchSunRiseSet(
			@QueryMap HashMap<String, String> params
	);

    @GET("v1/weather/common")
	Call<Index9TypeResponse> fetchIndex9Type(
			@QueryMap HashMap<String, String> params
	);

	@GET("v1/weather/common")
	Call<Index7TypeAbroadResponse> fetchIndex7TypeAbroad(
			@QueryMap HashMap<String, String> params
	);

    @GET("v1/weather/precipitation")
	Call<MinutelyResponse> fetchMinutelyForecast( // Minute Precipitation Api，分钟降水接口
			@QueryMap HashMap<String, String> params
	);

    @GET("v1/weather/common")
	Call<AirQualityResponse> fetchAirQuality(
			@QueryMap HashMap<String, String> params
	);

    @GET("v1/weather/common")
	Call<AqiYesterdayResponse> fetchAqiYesterday(
			@QueryMap HashMap<String, String> params
	);

    @GET("v1/weather/common")
	Call<WarningResponse> fetchWarning(
			@QueryMap HashMap<String, String> params
	);

    /**
     * Both city searches hit the same path; the response class used depends only on which method
     * the caller picks, not on anything the server sends.
     */
    @GET("v1/city/searchCityInfo")
	Call<SearchedHomeCityInfoResponse> searchHomeCityInfo(
			@QueryMap HashMap<String, String> params
	);

    @GET("v1/city/searchCityInfo")
	Call<SearchedAbroadCityInfoResponse> searchAbroadCityInfo(
			@QueryMap HashMap<String, String> params
	);
}
