/*
 * Builds an upload body for the user's profile under the JSON key userInfo, copying fields from a
 * UserData record. The common header is a single timestamp=<epoch ms> pair. It uses the timestamp
 * from the caller's params when one is present and otherwise the current time.
 */
package com.talletia.sports.iot.request.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.time.Instant;
import java.util.Map;

public class UserInfoBody extends BaseBodyData implements Serializable {

    @SerializedName("userInfo")
    private UserInfo userInfo;

    public UserInfoBody(UserData data) {
        // The same phone value fills both phoneNum and phone, so both JSON keys carry the same
        // number.
        userInfo = new UserInfo(data.phone, data.phone, data.gender, data.birthday, data.height, data.weight);
    }

    @Override
    @Nullable
    public String getCommonHeader(@Nullable Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // A timestamp entry in params must hold a Long; an Integer or other type makes the cast
        // throw ClassCastException.
        if (params != null && params.containsKey("timestamp")) {
            Long timestamp = (Long) params.get("timestamp");
            // A key that maps to null falls through to the current time, just like a missing key.
            if (timestamp != null) {
                return sb.append("timestamp=").append(timestamp.longValue()).toString();
            }
        }
        // This path runs when params is null, lacks timestamp, or maps it to null.
        long timestamp = Instant.now().toEpochMilli();
        sb.append("timestamp=").append(timestamp);
        return sb.toString();
    }

    public static class UserInfo implements Serializable {

        @SerializedName("phoneNum")
        private String phoneNum;

        @SerializedName("phone")
        private String phone;

        @SerializedName("gender")
        private int gender;

        @SerializedName("birthday")
        private String birthday;

        /**
         * Height and weight stay strings, copied unchanged from UserData, so no unit or number
         * conversion happens here.
         */
        @SerializedName("height")
        private String height;

        @SerializedName("weight")
        private String weight;

        public UserInfo(String phoneNum, String phone, int gender, String birthday,
                        String height, String weight) {
            this.phoneNum = phoneNum;
            this.phone = phone;
            this.gender = gender;
            this.birthday = birthday;
            this.height = height;
            this.weight = weight;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * Returns the same field as getPhoneNum.
         */
        public String getPhoneNumber() {
            return phoneNum;
        }

        public int getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

    }
}
