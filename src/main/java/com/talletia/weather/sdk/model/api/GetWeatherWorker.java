/*
 * Keeps one shared worker that turns the device's current location, or coordinates passed in, into
 * weather data and reports each outcome through a WeatherDataCallback as an integer code plus an
 * optional WeatherInfo. init must run first: it builds the thread pool and location source and
 * loads the last saved JSON result from shared preferences. fetchCurrentLocatedCityWeather either
 * replays that saved result while the locate interval has not passed or starts locating with this
 * object as listener. Location events flow to detectLocation, which fetches on the pool and, on
 * success, records the time and JSON used for later replays.
 */
package com.talletia.weather.sdk.model.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talletia.mifavor.weather.sdk.api.WeatherConfig;
import com.talletia.mifavor.weather.sdk.helpers.NameThreadFactory;
import com.talletia.mifavor.weather.sdk.helpers.NetworkUtils;
import com.talletia.mifavor.weather.sdk.location.AbstractCityLocation;
import com.talletia.mifavor.weather.sdk.location.CityLocationFactory;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GetWeatherWorker implements AbstractCityLocation.CityLocationListener {

    /**
     * Codes seen in this class: 0 success or started, 1 no location permission, 2 location
     * disabled, 3 data access off, 4 location failed or no location source, 5 weather fetch
     * returned null, 11 cached result replayed; info is null for 1, 2, 4 and 5.
     */
    public interface WeatherDataCallback {
        void onResult(int type, WeatherInfo weatherInfo);
    }

    private static final String TAG = "GetWeatherWorker";

    private static final String PREF_FILE_NAME = "mifavor_weather_settings";
    private static final String PREF_LAST_FETCHED_WEATHER_DATA = "last_fetched_weather_data";

    /**
     * Lower bound for the locate interval, 60000 ms; smaller requests are raised to it.
     */
    private static final long LOCATED_INTERVAL_MILLS = TimeUnit.SECONDS.toMillis(60);

    /**
     * Created lazily by self() and never cleared, so release() does not discard it.
     */
    private static GetWeatherWorker sInstance;

    private Context mContext;
    private ExecutorService mThreadPoolExecutor;
    private AbstractCityLocation mCityLocation;

    /**
     * Shared by every location-driven result, so a new fetchCurrentLocatedCityWeather call
     * redirects results still pending from an earlier one.
     */
    private WeatherDataCallback mWeatherDataCallback;

    // time of the last successful weather fetch for the located position.
    private long mLastLocatedTimeMills;
    /**
     * The caller's interval after clamping to LOCATED_INTERVAL_MILLS; only the latest call's value
     * is kept.
     */
    private long mLocateInterval;

    private Gson mGson;
    private SharedPreferences mSharedPreferences;
    /**
     * JSON of the last successful located result, loaded in init and replaced by
     * saveCurrentResult; empty means nothing to replay.
     */
    private String mLastWeatherInfoString;
    private boolean mInitialized = false;

    private GetWeatherWorker() {
        mGson = new Gson();
    }

    public static synchronized GetWeatherWorker self() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (GetWeatherWorker.class) {
            if (sInstance == null) {
                sInstance = new GetWeatherWorker();
            }
        }
        return sInstance;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * A null context leaves mInitialized false, so later fetch calls throw IllegalStateException;
     * the application context is stored so the singleton does not hold on to the caller's context.
     */
    public void init(Context context) {
        if (context == null) {
            Log.i(TAG, "init failed null context");
            return;
        }
        mContext = context.getApplicationContext();

        // With a bounded queue, ThreadPoolExecutor adds threads beyond the 5 core ones only once
        // 1024 tasks are queued, and AbortPolicy throws RejectedExecutionException when 20 threads
        // are busy and the queue is full.
        mThreadPoolExecutor = new ThreadPoolExecutor(5, 20, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(1024), new NameThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());

        mCityLocation = CityLocationFactory.getCityLocation(mContext);

        WeatherConfig.self().init(mContext, null);
        mSharedPreferences = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // The timestamp that gates replays is not persisted, so after init a saved string is
        // replayed only once a new located fetch has succeeded in this process.
        mLastWeatherInfoString = mSharedPreferences.getString(PREF_LAST_FETCHED_WEATHER_DATA, "");
        mInitialized = true;
    }

    /**
     * Stops the location source and shuts the pool down; fetch calls throw until init runs again,
     * and init builds a new pool and location source.
     */
    public void release() {
        Log.i(TAG, "release");
        mInitialized = false;
        if (mCityLocation != null) {
            mCityLocation.cancelTimeout();
            mCityLocation.removeUpdates();
            mCityLocation.quitSafely();
        }
        if (mThreadPoolExecutor != null && !mThreadPoolExecutor.isShutdown()) {
            mThreadPoolExecutor.shutdown();
        }
    }

    /**
     * Asynchronous method for fetching weather city information. When the method retrieves and
     * parses the final result, it is sent to the requester by callback.
     *
     * @param locateInterval If the time since the last successful result is less than this
     *                       interval (at least 60 seconds), the result that was obtained last
     *                       time is used instead of locating again.
     * @param callback       the weather data result callback
     */
    public int fetchCurrentLocatedCityWeather(final long locateInterval, WeatherDataCallback callback) {
        Log.i(TAG, "start f");
        // Checks run in order: init, then callback, then permission, then data access, so an
        // uninitialized worker throws even without permission.
        if (!mInitialized) {
            throw new IllegalStateException("No init invoked");
        }

        if (callback == null) {
            throw new IllegalStateException("null callback");
        }

        if (!AbstractCityLocation.hasLocationPermission(mContext)) {
            return 1;
        }

        if(!NetworkUtils.isDataAccessEnabled(mContext)) {
            return 3;
        }


        mWeatherDataCallback = callback;
        mLocateInterval = locateInterval;
        // Example: 10000 becomes 60000, while 120000 stays 120000.
        if (mLocateInterval <= LOCATED_INTERVAL_MILLS) {
            mLocateInterval = LOCATED_INTERVAL_MILLS;
        }
        Log.i(TAG, "locateInterval=" + locateInterval + " final interval=" + mLocateInterval);
        // mLastLocatedTimeMills starts at 0, so the first call sees a duration equal to the
        // current epoch time and always locates. Example: interval 60000 and last success 30000 ms
        // ago gives 30000 < 60000, so code 11.
        long duration = System.currentTimeMillis()
                - mLastLocatedTimeMills;
        Log.i(TAG, "duration=" + duration);
        // reuse the last saved result while the interval has not elapsed
        if (duration < mLocateInterval) {
            // With nothing saved, code 11 is returned without invoking the callback at all.
            if (!TextUtils.isEmpty(mLastWeatherInfoString)) {
                notifyLocationResult(mWeatherDataCallback, 11,
                        toWeatherInfoObject(mLastWeatherInfoString));
            }
            return 11;
        }

        // start locating
        if (mCityLocation != null) {
            Log.i(TAG, "start f II");
            // Returns 0 at once; the outcome arrives later through onLocationChanged,
            // onLocationDisabled or onNoPermission.
            mCityLocation.startLocate(this);
            return 0;
        }

        return 4;
    }

    /**
     * Asynchronous method for fetching weather city information. When the method retrieves and
     * parses the final result, it is sent to the requester by callback.
     *
     * @param latitude  the latitude.
     * @param longitude the longitude.
     * @param callback  the weather data result callback.
     */
    public int fetchWeatherByLatitudeAndLongitude(final String latitude, final String longitude,
            WeatherDataCallback callback) {
        return fetchWeatherByLatitudeAndLongitude(latitude, longitude,
            null, null, true, callback);
    }

    /**
     * Fetches for given coordinates without locating; the address lists and flag reach
     * WeatherContract through an IConfig. Results go to the supplied callback only and never
     * update the saved result or timestamp, and the location permission check still applies.
     */
    public int fetchWeatherByLatitudeAndLongitude(final String latitude, final String longitude,
            final List<Address> geoAddressListZh, final List<Address> geoAddressListEn,
            final boolean needToFetchWeatherData, final WeatherDataCallback weatherDataCallback) {
        Log.i(TAG, "fetchWeatherByLatitudeAndLongitude");
        if (!mInitialized) {
            throw new IllegalStateException("No init invoked");
        }

        if (weatherDataCallback == null) {
            throw new IllegalStateException("null callback");
        }

        if (!AbstractCityLocation.hasLocationPermission(mContext)) {
            return 1;
        }

        if(!NetworkUtils.isDataAccessEnabled(mContext)) {
            return 3;
        }

        // submit throws RejectedExecutionException if the pool is saturated or already shut down
        // by release().
        mThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                WeatherInfo weatherInfo = WeatherContract.fetchWeatherByLatitudeAndLongitude(
                        mContext, latitude, longitude, new IConfig() {

                    @Override
                    public List<Address> getAddressListZh() {
                        return geoAddressListZh;
                    }

                    @Override
                    public List<Address> getAddressListEn() {
                        return geoAddressListEn;
                    }

                    @Override
                    public boolean needToFetchWeatherData() {
                        return needToFetchWeatherData;
                    }
                });
                // The callback runs on the pool thread, not the caller's thread.
                if (weatherInfo != null) {
                    notifyLocationResult(weatherDataCallback, 0, weatherInfo);
                } else {
                    notifyLocationResult(weatherDataCallback, 5,
                            weatherInfo);
                }
            }
        });

        return 0;
    }

    @Override
    public void onLocationChanged(AbstractCityLocation.LocationState state) {
        // Only LOCATION_CHANGED, LOCATION_TIMEOUT and LOCATION_FAILED are acted on; any other
        // status is ignored and the callback gets nothing.
        switch (state.getStatus()) {
            case AbstractCityLocation.LocationState.LOCATION_CHANGED:
                detectLocation(state);
                break;
            case AbstractCityLocation.LocationState.LOCATION_TIMEOUT:
            case AbstractCityLocation.LocationState.LOCATION_FAILED:
                // fall back to the last known location if there is one
                if (mCityLocation != null) {
                    AbstractCityLocation.LocationState lastKnownLocation =
                            mCityLocation.getLastKnownLocation();
                    // A last known location with INVALID status counts as none, so the request
                    // ends with code 4.
                    if (lastKnownLocation != null
                            && lastKnownLocation.getStatus() != AbstractCityLocation.LocationState.INVALID) {
                        detectLocation(lastKnownLocation);
                        break;
                    }
                }
                notifyLocationResult(mWeatherDataCallback, 4, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationDisabled() {
        notifyLocationResult(mWeatherDataCallback, 2, null);
    }

    @Override
    public void onNoPermission() {
        notifyLocationResult(mWeatherDataCallback, 1, null);
    }

    @Override
    public void onFinish() {

    }

    /**
     * Ignores a null callback; runs on whatever thread reports the result.
     */
    private void notifyLocationResult(final WeatherDataCallback callback, int result,
            WeatherInfo info) {
        if (callback != null) {
            callback.onResult(result, info);
        }
    }

    /**
     * A null location reports code 4 immediately; otherwise the network fetch runs on the pool, so
     * location callbacks return without blocking.
     */
    private void detectLocation(final AbstractCityLocation.LocationState location) {
        if (location == null) {
            notifyLocationResult(mWeatherDataCallback, 4, null);
            return;
        }

        mThreadPoolExecutor.submit(new Runnable() {

            @Override
            public void run() {

                WeatherInfo weatherInfo =
                        WeatherContract.fetchWeatherByLatitudeAndLongitude(mContext,
                                String.valueOf(location.getLatitude()),
                                String.valueOf(location.getLongitude()));

                if (weatherInfo != null) {
                    // Only a successful fetch moves the timestamp, so failures never start a
                    // replay window and the next call locates again.
                    mLastLocatedTimeMills = System.currentTimeMillis();
                    notifyLocationResult(mWeatherDataCallback, 0, weatherInfo);
                    // Saved after notifying, so the callback does not wait on serialization.
                    saveCurrentResult(weatherInfo);
                } else {
                    notifyLocationResult(mWeatherDataCallback, 5,
                            weatherInfo);
                }
            }
        });
    }

    /**
     * Save the current weather city information to the mSharedPreferences file for use the next time
     * you obtain weather city information.
     * <p>Currently, we only save the information of the last time you obtained it so that we can
     * provide the corresponding weather Information to the user locally in a timely manner.
     *
     * @param weatherInfo the current weather info object.
     */
    private void saveCurrentResult(WeatherInfo weatherInfo) {
        String weatherInfoString = toWeatherInfoString(weatherInfo);
        // toWeatherInfoString yields an empty string when Gson throws, and then neither the
        // preferences nor the in-memory copy change.
        if (!TextUtils.isEmpty(weatherInfoString)) {
            if(mSharedPreferences != null) {
                // apply() commits to memory at once and writes to disk in the background.
                mSharedPreferences.edit().putString(PREF_LAST_FETCHED_WEATHER_DATA,
                        toWeatherInfoString(weatherInfo)).apply();
            }
            mLastWeatherInfoString = weatherInfoString;
        }
    }

    /**
     * Returns null when parsing throws, so a replay can deliver code 11 with null info.
     */
    private WeatherInfo toWeatherInfoObject(String weatherInfoString) {
        try {
            return mGson.fromJson(mLastWeatherInfoString, WeatherInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    private String toWeatherInfoString(WeatherInfo weatherInfo) {
        try {
            return mGson.toJson(weatherInfo);
        } catch (Exception e) {
            return "";
        }
    }
}
