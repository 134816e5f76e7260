/*
 * Runs each weather API request synchronously and captures the outcome in an ApiResult instead of
 * throwing. Every method follows the same steps: fetch the Retrofit interface from the
 * Weather_REST singleton, build a Call from the parameter map, execute it on the current thread,
 * then pack either the Response or the IOException together with the Call. The methods are
 * package-private, so code outside this package reaches them through WEATHER_LIB.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import com.talletia.mifavor.weather.sdk.api.ApiResult;
import com.talletia.mifavor.weather.sdk.api.Weather_REST;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class WEATHER_REST {
	/**
	 * The interface is looked up through Weather_REST.self() on every request, so it reflects
	 * whatever that object provides at call time.
	 */
	private static WEATHER_API getApi() {
		return Weather_REST.self().getApi(WEATHER_API.class);
	}

	static ApiResult<MinutelyResponse> fetchMinutelyForecast(HashMap<String, String> params) {
		// A new Call is built on each invocation because a Retrofit Call can be executed only
		// once. The raw Call and Response types mean the generic result type is not checked here;
		// it rests on the interface's declared return type.
		Call call = getApi().fetchMinutelyForecast(params);
		try {
			// execute() blocks until the response arrives. An HTTP error status such as 404 does
			// not throw here; it comes back as a Response whose body() is null and whose
			// errorBody() holds the payload.
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			// Only an IOException, such as a network failure, timeout or cancellation, becomes a
			// result; any other exception propagates to the caller.
			return new ApiResult(call, e);
		}
	}

	static ApiResult<CurrentDetailResponse> fetchCurrentDetail(HashMap<String, String> params) {
		// Same pattern as fetchMinutelyForecast: only the interface method, and so the response
		// class, differs. The same holds for every method below.
		Call call = getApi().fetchCurrentDetail(params);
		try {
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			return new ApiResult(call, e);
		}
	}

	static ApiResult<CurrentDetailAbroadResponse> fetchCurrentDetailAbroad(HashMap<String, String> params) {
		Call call = getApi().fetchCurrentDetailAbroad(params);
		try {
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			return new ApiResult(call, e);
		}
	}

	static ApiResult<DialyForecastResponse> fetchForecastDetail(HashMap<String, String> params) {
		Call call = getApi().fetchForecastDetail(params);
		try {
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			return new ApiResult(call, e);
		}
	}

	static ApiResult<DialyForecastAbroadResponse> fetchForecastDetailAbroad(HashMap<String, String> params) {
		Call call = getApi().fetchForecastDetailAbroad(params);
		try {
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			return new ApiResult(call, e);
		}
	}

	static ApiResult<HourForecastResponse> fetch24HoursForecast(HashMap<String, String> params) {
		Call call = getApi().fetch24HoursForecast(params);
		try {
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			return new ApiResult(call, e);
		}
	}

	static ApiResult<HourForecastAbroadResponse> fetch24HoursForecastAbroad(HashMap<String, String> params) {
		Call call = getApi().fetch24HoursForecastAbroad(params);
		try {
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			return new ApiResult(call, e);
		}
	}

	static ApiResult<SunRiseSetResponse> fetchSunRiseSet(HashMap<String, String> params) {
		Call call = getApi().fetchSunRiseSet(params);
		try {
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			return new ApiResult(call, e);
		}
	}

	static ApiResult<Index9TypeResponse> fetchIndex9Type(HashMap<String, String> params) {
		Call call = getApi().fetchIndex9Type(params);
		try {
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			return new ApiResult(call, e);
		}
	}

	static ApiResult<Index7TypeAbroadResponse> fetchIndex7TypeAbroad(HashMap<String, String> params) {
		Call call = getApi().fetchIndex7TypeAbroad(params);
		try {
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			return new ApiResult(call, e);
		}
	}

	static ApiResult<AirQualityResponse> fetchAirQuality(HashMap<String, String> params) {
		Call call = getApi().fetchAirQuality(params);
		try {
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			return new ApiResult(call, e);
		}
	}

	static ApiResult<AqiYesterdayResponse> fetchAqiYesterday(HashMap<String, String> params) {
		Call call = getApi().fetchAqiYesterday(params);
		try {
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			return new ApiResult(call, e);
		}
	}

	static ApiResult<WarningResponse> fetchWarning(HashMap<String, String> params) {
		Call call = getApi().fetchWarning(params);
		try {
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			return new ApiResult(call, e);
		}
	}

	static ApiResult<SearchedHomeCityInfoResponse> searchHomeCityInfo(HashMap<String, String> params) {
		Call call = getApi().searchHomeCityInfo(params);
		try {
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			return new ApiResult(call, e);
		}
	}

	static ApiResult<SearchedAbroadCityInfoResponse> searchAbroadCityInfo(HashMap<String, String> params) {
		Call call = getApi().searchAbroadCityInfo(params);
		try {
			Response response = call.execute();
			return new ApiResult(call, response);
		} catch (IOException e) {
			return new ApiResult(call, e);
		}
	}
}
