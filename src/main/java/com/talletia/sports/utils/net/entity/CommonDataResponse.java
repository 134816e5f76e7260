package com.talletia.sports.utils.net.entity;

import a4.c_2;

import java.io.Serializable;

/**
 * The data payload stays an untyped Object with no getter; only code and msg are read.
 */
public class CommonDataResponse implements Serializable {
    @c_2("code")
    int code;
    @c_2("data")
    Object data;
    @c_2("msg")
    String msg;
    @c_2("request_id")
    String requestId;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }
}
