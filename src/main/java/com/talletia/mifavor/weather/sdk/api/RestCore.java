/*
 * Shared OkHttp builder setup for REST subclasses. createHttpClient fixes the protocol, timeouts
 * and retry policy, and addLoggingInterceptor can then be chained onto the same builder. Both
 * return the builder so the caller can configure it further before building.
 */
package com.talletia.mifavor.weather.sdk.api;

import com.talletia.mifavor.weather.sdk.helpers.ExtendedHttpLoggingInterceptor;
import com.talletia.mifavor.weather.sdk.logger.LibLogger;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * The base class and helper of REST implementations
 */
public abstract class RestCore {

    public static final int INVALID_HTTP_CODE = 0;

    public static final int INVALID_APPLICATION_CODE = -1;

    /**
     * Quoted literal separators give local date and time joined by a T, with no time zone or
     * fractional seconds.
     */
    protected static final String DEFAULT_DATE_FORMAT = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";

    /**
     * Milliseconds, matching the unit createHttpClient applies to its timeout argument.
     */
    protected static final long DEFAULT_TIMEOUT = 15000L;

    protected static OkHttpClient.Builder createHttpClient(long timeout, boolean retry) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // use HTTP 1.1 instead of HTTP 2
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        // The connect timeout is fixed at 10 seconds and only the read timeout follows the
        // argument, so passing 15000 gives a 15 second read limit.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.retryOnConnectionFailure(retry);
        return builder;
    }

    protected static OkHttpClient.Builder addLoggingInterceptor(OkHttpClient.Builder builder) {
        ExtendedHttpLoggingInterceptor loggingInterceptor = new ExtendedHttpLoggingInterceptor();
        // BODY level covers full request and response bodies; whether a message reaches the log is
        // decided by the flag in the logger below.
        loggingInterceptor.setLevel(ExtendedHttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.addLogger(new ExtendedHttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // This check is the only gate between the interceptor's messages and LibLogger.
                if (LibLogger.LOGGABLE_RESTCORE) {
                    LibLogger.d("RestCore", message);
                }
            }
        });
        builder.addInterceptor(loggingInterceptor);
        return builder;
    }
}
