/*
 * Uploads one StepData record per call through the Retrofit SaveStep service. The record is
 * wrapped in StepNetData.SaveDataBody, and the header value comes from Save. The request is
 * asynchronous, and its outcome is only logged.
 */
package com.talletia.sports.watch.source.network.operater;

import android.text.TextUtils;
import android.util.Log;

import com.talletia.sports.utils.http.BodyHelper;
import com.talletia.sports.utils.http.HttpCall;
import com.talletia.sports.watch.source.db.entity.daily.StepData;
import com.talletia.sports.watch.source.network.data.daily.StepNetData;
import com.talletia.sports.watch.source.network.service.Save;
import com.talletia.sports.watch.source.network.service.StepService;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StepNetOperator {
    public void save(String path, StepData data) {
        // An empty path skips the upload without any log.
        if (TextUtils.isEmpty(path)) return;
        StepService.SaveStep service = HttpCall.createHttpCall(StepService.SaveStep.class);
        RequestBody body = BodyHelper.toRequestBody(new StepNetData.SaveDataBody<>(data));
        try {
            // Exceptions thrown while building or enqueuing the call are logged below; transport
            // failures reach onFailure.
            service.save(path, Save.getCommonHeadersValue("", true), body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Retrofit leaves body null for non-2xx responses, so only the HTTP status
                        // code is logged then.
                        if (response.body() == null) {
                            Log.e("AppSports", "onResponse : code " + response.code());
                            return;
                        }
                        String str = response.body().string();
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
