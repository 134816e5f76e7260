package com.talletia.sports.utils.net.entity;

import a4.c_2;

import java.io.Serializable;

public class CanUpgradeResponse implements Serializable {
    static class Data implements Serializable {
        @c_2("upgrade")
        int canUpgrade;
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
     * True only for an upgrade value of exactly 1; a missing data object or any other value reads
     * as false.
     */
    public boolean isCanUpgrade() {
        return data != null && data.canUpgrade == 1;
    }


}
