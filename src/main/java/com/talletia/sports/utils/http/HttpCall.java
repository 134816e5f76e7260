/*
 * Builds Retrofit service proxies that use the OkHttp client from Utils and parse JSON with Gson.
 * Each call builds a fresh Retrofit instance.
 */
package com.talletia.sports.utils.http;

import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.source.network.CloudConstant;

import javax.annotation.Nonnull;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpCall {

    /**
     * Points the proxy at CloudConstant.TEST_HTTP_BASE_URL.
     */
    public static <T> T createHttpCall(Class<T> tClass) {
        OkHttpClient client = Utils.getOkHttpClient();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CloudConstant.TEST_HTTP_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return retrofit.create(tClass);
    }


    /**
     * baseUrl needs a path ending in '/', or Retrofit throws IllegalArgumentException when it is
     * set.
     */
    public static <T> T createHttpCall(Class<T> tClass, @Nonnull String baseUrl) {
        OkHttpClient client = Utils.getOkHttpClient();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return retrofit.create(tClass);
    }
}
