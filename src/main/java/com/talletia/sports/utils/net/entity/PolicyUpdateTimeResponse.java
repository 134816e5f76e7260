/*
 * Gson reply holder for a code, message, request id and a long time value held in a nested data
 * object.
 */
package com.talletia.sports.utils.net.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PolicyUpdateTimeResponse implements Serializable {
    static class Data implements Serializable {
        @SerializedName("time")
        long updateTime;
    }

    @SerializedName("code")
    int code;
    @SerializedName("data")
    Data data;
    @SerializedName("msg")
    String msg;
    @SerializedName("request_id")
    String requestId;

    public int getCode() {
        return code;
    }

    /**
     * A missing data object yields 0, which callers cannot tell apart from a time that really was
     * 0.
     */
    public long getUpdateTime() {
        return data != null ? data.updateTime : 0;
    }
}
