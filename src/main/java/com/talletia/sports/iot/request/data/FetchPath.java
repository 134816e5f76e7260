/*
 * Builds a request body that names which server data path to fetch for a FetchType. It also builds
 * a query-style common header asking for history from 100 days ago up to now.
 */
package com.talletia.sports.iot.request.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.iot.request.FetchType;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;

public class FetchPath extends BaseBodyData implements Serializable {

    @SerializedName("path")
    private String path;

    /**
     * Types without a case here, and the empty default, leave path null, so Gson leaves it out of
     * the body.
     */
    public FetchPath(FetchType type) {
        switch (type) {
            case STEP -> {
                path = "deviceInfo/health/stepCount";
            }
            case HEART_RATE -> {
                path = "deviceInfo/health/heartRate";
            }
            case BLOOD_OXYGEN -> {
                path = "deviceInfo/health/bloodOxygan";
            }
            case SLEEP -> {
                path = "deviceInfo/health/sleep";
            }
            case ALL_HEALTH -> {
                path = "deviceInfo/health";
            }
            case SPORT -> {
                path = "deviceInfo/sports";
            }
            case USER_INFO -> {
                path = "userInfo";
            }
            default -> {
            }
        }
    }

    @Override
    @Nullable
    public String getCommonHeader(@Nullable Map<String, Object> params) {
        // This single reading feeds both timestamp and dateTo, so the two always match; dateFrom
        // reads the clock again.
        long timeNow = Instant.now().toEpochMilli();
        StringBuilder sb = new StringBuilder();
        sb.append("timestamp=").append(timeNow).append("&historyType=1&");
        // Takes the local date-time now, steps back 100 days at the same clock time, and converts
        // it with TimeUtils.getEpochMilli.
        sb.append("dateFrom=").append(TimeUtils.getEpochMilli(LocalDateTime.ofInstant(Instant.now(), ZoneId.systemDefault()).minusDays(100)));
        sb.append("&dateTo=").append(timeNow);
        // The result has the form timestamp=T&historyType=1&dateFrom=F&dateTo=T, with T in epoch
        // milliseconds.
        return sb.toString();
    }
}
