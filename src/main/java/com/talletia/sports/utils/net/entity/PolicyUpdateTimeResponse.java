package com.talletia.sports.utils.net.entity;

import a4.c_2;

import java.io.Serializable;

public class PolicyUpdateTimeResponse implements Serializable {
    static class Data implements Serializable {
        @c_2("time")
        long updateTime;
    }

    @c_2("code")
    int code;
    @c_2("data")
    Data data;
    @c_2("msg")
    String msg;
    @c_2("request_id")
    String requestId;

    public int getCode() {
        return code;
    }

    /**
     * Returns 0 when data is missing, so an absent time cannot be told apart from a real value of
     * 0.
     */
    public long getUpdateTime() {
        return data != null ? data.updateTime : 0;
    }
}
