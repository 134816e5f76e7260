/*
 * Gson model for the token endpoint's reply, shaped as {"code", "msg", "data": {"token"}},
 * exposing only the token.
 */
package com.talletia.sports.iot.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IotTokeResponse implements Serializable {
    @SerializedName("code")
    int code;
    @SerializedName("data")
    Data data;
    @SerializedName("msg")
    String msg;

    /**
     * Returns null when the reply has no data object.
     */
    public String getToken() {
        return data != null ? data.token : null;
    }

    static class Data implements Serializable {
        @SerializedName("token")
        String token;
    }
}
