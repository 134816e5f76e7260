package com.talletia.sports.iot.response;

import json.JsonField;

import java.io.Serializable;

/**
 * Generic envelope: data holds the payload of type T, and JSON key msg fills message.
 */
public class HttpResponseBody<T> implements Serializable {
    private static final long serialVersionUID = 3237963980860740585L;

    @JsonField("code")
    public int code;

    @JsonField("data")
    public T data;

    @JsonField("msg")
    public String message;
}
