/*
 * Generic reply wrapper that Gson fills with a status code, a typed "data" payload and the "msg"
 * text, all held in public fields.
 */
package com.talletia.sports.iot.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HttpResponseBody<T> implements Serializable {
    private static final long serialVersionUID = 3237963980860740585L;

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public T data;

    @SerializedName("msg")
    public String message;
}
