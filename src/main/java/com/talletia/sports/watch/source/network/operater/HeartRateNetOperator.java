/*
 * Sends daily heart-rate uploads and fetches through Retrofit services built by HttpCall, with
 * bodies converted by BodyHelper. Both calls are asynchronous, and their results are only logged:
 * nothing is returned or stored, and callers get no callback.
 */
package com.talletia.sports.watch.source.network.operater;

import android.text.TextUtils;
import android.util.Log;

import com.talletia.sports.utils.http.BodyHelper;
import com.talletia.sports.utils.http.HttpCall;
import com.talletia.sports.watch.source.db.entity.daily.HeartRateData;
import com.talletia.sports.watch.source.network.data.daily.HeartRateNetData;
import com.talletia.sports.watch.source.network.service.HeartRateService;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HeartRateNetOperator {

    public void saveHeartRateData(String path, HeartRateData data) {
        // An empty path skips the upload silently.
        if (TextUtils.isEmpty(path)) return;
        HeartRateService.SaveHeartRate service = HttpCall.createHttpCall(HeartRateService.SaveHeartRate.class);
        RequestBody body = BodyHelper.toRequestBody(new HeartRateNetData.SaveDataBody<>(data));
        try {
            // Exceptions raised while building or enqueuing the call are caught below and logged,
            // not propagated; network errors arrive in onFailure instead.
            service.save(path, HeartRateService.SaveHeartRate.getCommonHeadersValue("", false),
                    body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A null body, as Retrofit gives for non-2xx responses, is logged as
                        // "null".
                        String str = response.body() != null ? response.body().string() : null;
                        Log.e("AppSports", "onResponse : " + str);
                    } catch (IOException e) {
                        Log.e("AppSports", "Error : onResponse : ", e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("AppSports", "onFailure : ", t);
                }
            });
        } catch (Exception e) {
            Log.e("AppSports", "Error : ", e);
        }
    }

    public void fetchHeartRateData(String path) {
        HeartRateService.FetchHeartRate service = HttpCall.createHttpCall(HeartRateService.FetchHeartRate.class);
        RequestBody body = BodyHelper.toRequestBody(new HeartRateNetData.GetDataBody());
        try {
            LocalDateTime now = LocalDateTime.now();
            // Truncates to today's local midnight; nanoseconds are left in place, but
            // toEpochSecond drops them anyway.
            now = now.withHour(0).withMinute(0).withSecond(0);
            LocalDateTime nextDay = now.plusDays(1);
            // The local wall-clock time is read as UTC, so the window is that clock reading's UTC
            // instant. The window always spans exactly 86,400,000 ms, because a day added at a
            // fixed offset is always 24 hours.
            long beginTime = now.toEpochSecond(ZoneOffset.UTC) * 1000;
            long endTime = nextDay.toEpochSecond(ZoneOffset.UTC) * 1000;
            service.fetchHeartRateData(path, HeartRateService.FetchHeartRate.getCommonHeadersValue(
                    false, beginTime, endTime), body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String str = response.body() != null ? response.body().string() : null;
                        Log.e("AppSports", "onResponse : " + str);
                    } catch (IOException e) {
                        Log.e("AppSports", "Error : onResponse : ", e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("AppSports", "onFailure : ", t);
                }
            });
        } catch (Exception e) {
            Log.e("AppSports", "Error : ", e);
        }
    }
}
