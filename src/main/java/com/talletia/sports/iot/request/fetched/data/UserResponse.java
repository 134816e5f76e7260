/*
 * Maps the user-info reply from the server and offers getters for birthday, phone number, gender,
 * height and weight that tolerate missing data. Each outer getter checks data and then delegates
 * to UserParser, which checks its wrapped user info in turn. A reply missing either level
 * therefore yields null for the string fields and 1 for gender, instead of throwing.
 */
package com.talletia.sports.iot.request.fetched.data;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.iot.request.data.UserInfoBody;

import java.io.Serializable;

import javax.annotation.Nullable;

/**
 * 获取用户信息的回调
 *
 */
public class UserResponse implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private UserParser data;

    /**
     * @return 包含用户信息的data对象。
     */
    public UserParser getData() {
        // Unlike the field getters below, this returns data exactly as parsed, so it may be null.
        return data;
    }

    @Nullable
    public String getBirthday() {
        if (data != null) {
            return data.getBirthDay();
        }
        return null;
    }

    public String getPhoneNum() {
        if (data != null) {
            return data.getPhoneNum();
        }
        return null;
    }

    /**
     * @return 无数据时默认返回1。
     */
    public int getGender() {
        if (data != null) {
            return data.getGender();
        }
        return 1;
    }

    /**
     * Height and weight are returned as the strings the user info supplies, with no parsing or
     * unit conversion here.
     */
    public String getHeight() {
        if (data != null) {
            return data.getHeight();
        }
        return null;
    }

    public String getWeight() {
        if (data != null) {
            return data.getWeight();
        }
        return null;
    }

    public static class UserParser implements Serializable {

        @SerializedName("record")
        UserInfoBody.UserInfo userInfo;

        @Nullable
        public String getBirthDay() {
            if (userInfo != null) {
                return userInfo.getBirthday();
            }
            return null;
        }

        public String getPhoneNum() {
            if (userInfo != null) {
                return userInfo.getPhoneNum();
            }
            return null;
        }

        public int getGender() {
            if (userInfo != null) {
                return userInfo.getGender();
            }
            // Uses the same default as the outer getter, so a missing record and a missing data
            // object give the same gender value.
            return 1;
        }

        public String getHeight() {
            if (userInfo != null) {
                return userInfo.getHeight();
            }
            return null;
        }

        public String getWeight() {
            if (userInfo != null) {
                return userInfo.getWeight();
            }
            return null;
        }
    }
}
