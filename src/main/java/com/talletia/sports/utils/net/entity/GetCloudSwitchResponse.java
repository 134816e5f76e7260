/*
 * Gson reply holder that carries three integer switches in a nested data object, along with a
 * code, message and request id. Its three boolean getters turn those integers into on/off values.
 */
package com.talletia.sports.utils.net.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetCloudSwitchResponse implements Serializable {
    static class Data implements Serializable {
        @SerializedName("healthSwitch")
        int healthSwitch;
        @SerializedName("sportsSwitch")
        int sportsSwitch;
        @SerializedName("userInfoSwitch")
        int userInfoSwitch;
    }

    @SerializedName("code")
    int code;
    @SerializedName("msg")
    String msg;
    @SerializedName("data")
    Data data;
    @SerializedName("request_id")
    String requestId;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    /**
     * Any nonzero value counts as on, so 2 or -1 gives true. When the data object is missing, this
     * getter and the two below all return false.
     */
    public boolean getHealthSwitch() {
        return data != null && data.healthSwitch != 0;
    }

    public boolean getSportsSwitch() {
        return data != null && data.sportsSwitch != 0;
    }

    public boolean getUserInfoSwitch() {
        return data != null && data.userInfoSwitch != 0;
    }
}
