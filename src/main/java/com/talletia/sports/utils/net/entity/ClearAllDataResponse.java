/*
 * Models a reply with a code, message, untyped data and request id, and turns raw JSON text into
 * it through Gson.
 */
package com.talletia.sports.utils.net.entity;

import com.google.gson.annotations.SerializedName;

import com.google.gson.Gson;
import com.talletia.sports.utils.Logs;

import java.io.Serializable;

public class ClearAllDataResponse implements Serializable {
    @SerializedName("code")
    int code;
    @SerializedName("msg")
    String msg;
    @SerializedName("data")
    Object data;
    @SerializedName("request_id")
    String requestId;

    /**
     * Any exception thrown while parsing is logged together with the input text and swallowed, and
     * the caller then gets a new empty instance whose code is 0.
     */
    public static ClearAllDataResponse parse(String data) {
        try {
            return new Gson().fromJson(data, ClearAllDataResponse.class);
        } catch (Exception e) {
            Logs.error("NubiaHealth", "Json parse exception:" + e.getMessage() + ",data=" + data);
        }
        return new ClearAllDataResponse();
    }

    public int getCode() {
        return code;
    }
}
