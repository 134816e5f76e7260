/*
 * Process-wide configuration singleton: self() creates the one instance, and init() registers it
 * with Weather_REST, attaches the SDK with a supplied or default LibLog, and decodes the API key.
 * The getters then serve the endpoint, key and forecast sizes, and the class also holds the string
 * constants for request parameters and weather type names. getApiKey returns null until init has
 * run.
 */
package com.talletia.mifavor.weather.sdk.api;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.talletia.mifavor.weather.sdk.WeatherIWT;
import com.talletia.mifavor.weather.sdk.logger.DefaultLibLog;
import com.talletia.mifavor.weather.sdk.logger.LibLog;

public class WeatherConfig implements IWeatherConfig {

    public static final String TAG = "WeatherConfig";

    public static final String ACTION_AUTO_UPDATE_COMPLETED = "com.talletia.mifavor.weather.action.AUTO_UPDATE_COMPLETED";

    /**
     * Pair with getDailyForecastDay and getHourlyForecastHour, which return DAILY_5 and HOURLY_12.
     */
    public static final int DAILY_5 = 5;
    public static final int DAILY_1 = 1;
    public static final int HOURLY_24 = 24;
    public static final int HOURLY_12 = 12;

    private static final String URL_DEV = "http://webapi.weatherol.com";
    /**
     * Stored Base64 encoded; init decodes it with NO_WRAP into myKey.
     */
    private static final String KEY_DEV = "Q1drOFRrTTg="; /*Base64 encode*/

    public static final String LANGUAGE = "language";
    public static final String DETAILS = "details";
    public static final String LOCATION = "location";

    public static final int TIMEOUT = 8000;
    public static final String DATA_FORMAT = ".json";

    public static final String STATIONID_KEY = "stationid";
    public static final String WEATHER_TYPE_KEY = "type";
    public static final String TYPE_CURRENT = "current";
    public static final String TYPE_CURRENT_ABROAD = "fcurrent";
    public static final String TYPE_FORECAST24H = "forecast24h";
    public static final String TYPE_FORECAST24H_ABROAD = "fforecast24h";
    public static final String TYPE_RISESET = "riseset";
    public static final String TYPE_FORECAST15D_ABROAD = "fforecast15d";
    public static final String TYPE_FORECAST7D = "forecast7d";
    public static final String TYPE_INDEX9TYPE = "index9type";
    public static final String TYPE_INDEX7ABROAD = "index7Abroad";
    public static final String TYPE_ALERT = "alert";
    public static final String TYPE_AIR = "air";
    public static final String TYPE_YESTERDAY = "yesterday";

    public static final String TYPE_SEARCH_CITY = "searchCity";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_KEY = "key";
    public static final String PARAM_STATIONID = "stationid";
    public static final String PARAM_DOMESTIC = "domestic";
    public static final String PARAM_CITY_NAME_COMPLETE = "complete";
    public static final String PARAM_CITY_KEYWORD = "city";
    public static final String PARAM_LANGUAGE = "language";
    public static final String PARAM_LANGUAGE_INDEX = "lang";

    public static final String REQUEST_CONDITION = "q";
    public static final String ALIAS = "alias";
    public static final String ALIAS_ALWAYS = "always";

    public static final String LANGUAGE_VALUE_CN = "cn";
    public static final String LANGUAGE_VALUE_EN = "en";
    public static final String UNIT_METRIC = "metric";
    public static final String LANGUAGE_EN = "en";
    /**
     * Null until init has decoded the key.
     */
    private String myKey;
    /**
     * Makes a second init call only log and return, so the first LibLog and key stay in place.
     */
    private boolean mInitialized = false;

    private static WeatherConfig sInstance = null;

    private static final String PARTNER_SUFFIX = "&partner=YOUR_PARTNER_CODE";
    private static final String PARTNER_CODE = "YOUR_PARTNER_CODE";

    /**
     * Appends the suffix verbatim, so the url must already carry a query string for the leading
     * ampersand to form a valid parameter. For example, "a?x=1" becomes "a?x=1" followed by the
     * suffix.
     */
    public String appendPartnerCode(String url) {
        return url + PARTNER_SUFFIX;
    }

    /**
     * Creates the shared instance on first call; every later call returns that same object.
     */
    public static synchronized WeatherConfig self() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (WeatherConfig.class) {
            if (sInstance == null) {
                sInstance = new WeatherConfig();
            }
        }
        return sInstance;
    }

    private WeatherConfig() {

    }

    public void init(Context context, LibLog libLog) {
        if (mInitialized) {
            Log.i(TAG, "already init");
            return;
        }
        Log.i(TAG, "init");
        // Runs before the SDK is attached, so REST setup happens even when attaching fails.
        Weather_REST.self().init(this);
        // A null libLog falls back to a new DefaultLibLog.
        if (libLog != null) {
            // Attach failures are printed and swallowed, so init still decodes the key and marks
            // itself initialized.
            try {
                WeatherIWT.attachSDK(context, libLog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                WeatherIWT.attachSDK(context, new DefaultLibLog());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        byte[] result = Base64.decode(KEY_DEV, Base64.NO_WRAP);
        if (result != null) {
            // The String constructor uses the platform default charset.
            myKey = new String(result);
        }
        mInitialized = true;
    }

    public String getApiKey() {
        return myKey;
    }

    @Override
    public String getAccuEndpoint() {
        // A "weather.url" JVM system property overrides the built-in URL when set; otherwise
        // URL_DEV is returned.
        return System.getProperty("weather.url", URL_DEV);
    }

    /**
     * get the number of days showed in short term forecast (1 day, 2 days, 5 days ...)
     */
    public int getDailyForecastDay() {
        // A fixed value, so changing the forecast length means changing this return.
        return DAILY_5;
    }

    /**
     * get the number of hours shown in hourly forecast
     */
    public int getHourlyForecastHour() {
        // Also fixed, at twelve hours.
        return HOURLY_12;
    }

}
