/*
 * Declares a Retrofit call that POSTs a JSON request body to auth/account and decodes a wrapped
 * response holding a token string.
 */
package com.talletia.sports.watch.source.network.service;

import com.talletia.sports.watch.source.network.data.ResponseData;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AccountAuthService {
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("auth/account")
    Call<ResponseData<TokenValue>> getToken(@Body RequestBody Body);

    /**
     * Payload type inside ResponseData; a missing token field leaves the field null.
     */
    static class TokenValue {
        public String token;
    }
}
