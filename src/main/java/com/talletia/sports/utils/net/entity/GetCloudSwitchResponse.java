package com.talletia.sports.utils.net.entity;

import a4.c_2;

import java.io.Serializable;

public class GetCloudSwitchResponse implements Serializable {
    static class Data implements Serializable {
        @c_2("healthSwitch")
        int healthSwitch;
        @c_2("sportsSwitch")
        int sportsSwitch;
        @c_2("userInfoSwitch")
        int userInfoSwitch;
    }

    @c_2("code")
    int code;
    @c_2("msg")
    String msg;
    @c_2("data")
    Data data;
    @c_2("request_id")
    String requestId;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    /**
     * Any nonzero value counts as on, unlike the exact check against 1 in CanUpgradeResponse;
     * without a data object all three switch getters return false.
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
