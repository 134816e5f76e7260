/*
 * Declares a Retrofit setProp upload with Authorization and "common-headers" headers, and a static
 * builder for that header value. Static interface methods are not inherited, so subinterfaces must
 * call it as Save.getCommonHeadersValue.
 */
package com.talletia.sports.watch.source.network.service;

import android.text.TextUtils;

import java.time.Instant;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface Save {

    @POST("setProp")
    Call<ResponseBody> save(
            @Header("Authorization") String token,
            @Header("common-headers") String commonHeaders,
            @Body RequestBody Body
    );

    /**
     * The key order is fixed as timestamp, optional target, then history. A null or empty target
     * leaves the target pair out entirely.
     */
    static String getCommonHeadersValue(String target, boolean history) {
        final long timestamp = Instant.now().toEpochMilli();
        final StringBuilder builder = new StringBuilder();
        builder.append("timestamp=").append(timestamp);

        if (!TextUtils.isEmpty(target)) {
            builder.append("&").append("target=").append(target);
        }

        builder.append("&").append("history=").append(history);

        return builder.toString();
    }
}
