/*
 * Holds one process-wide object that builds a Retrofit client from an IWeatherConfig and hands out
 * Retrofit service proxies cached by interface class. init stores the config and calls
 * updateApiInstance, which rebuilds Retrofit and empties the cache so later getApi calls bind to
 * the current endpoint. getApi needs init to have run first; otherwise addApi throws
 * IllegalStateException("not init").
 */
package com.talletia.mifavor.weather.sdk.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talletia.mifavor.weather.sdk.helpers.EnumConverterFactory;
import com.talletia.mifavor.weather.sdk.logger.LibLogger;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Weather_REST extends RestCore {
    private static final String TAG = "Weather_REST";

    /**
     * 30 * 1000 evaluates to 30000 and is passed to createHttpClient on every rebuild of the
     * client.
     */
    private static final long DEFAULT_READ_TIMEOUT = 30 * 1000;

    private static Weather_REST sInstance = null;

    private Retrofit mRetrofit;
    private IWeatherConfig mWeatherConfig;

    /**
     * Maps each service interface to the proxy created for it, so repeated getApi calls for one
     * interface share a proxy until updateApiInstance clears the map.
     */
    private HashMap<Class, Object> mApiList = new HashMap();


    protected Weather_REST() {
        LibLogger.i(TAG, "constructor");
    }

    /**
     * Self Api class instance
     *
     * @return self instance
     */
    public static Weather_REST self() {
        // Returns the existing instance without taking the lock; only the first callers lock, and
        // the inner re-check makes two callers racing past this test still end up with one
        // instance.
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (Weather_REST.class) {
            if (sInstance == null) {
                sInstance = new Weather_REST();
            }
        }
        return sInstance;
    }

    public void init(IWeatherConfig accountConfig) {
        LibLogger.i(TAG, "init");
        mWeatherConfig = accountConfig;
        updateApiInstance();
    }

    public void updateApiInstance() {
        // Returns without doing anything when called before init, so the client stays unbuilt.
        if (mWeatherConfig == null) {
            return;
        }
        LibLogger.i(TAG, "updateApiInstance");

        mRetrofit = createRetrofit(mWeatherConfig);
        // Clearing is needed because cached proxies belong to the previous Retrofit and would keep
        // using its endpoint and client.
        mApiList.clear();
    }

    /**
     * Called only from getApi on a cache miss; creates the proxy from the current Retrofit and
     * stores it under its interface class.
     */
    private synchronized <T> T addApi(Class<T> clazz) {
        if (mRetrofit == null) {
            throw new IllegalStateException("not init");
        }
        Object o = mRetrofit.create(clazz);
        LibLogger.i(TAG, "addApi for " + clazz.getName());
        mApiList.put(clazz, o);
        return (T) o;

    }

    /**
     * The first call for an interface X misses the map and goes through addApi; the second call
     * returns the same stored object; after updateApiInstance the next call creates a new one.
     */
    public synchronized <T> T getApi(Class<T> clazz) {
        Object o = mApiList.get(clazz);
        if (o == null) {
            return addApi(clazz);
        }
        return (T) o;
    }


    /**
     * Create retrofit.
     *
     * @return the retrofit
     */
    private Retrofit createRetrofit(IWeatherConfig accountConfig) {
        // Construct the builder
        OkHttpClient.Builder okHttpBuilder = createHttpClient(DEFAULT_READ_TIMEOUT, true);

        // logging related
        addLoggingInterceptor(okHttpBuilder);

        // Construct api client.
        OkHttpClient httpClient = okHttpBuilder.build();


        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        // The pattern reads text shaped year-month-day, a literal T, then hour:minute:second, with
        // no time zone part.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss")
                .setPrettyPrinting()
                .create();
        // Retrofit asks converter factories in the order they were added, and the Gson factory
        // claims every body type, so the enum factory added next only acts on conversions the Gson
        // factory does not supply.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));

        retrofitBuilder.addConverterFactory(new EnumConverterFactory());

        retrofitBuilder.client(httpClient);
        // Retrofit rejects a base URL whose path does not end in "/", so getAccuEndpoint must
        // return one in that form or build() cannot be reached.
        retrofitBuilder.baseUrl(accountConfig.getAccuEndpoint());
        // The endpoint is logged only when debug logging is enabled.
        if (LibLogger.LOGGABLE_DBG) {
            Log.i(TAG, "weather server:" + accountConfig.getAccuEndpoint());
        }
        return retrofitBuilder.build();
    }


}
