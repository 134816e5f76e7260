/*
 * Declares Retrofit calls for reading (getProp) and writing (setProp) heart rate data, plus
 * helpers that build the value of the "common-headers" header. Both calls send the token as the
 * Authorization header and the caller's RequestBody unchanged. A helper is meant to be called
 * fresh for each request, because it stamps the current time in milliseconds.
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

public class HeartRateService {
    public interface FetchHeartRate {
        @POST("getProp")
        Call<ResponseBody> fetchHeartRateData(
                @Header("Authorization") String token,
                @Header("common-headers") String commonHeaders,
                @Body RequestBody Body
        );

        /**
         * Builds key=value pairs joined by '&'. For example, history=true, dateFrom=1000 and
         * dateTo=2000 give "timestamp=<now ms>&history=true&dateFrom=1000&dateTo=2000".
         */
        static String getCommonHeadersValue(boolean history, long dateFrom, long dateTo) {
            return "timestamp=" + Instant.now().toEpochMilli() +
                    "&history=" + history +
                    "&dateFrom=" + dateFrom +
                    "&dateTo=" + dateTo;
        }
    }

    public interface SaveHeartRate {
        @POST("setProp")
        Call<ResponseBody> save(
                @Header("Authorization") String token,
                @Header("common-headers") String commonHeaders,
                @Body RequestBody Body
        );

        /**
         * TextUtils.isEmpty treats null and "" alike, so target "a" gives "timestamp=<now
         * ms>&target=a&history=false", while null gives "timestamp=<now ms>&history=false".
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
}
