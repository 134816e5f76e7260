/*
 * Sends the dial store's JSON requests and turns their replies into typed objects. A caller picks
 * an endpoint by passing a Service method reference as the Request, along with a request body, the
 * response class and a callback. post enqueues the call and returns at once, and the result
 * reaches the callback later. Gson parses the reply into the class the caller asked for, and every
 * outcome other than a parsed object goes to onError with a code.
 */
package com.talletia.sports.home.dialplate.model;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.http.BodyHelper;
import com.talletia.sports.utils.http.HttpCall;
import com.talletia.sports.watch.source.network.CloudConstant;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The dial store's category, subject and banner requests of the newer dial screens, on the cloud's
 * base URL as the dial list's, answered on OkHttp's thread.
 */
public final class DialStoreApi {
    private static final String TAG = "DialStoreApi";
    /** The product whose dials are asked for, as the online dial list asks. */
    public static final String PRODUCT_ID = "SW2102";

    /** The response classes name their JSON keys with Gson's @SerializedName. */
    private static final Gson GSON = new Gson();

    /**
     * Each endpoint posts a JSON body to a path relative to the base URL and returns the raw body,
     * so the parsing stays in parse, typed by the caller's class.
     */
    interface Service {
        @Headers({"Content-Type: application/json;charset=UTF-8"})
        @POST("watch/surface/category")
        Call<ResponseBody> categories(@Body RequestBody body);

        @Headers({"Content-Type: application/json;charset=UTF-8"})
        @POST("watch/surface/list/category")
        Call<ResponseBody> dialsByCategory(@Body RequestBody body);

        @Headers({"Content-Type: application/json;charset=UTF-8"})
        @POST("watch/surface/subject")
        Call<ResponseBody> subjects(@Body RequestBody body);

        @Headers({"Content-Type: application/json;charset=UTF-8"})
        @POST("watch/surface/list/subject")
        Call<ResponseBody> dialsBySubject(@Body RequestBody body);

        @Headers({"Content-Type: application/json;charset=UTF-8"})
        @POST("banner/list")
        Call<ResponseBody> banners(@Body RequestBody body);
    }

    /**
     * Matches Service's method shape, so a reference such as Service::categories can be passed as
     * a Request.
     */
    interface Request {
        Call<ResponseBody> create(Service service, RequestBody body);
    }

    private DialStoreApi() {
    }

    /**
     * Posts body through the request and hands the parsed reply of a 200 answer to callBack; any
     * other answer or failure goes to onError.
     */
    static <T> void post(Request request, BaseBodyData body, Class<T> type, BaseCallBack<T> callBack) {
        // With no base URL, onError runs at once on the caller's thread and no network call is
        // made.
        if (CloudConstant.APP_BASE_URL == null) {
            callBack.onError(CloudConstant.REQUEST_FAILURE, "no dial store");
            return;
        }
        // createHttpCall is called again for every request posted.
        Service service = HttpCall.createHttpCall(Service.class, CloudConstant.APP_BASE_URL);
        request.create(service, BodyHelper.toRequestBody(body)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    T result = parse(response, type);
                    if (result != null) {
                        callBack.onSuccess(result);
                    } else {
                        // Reached for a non-200 code or a missing body; a 404 gives onError(404,
                        // "no data"), and a 200 with an empty body gives onError(200, "no data"),
                        // because Gson returns null for empty input.
                        callBack.onError(response.code(), "no data");
                    }
                } catch (Exception e) {
                    Logs.e(TAG, "parse exception = " + e);
                    // Malformed JSON, or a failure while reading the body, is reported as
                    // HANDLE_RESPONSE_EXCEPTION with the exception's text.
                    callBack.onError(CloudConstant.HANDLE_RESPONSE_EXCEPTION, String.valueOf(e));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logs.e(TAG, "request failure = " + t);
                // Network errors, timeouts and cancelled calls all report REQUEST_FAILURE with the
                // throwable's text.
                callBack.onError(CloudConstant.REQUEST_FAILURE, String.valueOf(t));
            }
        });
    }

    @Nullable
    private static <T> T parse(Response<ResponseBody> response, Class<T> type) throws java.io.IOException {
        if (response.code() != 200 || response.body() == null) {
            return null;
        }
        // OkHttp's string() reads the whole body and closes it, so the body can be read only once.
        return GSON.fromJson(response.body().string(), type);
    }
}
