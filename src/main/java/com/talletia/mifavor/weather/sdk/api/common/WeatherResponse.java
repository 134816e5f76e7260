/*
 * Turns an ApiResult into a flat outcome holding an HTTP status, the parsed success body, the
 * error body as JSON, or the exception that prevented a response. The constructor that takes an
 * ApiResult chooses between two cases and sets all four fields. The private toJSon helpers convert
 * raw error text into a JSONObject, logging and returning null when that fails, and toString
 * renders whichever part is present.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import android.text.TextUtils;

import com.talletia.mifavor.weather.sdk.api.ApiResult;
import com.talletia.mifavor.weather.sdk.logger.LibLogger;

import java.io.IOException;
import java.util.Locale;

import lombok.NonNull;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherResponse<RESP> {
    private static final String TAG = "WeatherResponse";
    /**
     * A value of 0 means no HTTP exchange took place, either because of an exception or because
     * the empty constructor was used.
     */
    private int httpStatus = 0;
    public RESP successPayload = null;
    private JSONObject errorPayload = null;
    public Throwable systemException = null;

    public WeatherResponse() {
        this.httpStatus = 0;
        this.successPayload = null;
        this.errorPayload = null;
        this.systemException = null;
    }

    public WeatherResponse(ApiResult<RESP> apiResult) {
        if (apiResult.exception != null) {
            this.httpStatus = 0;
            this.successPayload = null;
            this.errorPayload = null;
            this.systemException = apiResult.exception;
        } else {
            // In this branch the response is assumed to be non-null. On a 2xx status, body() is
            // filled and errorBody() is null; on an error status, body() is null and errorBody()
            // is parsed.
            this.httpStatus = apiResult.response.code();
            this.successPayload = apiResult.response.body();
            this.errorPayload = toJSon(apiResult.response.errorBody());
            this.systemException = apiResult.exception;
        }
    }

    private JSONObject toJSon(String str) {
        if (str == null) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (Exception e) {
            LibLogger.e("", TAG + "<RESP>", e);
            return null;
        }
    }

    @Nullable
    private JSONObject toJSon(ResponseBody resp) {
        if (resp != null) {
            try {
                // string() reads the whole body and closes it, so the error body is consumed here
                // and cannot be read a second time.
                final String json = resp.string();
                if (TextUtils.isEmpty(json)) {
                    LibLogger.e("ApiResponse<RESP>", "can't parse empty JSON payload!");
                } else {
                    try {
                        return new JSONObject(json);
                    } catch (JSONException e) {
                        LibLogger.e("ApiResponse<RESP>", "fail to parse JSON payload:\n" + json, e);
                    }
                }
            } catch (IOException e) {
                LibLogger.e("ApiResponse<RESP>", "can't parse JSON payload!");
            }
        }
        return null;
    }

    public int getHttpStatus() { return httpStatus; }

    @NonNull
    @Override
    public String toString() {
        if (systemException != null)
            return systemException.getMessage();

        // For example, a 404 with error body {"code":1} gives "404 {"code":1}", and a 2xx with a
        // null body gives "200 ". %d uses the default locale's digits.
        return String.format(Locale.getDefault(), "%d %s", httpStatus, successPayload == null ? (errorPayload == null ? "" : errorPayload.toString()) : successPayload.toString());
    }

}
