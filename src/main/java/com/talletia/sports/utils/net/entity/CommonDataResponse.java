/*
 * Generic Gson reply holder with a code, message, request id and untyped data; callers can read
 * only the code and message, and nothing here ever reads the data.
 */
package com.talletia.sports.utils.net.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommonDataResponse implements Serializable {
    @SerializedName("code")
    int code;
    @SerializedName("data")
    Object data;
    @SerializedName("msg")
    String msg;
    @SerializedName("request_id")
    String requestId;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }
}
