/*
 * Wraps the outcome of one Retrofit call. The success constructor keeps the Response and its
 * headers, and the failure constructor keeps the Throwable. In each case the other field is left
 * null, so callers can tell the two apart by which field is set.
 */
package com.talletia.mifavor.weather.sdk.api;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Response;

public class ApiResult<T> {
    public final Response<T> response;
    public final Throwable exception;
    private final Call<T> call;
    private final Headers responseHeaders;

    public ApiResult(Call<T> call, Response<T> response) {
        this.call = call;
        this.response = response;
        // Headers are read here, so passing a null response throws at construction.
        this.responseHeaders = response.headers();
        this.exception = null;
    }

    public ApiResult(Call<T> call, Throwable e) {
        this.call = call;
        this.response = null;
        this.responseHeaders = null;
        this.exception = e;
    }

    /**
     * Returns null for failure results rather than throwing, so callers need no separate check.
     */
    public String getResponseHeaderField(String field) {
        if (responseHeaders == null) {
            return null;
        }
        return responseHeaders.get(field);
    }
    public int getHttpCode() {
        // -1 marks a failed call that has no HTTP response at all.
        return response != null ? response.code() : -1;
    }
}
