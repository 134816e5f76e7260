/*
 * Gson data holder for a reply carrying a code, message, request id and an optional upgrade flag
 * inside a nested data object.
 */
package com.talletia.sports.utils.net.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CanUpgradeResponse implements Serializable {
    static class Data implements Serializable {
        @SerializedName("upgrade")
        int canUpgrade;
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
     * True only when the data object is present and its upgrade value is exactly 1, so a value of
     * 0 or 2 or a missing object gives false.
     */
    public boolean isCanUpgrade() {
        return data != null && data.canUpgrade == 1;
    }


}
